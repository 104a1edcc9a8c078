// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.potion;

/**
 * An enum here, unlike Bukkit's.
 */
public enum PotionEffectType {
    SPEED, SLOWNESS, HASTE, STRENGTH, JUMP_BOOST, REGENERATION, RESISTANCE, FIRE_RESISTANCE, NIGHT_VISION, INVISIBILITY
}
