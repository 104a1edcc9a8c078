// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * Holds the enabled plugins, in the order they were enabled, and their event handlers.
 */
public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Registration> handlers = new CopyOnWriteArrayList<>();

    private record Registration(Class<? extends Event> type, Listener listener, EventPriority priority,
                                EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
    }

    public synchronized Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public synchronized Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public void enablePlugin(Plugin plugin) {
        synchronized (this) {
            // Enabling is what lists a plugin here, where Bukkit lists it when loading it.
            if (plugins.putIfAbsent(plugin.getName(), plugin) != null) {
                return;
            }
        }
        plugin.getLogger().info("Enabling " + plugin.getName());
        plugin.onEnable();
    }

    /**
     * Calls onDisable, then drops the plugin's handlers; getPlugin no longer finds it.
     */
    public void disablePlugin(Plugin plugin) {
        synchronized (this) {
            // Bukkit keeps a disabled plugin listed, and only its isEnabled turns false.
            if (!plugins.remove(plugin.getName(), plugin)) {
                return;
            }
        }
        plugin.getLogger().info("Disabling " + plugin.getName());
        try {
            plugin.onDisable();
        } finally {
            handlers.removeIf(registration -> registration.plugin() == plugin);
        }
    }

    /**
     * There is no check that the plugin is enabled, where Bukkit throws
     * IllegalPluginAccessException; this walk also takes private methods of superclasses, which
     * Bukkit's scan of public and declared methods skips.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Class<?> type = listener.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                EventHandler annotation = method.getAnnotation(EventHandler.class);
                if (annotation == null || method.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    continue;
                }
                Class<? extends Event> eventType = method.getParameterTypes()[0].asSubclass(Event.class);
                method.setAccessible(true);
                registerEvent(eventType, listener, annotation.priority(), (l, event) -> {
                    try {
                        method.invoke(l, event);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }, plugin, annotation.ignoreCancelled());
            }
        }
    }

    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        handlers.add(new Registration(event, listener, priority, executor, plugin, ignoreCancelled));
    }

    /**
     * Runs the handlers for the event's type in priority order; a handler's failure is logged.
     */
    public void callEvent(Event event) {
        List<Registration> ordered = new ArrayList<>(handlers);
        ordered.sort(Comparator.comparing(Registration::priority));
        for (Registration registration : ordered) {
            if (!registration.type().isInstance(event) || registration.ignoreCancelled()
                    && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                registration.executor().execute(registration.listener(), event);
            } catch (Throwable t) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + registration.plugin().getName(), t);
            }
        }
    }
}
