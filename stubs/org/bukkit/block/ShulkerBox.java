// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class ShulkerBox extends BlockState implements InventoryHolder {
    private final Inventory inventory = new Inventory(this, InventoryType.SHULKER_BOX, 27, "Shulker Box");

    /**
     * Stand-in only: block states come from BlockData.createBlockState.
     */
    public ShulkerBox(Material type) {
        super(type);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
