// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27, "Chest"), DISPENSER(9, "Dispenser"), HOPPER(5, "Item Hopper"), SHULKER_BOX(27, "Shulker Box");

    private final int size;
    private final String title;

    InventoryType(int size, String title) {
        this.size = size;
        this.title = title;
    }

    public int getDefaultSize() {
        return size;
    }

    public String getDefaultTitle() {
        return title;
    }
}
