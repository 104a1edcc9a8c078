/*
 * Finds and registers Bukkit listeners, and gives subclasses a fluent way to register single event
 * handlers. of scans the plugin main class's package with Reflections, then creates and registers
 * each concrete subclass marked with AutoRegister. Inside a subclass, on returns an EventExecuter
 * that collects priority, cancellation and tag settings, and registers itself as both listener and
 * executor when handle is called, so those settings must be chained before handle. Bukkit then
 * calls execute for each matching event, which filters by type and cancellation before passing the
 * event to the stored handler.
 */
package com.velroro.library.listener;

import com.velroro.library.listener.annotation.AutoRegister;

import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.java.JavaPlugin;
import org.reflections.Reflections;

public abstract class ExoListener implements Listener {

    public static void of(JavaPlugin plugin) {

        // The scan covers this package and its subpackages, so listener classes outside the main
        // class's package tree are not found.
        String basePackage =
                plugin.getClass()
                        .getPackage()
                        .getName();

        Reflections reflections =
                new Reflections(
                        basePackage
                );

        Set<Class<? extends ExoListener>> listeners =
                reflections.getSubTypesOf(ExoListener.class);

        for (Class<? extends ExoListener> clazz : listeners) {

            if (!clazz.isAnnotationPresent(
                    AutoRegister.class
            )) {
                continue;
            }

            // Abstract subclasses are skipped because they cannot be instantiated.
            if (Modifier.isAbstract(
                    clazz.getModifiers()
            )) {
                continue;
            }

            try {

                // This needs a no-argument constructor the call can reach. A class without one
                // throws here, the stack trace is printed below, and the loop goes on to the next
                // class.
                ExoListener instance =
                        clazz
                                .getDeclaredConstructor()
                                .newInstance();

                Bukkit.getPluginManager()
                        .registerEvents(
                                instance,
                                plugin
                        );

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * The returned builder is not registered with Bukkit until its handle method runs.
     */
    protected <T extends Event> EventExecuter<T>
    on(Class<T> eventClass) {

        return new EventExecuter<>(
                eventClass
        );
    }

    public static final class EventExecuter<T extends Event>
            extends ExoListener
            implements EventExecutor {

        private final Class<T> TYPE;

        private EventPriority PRIORITY =
                EventPriority.NORMAL;

        /**
         * True by default, so cancelled events are skipped unless ignoreCancelled(false) is
         * chained.
         */
        private boolean IGNORE = true;
        private Consumer<T> HANDLER;
        private String TAG;

        public EventExecuter(Class<T> type) {
            this.TYPE = type;
        }

        public EventExecuter<T>
        priority(EventPriority priority) {

            this.PRIORITY = priority;

            return this;
        }

        public EventExecuter<T>
        ignoreCancelled(boolean ignore) {

            this.IGNORE = ignore;

            return this;
        }

        public EventExecuter<T>
        tag(String tag) {

            this.TAG = tag;

            return this;
        }

        /**
         * With a tag set, exceptions from the handler are rethrown wrapped. For tag "join", a
         * failure surfaces as RuntimeException "Listener [join] failed" with the original as
         * cause. The tag is checked once here, so tag must come before handle.
         */
        public void handle(Consumer<T> handler) {

            if (TAG != null) {

                this.HANDLER =
                        event -> {

                            try {

                                handler.accept(event);

                            } catch (Exception e) {

                                throw new RuntimeException(
                                        "Listener [" + TAG + "] failed",
                                        e
                                );
                            }
                        };

            } else {

                this.HANDLER = handler;
            }

            register();
        }

        private void register() {

            // This looks up the plugin whose class loader loaded EventExecuter, and registers the
            // handler under that plugin.
            JavaPlugin plugin =
                    JavaPlugin.getProvidingPlugin(
                            this.getClass()
                    );

            // The same object is passed as listener and as executor, and the current PRIORITY and
            // IGNORE values are handed to Bukkit at this point.
            Bukkit.getPluginManager()
                    .registerEvent(
                            TYPE,
                            this,
                            PRIORITY,
                            this,
                            plugin,
                            IGNORE
                    );
        }

        @Override
        public void execute(Listener listener, Event event) {

            // Events that are not of TYPE return early, so the cast below cannot throw.
            if (!TYPE.isInstance(event)) {
                return;
            }

            T casted =
                    TYPE.cast(event);

            // This check reads IGNORE at call time, not the value given at registration.
            if (IGNORE &&
                    casted instanceof Cancellable cancellable &&
                    cancellable.isCancelled()) {
                return;
            }

            HANDLER.accept(casted);
        }

        @Override
        public String toString() {

            return TAG != null
                    ?
                    "EventExecuter[" + TAG + "]"
                    :
                    super.toString();
        }
    }
}
