package com.velroro.library.util;

import lombok.experimental.UtilityClass;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Utility class for playing custom sounds to players.
 * <p>
 * This class provides a fluent builder API to configure and play sounds on players.
 * It supports setting sound type, volume, pitch, and location easily.
 * </p>
 *
 * <p><strong>Example usage:</strong></p>
 * <pre>{@code
 * SoundUtil.play(player)
 *      .sound(Sound.ENTITY_PLAYER_LEVELUP)
 *      .volume(1.0f)
 *      .pitch(1.2f)
 *      .play();
 * }</pre>
 */
@UtilityClass
public class SoundUtil {

    /**
     * Starts building a sound play action for the given player.
     *
     * @param player the player to play the sound for; must not be null
     * @return a builder instance to configure and play the sound
     * @throws NullPointerException if player is null
     */
    public static Builder play(@NotNull Player player) {
        // The Builder constructor calls player.getLocation(), so a null player throws there.
        return new Builder(player);
    }

    /**
     * Builder class for configuring and playing sounds.
     * <p>
     * Allows fluent configuration of the sound, volume, pitch, and location.
     * </p>
     */
    public static class Builder {

        private final Player player;
        private Location location;
        private Sound sound;
        private float volume = 1.0f;
        private float pitch = 1.0f;

        /**
         * Constructs a Builder for the specified player.
         * Default location is the player's current location.
         *
         * @param player the player on which to play the sound
         */
        public Builder(@NotNull Player player) {
            this.player = player;
            // The location is captured when the builder is created. If the player moves before
            // play() and at() was not called, the sound plays at the old spot.
            this.location = player.getLocation();
        }

        /**
         * Sets the location from where the sound will play.
         *
         * @param location the location where the sound is to be played
         * @return the builder instance for chaining
         */
        public Builder at(@NotNull Location location) {
            this.location = location;
            return this;
        }

        /**
         * Sets the sound to play by Sound enum.
         *
         * @param sound the Sound enum value to play
         * @return the builder instance for chaining
         */
        public Builder sound(@NotNull Sound sound) {
            this.sound = sound;
            return this;
        }

        /**
         * Sets the sound to play by its name.
         * <p>
         * This attempts to convert the string into a Sound enum value.
         * If the sound name is invalid, logs a warning and clears the sound.
         * </p>
         *
         * @param soundName the name of the sound as defined in Sound enum
         * @return the builder instance for chaining
         */
        public Builder sound(@NotNull String soundName) {
            try {
                // The name is upper-cased before lookup, so "entity_player_levelup" matches
                // ENTITY_PLAYER_LEVELUP.
                this.sound = Sound.valueOf(soundName.toUpperCase());
            } catch (IllegalArgumentException e) {
                Bukkit.getLogger().warning("[SoundUtil] Invalid sound: " + soundName);
                // An invalid name also discards any sound set earlier, so play() reports an error
                // instead of playing the earlier sound.
                this.sound = null;
            }
            return this;
        }

        /**
         * Sets the volume of the sound.
         *
         * @param volume the volume level (0.0 to 1.0 typical range)
         * @return the builder instance for chaining
         */
        public Builder volume(float volume) {
            // The value is stored unchanged, with no clamping to the typical range.
            this.volume = volume;
            return this;
        }

        /**
         * Sets the pitch of the sound.
         *
         * @param pitch the pitch value (0.5 to 2.0 typical range)
         * @return the builder instance for chaining
         */
        public Builder pitch(float pitch) {
            // The value is stored unchanged, with no clamping to the typical range.
            this.pitch = pitch;
            return this;
        }

        /**
         * Plays the configured sound to the player.
         * <p>
         * If no valid sound has been set, sends an error message to the player.
         * If location is not specified, defaults to player's current location.
         * </p>
         */
        public void play() {
            // A missing sound is reported to the player in chat instead of throwing.
            if (sound == null) {
                player.sendMessage("§cNo valid sound set.");
                return;
            }

            // This is reached only if at() was given null. The fallback uses the player's position
            // at play time.
            if (location == null) {
                location = player.getLocation();
            }

            // Player.playSound is heard only by this player, not by others nearby.
            player.playSound(location, sound, volume, pitch);
        }
    }
}
