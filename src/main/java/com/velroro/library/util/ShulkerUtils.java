package com.velroro.library.util;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class for managing Shulker Box contents.
 *
 * <p>Allows getting, setting, checking and creating shulker boxes and their contents.
 */
public final class ShulkerUtils {

    /**
     * Gets the contents of a shulker box item.
     *
     * @param shulkerItem The shulker box item stack.
     * @return An array of ItemStacks inside the shulker box,
     *         or an empty array if the item is not a shulker box.
     */
    @NotNull
    public static ItemStack[] getContents(@Nullable ItemStack shulkerItem) {
        // Null or non-shulker input yields a new zero-length array, never null.
        if (!ShulkerUtils.isShulker(shulkerItem)) return new ItemStack[0];

        // isShulker has already confirmed that both casts hold.
        BlockStateMeta meta = (BlockStateMeta) shulkerItem.getItemMeta();
        ShulkerBox shulker = (ShulkerBox) meta.getBlockState();

        return shulker.getInventory().getContents();
    }

    /**
     * Creates a new shulker box item with the provided contents.
     *
     * @param shulkerItem The original shulker item.
     * @param contents    The contents to set.
     * @return A new ItemStack of the shulker box with contents, or the original if not a shulker box.
     */
    @Nullable
    public static ItemStack setContents(@Nullable ItemStack shulkerItem, @NotNull ItemStack[] contents) {
        // Non-shulker input, including null, is returned as is.
        if (!ShulkerUtils.isShulker(shulkerItem)) return shulkerItem;

        // Working on a clone leaves the caller's item untouched.
        ItemStack clone = shulkerItem.clone();
        BlockStateMeta meta = (BlockStateMeta) clone.getItemMeta();
        ShulkerBox shulker = (ShulkerBox) meta.getBlockState();
        Inventory inv = shulker.getInventory();

        // Clearing first means any slot the contents array does not fill ends up empty.
        inv.clear();
        inv.setContents(contents);
        // The block state and the meta are edited separately. The state must go back into the
        // meta, and the meta back into the clone, or the clone keeps its old contents.
        shulker.update();
        meta.setBlockState(shulker);
        clone.setItemMeta(meta);

        return clone;
    }

    /**
     * Checks if the given item is a shulker box.
     *
     * @param item The item to check.
     * @return {@code true} if the item is a shulker box, {@code false} otherwise.
     */
    public static boolean isShulker(@Nullable ItemStack item) {
        if (item == null) return false;
        // This rejects items whose meta is null or is not block-state meta.
        if (!(item.getItemMeta() instanceof BlockStateMeta meta)) return false;

        // Other block-state items, such as chests, fail here.
        return meta.getBlockState() instanceof ShulkerBox;
    }

    /**
     * Creates a new empty shulker box item.
     *
     * @param material The shulker box material (e.g., {@code Material.SHULKER_BOX}).
     * @return An empty shulker box item.
     * @throws IllegalArgumentException if the material is not a shulker box.
     */
    @NotNull
    public static ItemStack createEmpty(@NotNull Material material) {
        // Only SHULKER_BOX and the coloured *_SHULKER_BOX materials pass. Any other material
        // throws before an item is built.
        if (!material.name().endsWith("SHULKER_BOX"))
            throw new IllegalArgumentException("Material must be a shulker box");

        ItemStack item = new ItemStack(material);
        BlockStateMeta meta = (BlockStateMeta) item.getItemMeta();
        // A block state made from the material's default block data starts with an empty
        // inventory.
        ShulkerBox shulker = (ShulkerBox) Bukkit.createBlockData(material).createBlockState();

        meta.setBlockState(shulker);
        item.setItemMeta(meta);

        return item;
    }

    /**
     * Counts the number of non-empty slots in the shulker box.
     * Empty slots include {@code null} or {@code Material.AIR}.
     *
     * @param shulkerItem The shulker box item.
     * @return The number of non-empty slots.
     */
    public static int countNonEmpty(@Nullable ItemStack shulkerItem) {
        if (!isShulker(shulkerItem)) return 0;

        ItemStack[] contents = getContents(shulkerItem);
        int count = 0;

        for (ItemStack item : contents) {
            // Null and AIR slots both count as empty.
            if (item != null && item.getType() != Material.AIR) {
                count++;
            }
        }

        return count;
    }

    /**
     * Checks if the shulker box contains only empty slots (null or AIR).
     *
     * @param shulkerItem The shulker box item.
     * @return {@code true} if all slots are empty, {@code false} otherwise.
     */
    public static boolean isEmpty(@Nullable ItemStack shulkerItem) {
        return countNonEmpty(shulkerItem) == 0;
    }

    /**
     * Gets the total number of items in the shulker box,
     * counting the stack sizes of non-empty items.
     *
     * @param shulkerItem The shulker box item.
     * @return The total number of items, or 0 if not a shulker or empty.
     */
    public static int totalItemCount(@Nullable ItemStack shulkerItem) {
        if (!isShulker(shulkerItem)) return 0;

        int total = 0;
        for (ItemStack item : getContents(shulkerItem)) {
            if (item != null && item.getType() != Material.AIR) {
                // Stack sizes are summed. Stacks of 64, 64 and 10 give 138.
                total += item.getAmount();
            }
        }
        return total;
    }
}
