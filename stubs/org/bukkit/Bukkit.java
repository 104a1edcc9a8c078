// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit;

import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.block.data.BlockData;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.standin.v1_21_R3.StandInServer;

public final class Bukkit {
    private static final StandInServer SERVER = new StandInServer();

    private Bukkit() {
    }

    public static StandInServer getServer() {
        return SERVER;
    }

    public static PluginManager getPluginManager() {
        return SERVER.getPluginManager();
    }

    public static Logger getLogger() {
        return SERVER.getLogger();
    }

    public static String getBukkitVersion() {
        return SERVER.getBukkitVersion();
    }

    public static Inventory createInventory(InventoryHolder owner, int size) {
        return createInventory(owner, size, InventoryType.CHEST.getDefaultTitle());
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size <= 0 || size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9");
        }
        return new Inventory(owner, InventoryType.CHEST, size, title);
    }

    public static Inventory createInventory(InventoryHolder owner, InventoryType type) {
        return createInventory(owner, type, type.getDefaultTitle());
    }

    public static Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return new Inventory(owner, type, type.getDefaultSize(), title);
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return SERVER.getOnlinePlayers().stream()
                .filter(p -> p.getUniqueId().equals(id))
                .map(OfflinePlayer.class::cast)
                .findFirst()
                .orElseGet(() -> new OfflinePlayer(id, null));
    }

    /**
     * Unknown names always get the offline-mode id here, whereas Bukkit may make a blocking web
     * lookup instead.
     */
    public static OfflinePlayer getOfflinePlayer(String name) {
        return SERVER.getOnlinePlayers().stream()
                .filter(p -> p.getName().equalsIgnoreCase(name))
                .map(OfflinePlayer.class::cast)
                .findFirst()
                .orElseGet(() -> new OfflinePlayer(OfflinePlayer.offlineId(name), name));
    }

    public static PlayerProfile createPlayerProfile(UUID id) {
        return new PlayerProfile(id, null);
    }

    public static BlockData createBlockData(Material material) {
        return new BlockData(material);
    }
}
