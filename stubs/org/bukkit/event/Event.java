// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
