// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.profile;

import java.io.Serializable;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * Java-serializable here, whereas Bukkit's PlayerProfile is ConfigurationSerializable instead.
 */
public class PlayerProfile implements Serializable {
    private final UUID id;
    private final String name;
    private PlayerTextures textures = new PlayerTextures();

    public PlayerProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public PlayerTextures getTextures() {
        return textures;
    }

    public void setTextures(PlayerTextures textures) {
        this.textures = new PlayerTextures();
        this.textures.setSkin(textures == null ? null : textures.getSkin());
    }

    /**
     * Stand-in: there is no session service to ask, so the profile completes as it is.
     */
    public CompletableFuture<PlayerProfile> update() {
        return CompletableFuture.completedFuture(this);
    }
}
