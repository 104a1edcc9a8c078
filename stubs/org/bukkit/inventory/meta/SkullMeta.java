// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;
import org.bukkit.profile.PlayerProfile;

/**
 * A class in this stub; in Bukkit SkullMeta is an interface.
 */
public class SkullMeta extends ItemMeta {
    private PlayerProfile owner;

    public boolean setOwningPlayer(OfflinePlayer player) {
        this.owner = player == null ? null : player.getPlayerProfile();
        return true;
    }

    public PlayerProfile getOwnerProfile() {
        return owner;
    }

    public void setOwnerProfile(PlayerProfile profile) {
        this.owner = profile;
    }
}
