// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

@FunctionalInterface
public interface EventExecutor {
    /**
     * Declares no EventException, unlike Bukkit's.
     */
    void execute(Listener listener, Event event);
}
