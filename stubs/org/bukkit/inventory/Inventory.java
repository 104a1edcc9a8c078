// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Arrays;

import org.bukkit.event.inventory.InventoryType;

/**
 * Serializable here, unlike Bukkit's Inventory; a serialized copy loses the transient holder.
 */
public class Inventory implements Serializable {
    private final transient InventoryHolder holder;
    private final InventoryType type;
    private final String title;
    private final ItemStack[] contents;

    /**
     * Stand-in only: the server makes inventories through Bukkit.createInventory.
     */
    public Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.contents = new ItemStack[size];
    }

    public InventoryType getType() {
        return type;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    /**
     * Stand-in only: the title the client shows.
     */
    public String getTitle() {
        return title;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    /**
     * Keeps the stack object itself; Bukkit stores a copy, so changing the stack later leaves its
     * slot alone.
     */
    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] items) {
        if (items.length > contents.length) {
            throw new IllegalArgumentException("Invalid inventory size (" + items.length + "); expected " + contents.length + " or less");
        }
        Arrays.fill(contents, null);
        System.arraycopy(items, 0, contents, 0, items.length);
    }

    public int firstEmpty() {
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    public void clear() {
        Arrays.fill(contents, null);
    }
}
