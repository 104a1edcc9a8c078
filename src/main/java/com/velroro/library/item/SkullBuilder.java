package com.velroro.library.item;

import com.velroro.library.text.ExoText;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fluent builder for {@link Material#PLAYER_HEAD} items with support for
 * player-owned skulls, custom textures, name, lore, and version-adaptive
 * profile handling.
 *
 * <p>Supports three texture workflows:</p>
 * <ol>
 *   <li><b>Owner</b> — use the skin of an online or offline player</li>
 *   <li><b>Raw Base64</b> — apply a pre-encoded texture property</li>
 *   <li><b>Texture ID</b> — encode a raw Minecraft texture ID with {@link #encodeTextureId(String)}</li>
 * </ol>
 *
 * <p>Texture lookups for player-owned heads are cached internally with a 30-minute
 * TTL and a maximum of 1000 entries to avoid re-fetching the same skins.</p>
 *
 * <pre>{@code
 * ItemStack head = new SkullBuilder()
 *     .owner("Steve")
 *     .name("<yellow>Steve's Head")
 *     .lore("", "<green>Click to claim")
 *     .build();
 * }</pre>
 */
public final class SkullBuilder {

    private static final Gson GSON = new Gson();
    /**
     * Maps a player UUID to the encoded texture value. Expiry is measured from the write, so a
     * placeholder cached after a failed lookup is retried even for heads that keep being requested.
     */
    private static final Cache<UUID, String> CACHE = CacheBuilder.newBuilder()
            .maximumSize(1000)
            .expireAfterWrite(30, TimeUnit.MINUTES)
            .build();

    /**
     * Looks up the cached or resolved texture Base64 for the given offline player.
     *
     * <p>Results are cached to avoid redundant profile fetches. If no skin is available,
     * the encoded "MHF_Question" placeholder texture is returned.</p>
     *
     * @param player the offline player whose skin to fetch
     * @return the Base64-encoded texture string
     */
    public static @NotNull String encodeTextureIdFromPlayer(@NotNull OfflinePlayer player) {
        UUID uuid = player.getUniqueId();
        // Check-then-put is not atomic: concurrent misses for one UUID may both resolve, and the
        // later put wins.
        String cached = CACHE.getIfPresent(uuid);
        if (cached != null) return cached;

        try {
            PlayerProfile profile = player.getPlayerProfile();
            URL skin = profile.getTextures().getSkin();

            if (skin == null) {
                // join() blocks the calling thread until the profile lookup completes.
                profile = profile.update().join();
                skin = profile.getTextures().getSkin();
            }

            if (skin != null) {
                // The texture id is the last path segment, e.g. ".../texture/abc123" gives
                // "abc123", re-encoded below with the https prefix.
                String textureId = skin.toString().substring(skin.toString().lastIndexOf('/') + 1);
                String encoded = encodeTextureId(textureId);
                CACHE.put(uuid, encoded);
                return encoded;
            }
        } catch (Exception | LinkageError ignored) {}

        // Any exception above, or an older server without the profile API, also lands here. The
        // literal id is cached like a real one, so the lookup is not retried until the entry
        // expires or is evicted.
        String fallback = encodeTextureId("MHF_Question");
        CACHE.put(uuid, fallback);
        return fallback;
    }

    /**
     * Encodes a raw Minecraft texture ID into the Base64 format expected by
     * {@link Property#Property(String, String)}.
     *
     * @param textureId the raw texture hash from {@code textures.minecraft.net/texture/}
     * @return the Base64-encoded texture value
     */
    public static @NotNull String encodeTextureId(@NotNull String textureId) {
        String json = String.format(
            "{\"textures\":{\"SKIN\":{\"url\":\"https://textures.minecraft.net/texture/%s\"}}}",
            textureId);
        return Base64.getEncoder().encodeToString(json.getBytes());
    }

    private final ItemStack SKULL;
    private final SkullMeta META;

    /**
     * Creates a new skull builder initialized with a fresh {@link Material#PLAYER_HEAD} stack.
     */
    public SkullBuilder() {
        this.SKULL = new ItemStack(Material.PLAYER_HEAD);
        // PLAYER_HEAD always yields SkullMeta, so the cast holds.
        this.META = (SkullMeta) SKULL.getItemMeta();
    }

    /**
     * Sets the head owner by {@link OfflinePlayer}.
     *
     * @param player the player whose skin to use
     * @return this builder for chaining
     */
    public SkullBuilder owner(@NotNull OfflinePlayer player) {
        META.setOwningPlayer(player);
        return this;
    }

    /**
     * Extracts the Minecraft texture ID from the given skull {@link ItemStack}.
     *
     * <p>Works with both the {@link PlayerProfile} API and the legacy
     * {@link GameProfile} field.</p>
     *
     * @param skull the skull item to inspect
     * @return the texture ID, or {@code null} if absent or not a skull
     */
    public static @Nullable String extractTexture(@NotNull ItemStack skull) {
        // A missing meta fails instanceof, so null meta also returns null.
        if (!(skull.getItemMeta() instanceof SkullMeta meta)) return null;

        if (hasPlayerProfileSupport()) {
            PlayerProfile profile = meta.getOwnerProfile();
            if (profile == null) return null;

            URL url = profile.getTextures().getSkin();
            if (url == null) return null;

            return extractTextureIdFromUrl(url.toString());
        }

        try {
            // getDeclaredField sees only fields declared on the meta's own class. A missing field,
            // a null profile or a cast failure all end in null.
            Field field = meta.getClass().getDeclaredField("profile");
            field.setAccessible(true);

            GameProfile profile = (GameProfile) field.get(meta);

            // Only the first property named "textures" is read.
            for (Property prop : profile.getProperties().get("textures")) {
                if ("textures".equals(prop.getName())) {
                    String url = decodeSkinUrl(prop.getValue());
                    return url != null ? extractTextureIdFromUrl(url) : null;
                }
            }
        } catch (Exception ignored) {}

        return null;
    }

    /**
     * Resolved by reflection on every call; the answer depends only on the server's SkullMeta.
     */
    private static boolean hasPlayerProfileSupport() {
        try {
            SkullMeta.class.getMethod("setOwnerProfile", PlayerProfile.class);
            return true;
        } catch (NoSuchMethodException | LinkageError ignored) {
            // An older server lacks the profile types, so resolving them fails with a LinkageError.
            return false;
        }
    }

    private static @Nullable String decodeSkinUrl(@NotNull String base64) {
        try {
            // Bad Base64, bad JSON or a missing "textures" or "SKIN" object all throw and yield
            // null.
            String json = new String(Base64.getDecoder().decode(base64));
            JsonObject obj = GSON.fromJson(json, JsonObject.class);
            JsonElement url = obj.getAsJsonObject("textures")
                    .getAsJsonObject("SKIN")
                    .get("url");
            return url != null ? url.getAsString() : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static @Nullable String extractTextureIdFromUrl(@NotNull String fullUrl) {
        String prefix = "textures.minecraft.net/texture/";
        // The https URLs set here and the http URLs of the profile service both match.
        String address = fullUrl.replaceFirst("^https?://", "");
        if (address.startsWith(prefix)) {
            return address.substring(prefix.length());
        }
        return null;
    }

    /**
     * Sets the head owner by {@link UUID}.
     *
     * @param uuid the player's UUID
     * @return this builder for chaining
     */
    public SkullBuilder owner(@NotNull UUID uuid) {
        return owner(Bukkit.getOfflinePlayer(uuid));
    }

    /**
     * Sets the head owner by username.
     *
     * @param playerName the player's name
     * @return this builder for chaining
     */
    public SkullBuilder owner(@NotNull String playerName) {
        // Bukkit may block on a web lookup when the name is unknown to the server.
        return owner(Bukkit.getOfflinePlayer(playerName));
    }

    /**
     * Sets the display name using legacy {@code &} color codes.
     *
     * @param name the display name
     * @return this builder for chaining
     */
    public SkullBuilder name(@NotNull String name) {
        META.setDisplayName(ExoText.parseLegacy(name));
        return this;
    }

    /**
     * Sets the lore using MiniMessage strings.
     *
     * @param lines one or more MiniMessage lines
     * @return this builder for chaining
     */
    public SkullBuilder lore(@NotNull String... lines) {
        return lore(List.of(lines));
    }

    /**
     * Sets the lore using a list of MiniMessage strings.
     *
     * @param lines the lore lines
     * @return this builder for chaining
     */
    public SkullBuilder lore(@NotNull List<String> lines) {
        List<String> parsed = new ArrayList<>();
        for (String line : lines) {
            parsed.add(ExoText.parseLegacy(line));
        }
        META.setLore(parsed);
        return this;
    }

    /**
     * Applies a custom skull texture from a raw Base64 value.
     *
     * <p>When the {@link PlayerProfile} API is available, the Base64 is decoded and the
     * skin URL is applied via a {@link PlayerProfile}. Otherwise it is applied via a
     * {@link GameProfile} set on the meta by reflection.</p>
     *
     * @param base64Texture the Base64-encoded skin texture
     * @return this builder for chaining
     */
    public SkullBuilder texture(@NotNull String base64Texture) {
        // On the profile path, undecodable input is dropped and the head is left unchanged. The
        // legacy path stores the raw value without checking it.
        if (hasPlayerProfileSupport()) {
            String skinUrl = decodeSkinUrl(base64Texture);
            if (skinUrl != null) {
                applyPlayerProfileTexture(skinUrl);
            }
        } else {
            applyLegacyTexture(base64Texture);
        }
        return this;
    }

    /**
     * Finalizes the skull by applying metadata and returning the {@link ItemStack}.
     *
     * <p>After calling {@code build()}, this builder should not be reused.</p>
     *
     * @return the built skull {@link ItemStack}
     */
    public @NotNull ItemStack build() {
        SKULL.setItemMeta(META);
        return SKULL;
    }

    private void applyPlayerProfileTexture(@NotNull String skinUrl) {
        try {
            // A fresh random UUID is used for every textured head.
            PlayerProfile profile = Bukkit.createPlayerProfile(UUID.randomUUID());
            PlayerTextures textures = profile.getTextures();
            textures.setSkin(new URL(skinUrl));
            profile.setTextures(textures);
            // This replaces any owner set by owner(), and a later owner() call replaces this
            // texture: whichever runs last wins.
            META.setOwnerProfile(profile);
        } catch (MalformedURLException ignored) {}
    }

    private void applyLegacyTexture(@NotNull String base64Texture) {
        GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        profile.getProperties().put("textures", new Property("textures", base64Texture));
        try {
            // This is the same field extractTexture reads. Any reflection failure leaves the meta
            // unchanged.
            Field field = META.getClass().getDeclaredField("profile");
            field.setAccessible(true);
            field.set(META, profile);
        } catch (Exception ignored) {}
    }
}
