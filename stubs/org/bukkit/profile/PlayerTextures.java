// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.profile;

import java.io.Serializable;
import java.net.URL;

/**
 * Holds no cape or skin model, unlike Bukkit.
 */
public class PlayerTextures implements Serializable {
    private URL skin;

    public URL getSkin() {
        return skin;
    }

    public void setSkin(URL skin) {
        this.skin = skin;
    }
}
