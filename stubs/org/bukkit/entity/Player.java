// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.entity;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * An online player. What the player's client would show is printed to standard output and kept in
 * {@link #getShown()}.
 */
public class Player extends OfflinePlayer implements LivingEntity {
    private final List<String> shown = new CopyOnWriteArrayList<>();
    /**
     * Effects stay until removed; nothing counts their durations down as the server does.
     */
    private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
    private volatile Inventory open;

    /**
     * Stand-in only: made by the server when a player joins.
     */
    public Player(UUID id, String name) {
        super(id, name);
    }

    private void show(String line) {
        shown.add(line);
        System.out.println("[" + getName() + "'s screen] " + line);
    }

    /**
     * Stand-in only: every line this player's client has shown, oldest first.
     */
    public List<String> getShown() {
        return shown;
    }

    /**
     * Stand-in only: the inventory this player has open, or null.
     */
    public Inventory getOpenedInventory() {
        return open;
    }

    /**
     * Stand-in only: the player clicks a slot of the open inventory; the client then redraws it.
     */
    public InventoryClickEvent click(int slot) {
        InventoryClickEvent event = new InventoryClickEvent(this, open, slot);
        Bukkit.getPluginManager().callEvent(event);
        if (open != null) {
            showInventory();
        }
        return event;
    }

    private void showInventory() {
        StringBuilder text = new StringBuilder("inventory \"" + open.getTitle() + "\":");
        for (int slot = 0; slot < open.getSize(); slot++) {
            ItemStack item = open.getItem(slot);
            if (item != null) {
                String name = item.hasItemMeta() && item.getItemMeta().hasDisplayName() ? item.getItemMeta().getDisplayName() : "";
                text.append("\n    slot ").append(slot).append(": ").append(item.getAmount()).append(" x ")
                        .append(item.getType()).append(name.isEmpty() ? "" : " \"" + name + "\"");
            }
        }
        show(text.toString());
    }

    @Override
    public Location getLocation() {
        // Always this fixed point; Bukkit returns where the player actually is.
        return new Location(0, 64, 0);
    }

    public void sendMessage(String message) {
        show("chat: " + message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show("sound: " + sound + " (volume " + volume + ", pitch " + pitch + ")");
    }

    /**
     * Stand-in: no commands are registered, so the command is only shown as sent.
     */
    public boolean performCommand(String command) {
        show("command: /" + command);
        return true;
    }

    /**
     * Fires no InventoryOpenEvent and returns nothing; Bukkit fires the event and returns the
     * opened InventoryView.
     */
    public void openInventory(Inventory inventory) {
        open = inventory;
        showInventory();
    }

    /**
     * Fires no InventoryCloseEvent, which Bukkit fires when it closes the view.
     */
    public void closeInventory() {
        if (open != null) {
            show("closed inventory \"" + open.getTitle() + "\"");
            open = null;
        }
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        if (!force && effects.containsKey(effect.getType())) {
            return false;
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }
}
