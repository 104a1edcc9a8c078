package com.velroro.library.util;

import lombok.experimental.UtilityClass;

import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Utility class for managing potion effects on living entities.
 *
 * <p>Provides helper methods to easily apply, remove, and check potion effects.
 */
@UtilityClass
public class PotionUtil {

    /**
     * Applies a potion effect to a living entity.
     * If the effect is already present, it will be replaced with the new one.
     *
     * @param entity    The entity to apply the effect to
     * @param type      The potion effect type
     * @param duration  The duration in seconds
     * @param amplifier The amplifier level (0 = level 1)
     * @param ambient   Whether the effect is ambient
     * @param particles Whether particles should be shown
     */
    public static void addPotionEffect(
            LivingEntity entity,
            PotionEffectType type,
            int duration,
            int amplifier,
            boolean ambient,
            boolean particles
    ) {
        // A null entity or type makes the call do nothing instead of throwing.
        if (entity == null || type == null) return;

        // Convert seconds to ticks
        int ticks = duration * 20;
        // At 20 ticks per second, a duration of 5 becomes 100 ticks and 30 becomes 600.
        PotionEffect effect = new PotionEffect(type, ticks, amplifier, ambient, particles);
        // The true flag asks Bukkit to overwrite an existing effect of the same type, as the
        // method contract promises.
        entity.addPotionEffect(effect, true);
    }

    /**
     * Removes a specific potion effect from a living entity.
     *
     * @param entity The entity
     * @param type   The potion effect type to remove
     */
    public static void removePotionEffect(
            LivingEntity entity,
            PotionEffectType type
    ) {
        // Null input is ignored so callers need no guard.
        if (entity == null || type == null) return;
        entity.removePotionEffect(type);
    }

    /**
     * Checks if a living entity currently has a specific potion effect.
     *
     * @param entity The entity to check
     * @param type   The potion effect type to look for
     * @return {@code true} if the entity has the effect, {@code false} otherwise
     */
    public static boolean hasPotionEffect(
            LivingEntity entity,
            PotionEffectType type
    ) {
        // Null input reports false rather than throwing.
        if (entity == null || type == null) return false;
        return entity.hasPotionEffect(type);
    }
}
