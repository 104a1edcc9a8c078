// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.inventory.meta;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.common.collect.Multimap;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Item meta as the server keeps it. Only the common fields are written by serialize().
 */
public class ItemMeta implements Cloneable, Serializable, ConfigurationSerializable {
    private String displayName;
    private List<String> lore;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    private Integer customModelData;
    private Multimap<?, ?> attributeModifiers;
    private final PersistentDataContainer container = new PersistentDataContainer();

    /**
     * Stand-in only: the meta the server gives a new stack of this material.
     */
    public static ItemMeta forMaterial(Material material) {
        if (material == Material.PLAYER_HEAD) {
            return new SkullMeta();
        }
        if (material.name().endsWith("SHULKER_BOX")) {
            return new BlockStateMeta(new BlockData(material).createBlockState());
        }
        return new ItemMeta();
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    /**
     * Ignores ignoreLevelRestriction and returns true only for a new enchantment; Bukkit refuses
     * out-of-range levels without it and returns true whenever the level changes.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return enchants.put(enchantment, level) == null;
    }

    public Map<Enchantment, Integer> getEnchants() {
        return Map.copyOf(enchants);
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    public Set<ItemFlag> getItemFlags() {
        return Set.copyOf(flags);
    }

    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    public Multimap<?, ?> getAttributeModifiers() {
        return attributeModifiers;
    }

    public boolean setAttributeModifiers(Multimap<?, ?> modifiers) {
        this.attributeModifiers = modifiers;
        return true;
    }

    public boolean isUnbreakable() {
        return unbreakable;
    }

    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    /**
     * Throws NullPointerException when no value is set; Bukkit throws IllegalStateException and
     * expects hasCustomModelData to be checked first.
     */
    public int getCustomModelData() {
        return customModelData;
    }

    public void setCustomModelData(Integer data) {
        this.customModelData = data;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    @Override
    public ItemMeta clone() {
        return copy(this);
    }

    /**
     * Stand-in only: a deep copy through Java serialization; items inside go through their maps.
     */
    @SuppressWarnings("unchecked")
    static <T extends Serializable> T copy(T value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) {
            map.put("display-name", displayName);
        }
        if (lore != null) {
            map.put("lore", new ArrayList<>(lore));
        }
        if (!enchants.isEmpty()) {
            Map<String, Object> levels = new LinkedHashMap<>();
            enchants.forEach((enchantment, level) -> levels.put(enchantment.name(), level));
            map.put("enchants", levels);
        }
        if (!flags.isEmpty()) {
            map.put("ItemFlags", flags.stream().map(Enum::name).toList());
        }
        if (unbreakable) {
            map.put("Unbreakable", true);
        }
        if (customModelData != null) {
            map.put("custom-model-data", customModelData);
        }
        return map;
    }

    /**
     * Always builds a plain ItemMeta; Bukkit reads a meta-type entry from the map to choose the
     * matching meta, such as skull meta.
     */
    public static ItemMeta deserialize(Map<String, Object> map) {
        ItemMeta meta = new ItemMeta();
        meta.read(map);
        return meta;
    }

    /**
     * Stand-in only: sets the fields that serialize() writes.
     */
    @SuppressWarnings("unchecked")
    public void read(Map<String, Object> map) {
        displayName = (String) map.get("display-name");
        lore = (List<String>) map.get("lore");
        if (map.get("enchants") instanceof Map<?, ?> levels) {
            levels.forEach((name, level) -> enchants.put(Enchantment.valueOf((String) name), ((Number) level).intValue()));
        }
        if (map.get("ItemFlags") instanceof List<?> names) {
            names.forEach(name -> flags.add(ItemFlag.valueOf((String) name)));
        }
        unbreakable = Boolean.TRUE.equals(map.get("Unbreakable"));
        customModelData = map.get("custom-model-data") instanceof Number n ? n.intValue() : null;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the serialized fields and the container but not attribute modifiers, which
        // Bukkit's equality also covers.
        return o != null && o.getClass() == getClass() && serialize().equals(((ItemMeta) o).serialize())
                && container.equals(((ItemMeta) o).container);
    }

    @Override
    public int hashCode() {
        return serialize().hashCode();
    }
}
