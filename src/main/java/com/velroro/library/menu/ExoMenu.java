/*
 * Couples a Bukkit inventory with a map from slot to handler. setItem and its variants write both
 * together. MenuListener finds the menu through the inventory's holder and calls click, which
 * looks up the handler by raw slot. Because the menu is the holder, every inventory made for it,
 * including one swapped in by setTitle, sends its clicks to the same map.
 */
package com.velroro.library.menu;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An inventory menu whose slots hold items with click handlers. The menu is the holder of its
 * inventory; a click runs the handler of the clicked slot and is cancelled only if that handler
 * cancels it.
 *
 * <pre>{@code
 * ExoMenu menu = new ExoMenu(owner -> Bukkit.createInventory(owner, 27, "Shop"));
 * menu.setItem(13, new ItemBuilder(Material.DIAMOND).name("&bBuy").build(), event -> {
 *     event.setCancelled(true);
 *     event.getWhoClicked().sendMessage("Bought!");
 * });
 * menu.open(player);
 * }</pre>
 */
public class ExoMenu implements InventoryHolder {

    /**
     * Keyed by slot index. A ConcurrentHashMap rejects null values, which is why a null handler
     * removes the entry instead of storing it.
     */
    private final Map<Integer, Consumer<InventoryClickEvent>> handlers = new ConcurrentHashMap<>();
    /**
     * Not final because setTitle replaces it.
     */
    private Inventory inventory;

    /**
     * Creates a menu.
     *
     * @param inventoryFunction makes the menu's inventory, with the menu as its holder
     */
    public ExoMenu(@NotNull Function<ExoMenu, Inventory> inventoryFunction) {
        // The function runs during construction, while inventory is still null, so it should only
        // use the menu as holder and not call getInventory().
        this.inventory = inventoryFunction.apply(this);
    }

    @Override
    @NotNull
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Puts an item in a slot.
     *
     * @param slot         the slot
     * @param item         the item
     * @param clickHandler runs when the slot is clicked, or {@code null} for none
     */
    public void setItem(int slot, @Nullable ItemStack item, @Nullable Consumer<InventoryClickEvent> clickHandler) {
        inventory.setItem(slot, item);
        if (clickHandler == null) {
            // Without this, a slot refilled with a plain item would keep running the previous
            // handler.
            handlers.remove(slot);
        } else {
            handlers.put(slot, clickHandler);
        }
    }

    /**
     * Empties a slot and drops its handler.
     *
     * @param slot the slot
     */
    public void removeItem(int slot) {
        setItem(slot, null, null);
    }

    /**
     * Puts an item in the first empty slot; a full menu takes nothing.
     *
     * @param item         the item
     * @param clickHandler runs when the slot is clicked
     */
    public void addContent(ItemStack item, Consumer<InventoryClickEvent> clickHandler) {
        // firstEmpty() returns -1 when no slot is empty, and the item is then not added.
        int slot = inventory.firstEmpty();
        if (slot >= 0) {
            setItem(slot, item, clickHandler);
        }
    }

    /**
     * Adds items, each with the handler at the same position.
     *
     * @param content       the items
     * @param clickHandlers their handlers, in the same order
     */
    public void addContent(Collection<ItemStack> content, Collection<Consumer<InventoryClickEvent>> clickHandlers) {
        Iterator<Consumer<InventoryClickEvent>> handler = clickHandlers.iterator();
        for (ItemStack item : content) {
            // With more items than handlers, the extra items get a null handler; extra handlers
            // are never used. For three items and one handler, only the first item's slot gets a
            // handler.
            addContent(item, handler.hasNext() ? handler.next() : null);
        }
    }

    /**
     * Puts an item in a given slot.
     *
     * @param index        the slot
     * @param item         the item
     * @param clickHandler runs when the slot is clicked
     */
    public void setContent(int index, ItemStack item, Consumer<InventoryClickEvent> clickHandler) {
        setItem(index, item, clickHandler);
    }

    /**
     * Empties every slot and drops every handler.
     */
    public void clearContent() {
        inventory.clear();
        handlers.clear();
    }

    /**
     * Shows the menu to a player.
     *
     * @param player the player
     */
    public void open(Player player) {
        player.openInventory(inventory);
    }

    /**
     * Gives the menu a new inventory with this title and the same type, size and items; players
     * open it from then on.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        // A chest inventory created by type always has the default chest size, so chests are
        // recreated by size to keep, for example, 54 slots.
        Inventory titled = inventory.getType() == InventoryType.CHEST
                ? Bukkit.createInventory(this, inventory.getSize(), title)
                : Bukkit.createInventory(this, inventory.getType(), title);
        // Items are copied into the new inventory; handlers need no change because they are keyed
        // by slot.
        titled.setContents(inventory.getContents());
        // Players already viewing the old inventory keep its title until they reopen the menu, and
        // their clicks still arrive here because that inventory has the same holder.
        this.inventory = titled;
    }

    /**
     * Runs the handler of the clicked slot, if any.
     *
     * @param event the click in this menu's inventory
     */
    void click(@NotNull InventoryClickEvent event) {
        // For clicks in the menu's own inventory, the raw slot equals the index given to setItem.
        // Clicks in the player's inventory below it have raw slots from the menu's size upward.
        Consumer<InventoryClickEvent> handler = handlers.get(event.getRawSlot());
        if (handler != null) {
            handler.accept(event);
        }
    }
}
