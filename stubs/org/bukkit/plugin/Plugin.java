// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
    String getName();

    Logger getLogger();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
