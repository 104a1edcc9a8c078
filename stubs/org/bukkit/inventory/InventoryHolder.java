// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
