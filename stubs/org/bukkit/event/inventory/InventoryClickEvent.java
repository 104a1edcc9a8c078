// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event implements Cancellable {
    private final Player who;
    private final Inventory inventory;
    private final int rawSlot;
    private boolean cancelled;

    /**
     * Stand-in only: a click of this player on a slot of the inventory they have open.
     */
    public InventoryClickEvent(Player who, Inventory inventory, int rawSlot) {
        this.who = who;
        this.inventory = inventory;
        this.rawSlot = rawSlot;
    }

    /**
     * Returns Player here; Bukkit declares HumanEntity.
     */
    public Player getWhoClicked() {
        return who;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
