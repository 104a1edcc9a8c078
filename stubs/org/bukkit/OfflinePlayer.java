// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.profile.PlayerProfile;

public class OfflinePlayer {
    private final UUID id;
    private final String name;
    private final PlayerProfile profile;

    public OfflinePlayer(UUID id, String name) {
        this.id = id;
        this.name = name;
        this.profile = new PlayerProfile(id, name);
    }

    /**
     * Stand-in only: the id an offline-mode server gives a name.
     */
    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PlayerProfile getPlayerProfile() {
        return profile;
    }
}
