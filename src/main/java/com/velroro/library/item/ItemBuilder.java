package com.velroro.library.item;

import com.velroro.library.ExoPlugin;
import com.velroro.library.text.ExoText;
import com.velroro.library.util.VersionHelper;
import com.google.common.collect.ImmutableMultimap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

/**
 * Fluent builder for constructing {@link ItemStack} instances with full control over
 * metadata, enchantments, flags, and persistent data.
 *
 * <pre>{@code
 * ItemStack kit = new ItemBuilder(Material.DIAMOND_SWORD)
 *     .name("<gradient:#FF0000:#00FF00>Flame Blade</gradient>")
 *     .lore("<gray>A blade forged in fire.", "<yellow>Right-click for AoE", "")
 *     .enchant(Enchantment.SHARPNESS, 5, false)
 *     .enchant(Enchantment.FIRE_ASPECT, 2, false)
 *     .pdc("kit_id", PersistentDataType.STRING, "pvp_kit")
 *     .pdc("power_level", PersistentDataType.INTEGER, 9001)
 *     .unbreakable(true)
 *     .allFlags()
 *     .build();
 * }</pre>
 */
public final class ItemBuilder {

    /**
     * META is the meta copy taken at construction. Edits to it reach ITEM only in build(), while
     * amount() writes to ITEM directly.
     */
    private final ItemStack ITEM;
    private final ItemMeta META;

    /**
     * Creates a builder from a {@link Material}.
     * <p>The internal stack and meta are created fresh.</p>
     *
     * @param material the base material (e.g., {@link Material#STONE})
     */
    public ItemBuilder(@NotNull Material material) {
        // The material must carry item meta. getItemMeta() returns null for AIR, and every setter
        // would then throw.
        this.ITEM = new ItemStack(material);
        this.META = ITEM.getItemMeta();
    }

    /**
     * Creates a builder from an existing {@link ItemStack}.
     * <p>The stack is cloned so the original is never mutated.</p>
     *
     * @param base the base item to copy
     */
    public ItemBuilder(@NotNull ItemStack base) {
        // Cloning keeps the caller's stack untouched; META is taken from the clone.
        this.ITEM = base.clone();
        this.META = ITEM.getItemMeta();
    }

    /**
     * Sets the display name using legacy {@code &} color codes.
     *
     * @param name the display name with color codes
     * @return this builder for chaining
     */
    public ItemBuilder name(@NotNull String name) {
        META.setDisplayName(ExoText.parseLegacy(name));
        return this;
    }

    /**
     * Sets the lore using a list of MiniMessage strings.
     *
     * @param lore a list of MiniMessage-formatted lines
     * @return this builder for chaining
     */
    public ItemBuilder lore(@NotNull List<String> lore) {
        // Each call replaces the whole lore; calling lore() twice does not append, and an empty
        // list leaves an empty lore.
        List<String> parsed = new ArrayList<>();
        for (String line : lore) {
            parsed.add(ExoText.parseLegacy(line));
        }
        META.setLore(parsed);
        return this;
    }

    /**
     * Sets the lore using varargs MiniMessage lines.
     *
     * @param lines one or more MiniMessage-formatted lines
     * @return this builder for chaining
     */
    public ItemBuilder lore(@NotNull String... lines) {
        // List.of throws NullPointerException on a null line. Empty strings are kept as blank
        // lines.
        return lore(List.of(lines));
    }

    /**
     * Sets the stack size.
     *
     * @param amount the number of items in the stack (1–{@link ItemStack#getMaxStackSize()})
     * @return this builder for chaining
     */
    public ItemBuilder amount(int amount) {
        // Not clamped here; the value goes straight to the stack.
        ITEM.setAmount(amount);
        return this;
    }

    /**
     * Adds an enchantment.
     *
     * @param enchantment the enchantment to apply
     * @param level       the enchantment level
     * @param unsafe      {@code true} to allow levels above the vanilla max
     * @return this builder for chaining
     */
    public ItemBuilder enchant(@NotNull Enchantment enchantment, int level, boolean unsafe) {
        // The enchantment goes to META, so build() keeps it; only unsafe ignores the level
        // restriction.
        META.addEnchant(enchantment, level, unsafe);
        return this;
    }

    /**
     * Adds multiple enchantments from a map.
     *
     * @param enchantments a map of enchantment → level
     * @param unsafe       {@code true} to allow levels above the vanilla max
     * @return this builder for chaining
     */
    public ItemBuilder enchantments(@NotNull Map<Enchantment, Integer> enchantments, boolean unsafe) {
        // A null level in the map throws NullPointerException when unboxed to int.
        enchantments.forEach((ench, lvl) -> enchant(ench, lvl, unsafe));
        return this;
    }

    /**
     * Adds item flags to hide tooltip elements.
     *
     * @param flags the flags to add (e.g., {@link ItemFlag#HIDE_ENCHANTS})
     * @return this builder for chaining
     */
    public ItemBuilder flag(@NotNull ItemFlag... flags) {
        META.addItemFlags(flags);
        return this;
    }

    /**
     * Adds all {@link ItemFlag} values to the meta.
     *
     * @return this builder for chaining
     */
    public ItemBuilder allFlags(@NotNull ItemFlag... flags) {
        // Adds every flag the running server defines, so the result grows with the server version.
        for(ItemFlag flag : ItemFlag.values()) {
            flag(flag);
        }
        return this;
    }

    /**
     * Strips all default attributes and hides them from the tooltip.
     *
     * <p>Adds {@link ItemFlag#HIDE_ATTRIBUTES} and, on servers with data components,
     * replaces the full attribute modifier set with an empty one.</p>
     *
     * @return this builder for chaining
     */
    public ItemBuilder purify() {
        META.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        // On data-component servers the modifier set is replaced with an empty one, so default
        // attributes are removed and not just hidden.
        if (VersionHelper.HAS_DATA_COMPONENTS) {
            META.setAttributeModifiers(ImmutableMultimap.of());
        }
        return this;
    }

    /**
     * Marks the item as unbreakable.
     *
     * @param unbreakable {@code true} to make it unbreakable, {@code false} to remove the flag
     * @return this builder for chaining
     */
    public ItemBuilder unbreakable(boolean unbreakable) {
        META.setUnbreakable(unbreakable);
        return this;
    }

    /**
     * Sets the custom model data for resource-pack-driven items.
     *
     * @param data the custom model data integer
     * @return this builder for chaining
     */
    public ItemBuilder customModelData(int data) {
        META.setCustomModelData(data);
        return this;
    }

    /**
     * Writes a string value to the item's persistent data container.
     * <p>The key is namespaced with the library's plugin instance.</p>
     *
     * @param key  the namespaced data key
     * @param type the persistent data type
     * @param data the string value
     * @return this builder for chaining
     */
    public ItemBuilder pdc(@NotNull String key, @NotNull PersistentDataType<?, String> type, @NotNull String data) {
        // Requires a running ExoPlugin. NamespacedKey accepts only lowercase
        // letters, digits, '.', '_', '-' and '/' in the key, and throws IllegalArgumentException
        // otherwise.
        this.getPDC().set(new NamespacedKey(ExoPlugin.instance(), key), type, data);
        return this;
    }

    /**
     * Writes an integer value to the item's persistent data container.
     *
     * @param key  the namespaced data key
     * @param type the persistent data type
     * @param data the integer value
     * @return this builder for chaining
     */
    public ItemBuilder pdc(@NotNull String key, @NotNull PersistentDataType<?, Integer> type, int data) {
        this.getPDC().set(new NamespacedKey(ExoPlugin.instance(), key), type, data);
        return this;
    }

    /**
     * Writes a long value to the item's persistent data container.
     *
     * @param key  the namespaced data key
     * @param type the persistent data type
     * @param data the long value
     * @return this builder for chaining
     */
    public ItemBuilder pdc(@NotNull String key, @NotNull PersistentDataType<?, Long> type, long data) {
        this.getPDC().set(new NamespacedKey(ExoPlugin.instance(), key), type, data);
        return this;
    }

    /**
     * Writes a byte value to the item's persistent data container.
     *
     * @param key  the namespaced data key
     * @param type the persistent data type
     * @param data the byte value
     * @return this builder for chaining
     */
    public ItemBuilder pdc(@NotNull String key, @NotNull PersistentDataType<?, Byte> type, byte data) {
        this.getPDC().set(new NamespacedKey(ExoPlugin.instance(), key), type, data);
        return this;
    }

    /**
     * Writes a boolean value to the item's persistent data container.
     *
     * @param key  the namespaced data key
     * @param type the persistent data type
     * @param data the boolean value
     * @return this builder for chaining
     */
    public ItemBuilder pdc(@NotNull String key, @NotNull PersistentDataType<?, Boolean> type, boolean data) {
        this.getPDC().set(new NamespacedKey(ExoPlugin.instance(), key), type, data);
        return this;
    }

    /**
     * Returns the internal persistent data container for direct manipulation.
     *
     * @return the {@link PersistentDataContainer} from the meta
     */
    private PersistentDataContainer getPDC() {
        // This is META's container, so data written here reaches the item only when build() runs.
        return META.getPersistentDataContainer();
    }

    /**
     * Finalizes the item by applying metadata and returning the {@link ItemStack}.
     *
     * <p>After calling {@code build()}, this builder should not be reused.</p>
     *
     * @return the built {@link ItemStack}
     */
    public @NotNull ItemStack build() {
        // Returns the internal stack itself, not a copy. Calling build() again re-applies META to
        // that same object, so a previously returned stack changes too.
        ITEM.setItemMeta(META);
        return ITEM;
    }
}
