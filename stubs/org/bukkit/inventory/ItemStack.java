// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * A copy of this stack's meta, or null for air.
     */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        return meta == null ? ItemMeta.forMaterial(type) : meta.clone();
    }

    /**
     * True for any set meta, even empty; Bukkit treats empty meta as none, here and in equals.
     */
    public boolean hasItemMeta() {
        return meta != null;
    }

    /**
     * Always true, with no check that the meta fits the material; Bukkit returns false for meta it
     * cannot apply.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        if (meta != null) {
            map.put("meta", meta);
        }
        return map;
    }

    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.getOrDefault("amount", 1)).intValue());
        if (map.get("meta") instanceof ItemMeta stored) {
            ItemMeta itemMeta = item.getItemMeta();
            itemMeta.read(stored.serialize());
            item.setItemMeta(itemMeta);
        }
        return item;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack other && other.type == type && other.amount == amount && Objects.equals(other.meta, meta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + meta.serialize()) + "}";
    }
}
