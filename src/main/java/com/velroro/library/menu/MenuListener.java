/*
 * Routes every inventory click on the server to the ExoMenu that holds the top inventory of the
 * clicked view, if there is one.
 */
package com.velroro.library.menu;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Passes clicks in an {@link ExoMenu}'s inventory to the menu. Registered by the plugin's start.
 */
public final class MenuListener implements Listener {

    /**
     * Hands the click to the menu that holds the clicked inventory.
     *
     * @param event the click
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // getInventory() is the view's top inventory, so clicks in the player's own inventory
        // while a menu is open reach the menu too.
        if (event.getInventory().getHolder() instanceof ExoMenu menu) {
            menu.click(event);
        }
    }
}
