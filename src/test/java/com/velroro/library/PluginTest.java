/*
 * Exercises the library as TestPlugin. Events fired through the plugin manager reach the listener
 * classes declared here, and each handler appends "source:text" to the shared HEARD list. A test
 * clears HEARD, fires a PingEvent and compares the list to check which handlers ran and in what
 * order. Menu clicks and task failures are checked on a joined player and on the plugin's logger.
 * Inline listeners registered in one test stay registered for the rest of the run, so the
 * auto-register test filters their entries out and the inline test expects the annotated listener
 * among its results.
 */
package com.velroro.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velroro.library.listener.ExoListener;
import com.velroro.library.listener.annotation.AutoRegister;
import com.velroro.library.menu.ExoMenu;
import com.velroro.library.task.ExoFutureTask;
import com.velroro.library.task.ExoScheduler;

import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PluginTest {

    /**
     * Copy-on-write, so handlers may append while a test reads or clears it; entries keep the
     * order the handlers ran in.
     */
    static final List<String> HEARD = new CopyOnWriteArrayList<>();

    /**
     * Carries a text for handlers to record and a cancelled flag, which decides whether listeners
     * that ignore cancelled events receive it.
     */
    public static class PingEvent extends Event implements Cancellable {
        final String text;
        boolean cancelled;

        PingEvent(String text) {
            this.text = text;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void setCancelled(boolean cancel) {
            cancelled = cancel;
        }
    }

    /**
     * Concrete and annotated, so it is the one class the auto-register test expects to hear; its
     * handler has the default NORMAL priority.
     */
    @AutoRegister
    public static class Annotated extends ExoListener {
        @EventHandler
        public void onPing(PingEvent event) {
            HEARD.add("annotated:" + event.text);
        }
    }

    /**
     * Has a handler but no annotation, so no "unannotated:" entry is ever expected.
     */
    public static class Unannotated extends ExoListener {
        @EventHandler
        public void onPing(PingEvent event) {
            HEARD.add("unannotated:" + event.text);
        }
    }

    /**
     * Annotated but abstract, so it cannot be instantiated, and no "abstract:" entry is expected.
     */
    @AutoRegister
    public abstract static class Abstract extends ExoListener {
        @EventHandler
        public void onPing(PingEvent event) {
            HEARD.add("abstract:" + event.text);
        }
    }

    static class Inline extends ExoListener {
        /**
         * Registers one more handler on each call. The handler throws instead of recording when
         * the event text equals failOn, so passing "" never throws for the texts "a" and "b".
         */
        void listen(String tag, EventPriority priority, boolean ignoreCancelled, String failOn) {
            on(PingEvent.class).priority(priority).ignoreCancelled(ignoreCancelled).tag(tag).handle(event -> {
                if (event.text.equals(failOn)) {
                    throw new IllegalStateException("handler broke");
                }
                HEARD.add(tag + ":" + event.text);
            });
        }
    }

    @Test
    void enablingStartsTheLibrary() {
        // Touching TestPlugin.PLUGIN runs its static block, which enables the plugin; the
        // library's instance and the scheduler's plugin must then be that same object.
        assertSame(TestPlugin.PLUGIN, ExoPlugin.instance());
        assertSame(TestPlugin.PLUGIN, ExoScheduler.PLUGIN);
        assertTrue(TestPlugin.PLUGIN.isEnabled());

        // the future-task logger is the plugin's
        var records = TestPlugin.logged(TestPlugin.PLUGIN.getLogger(), () -> assertThrows(CompletionException.class,
                () -> ExoFutureTask.run(() -> {
                    throw new IllegalStateException("task broke");
                }).join()));
        // The join rethrows the task's exception wrapped in CompletionException, and the failure
        // must also have been logged with its message on the plugin's logger.
        assertTrue(records.stream().anyMatch(r -> r.getMessage().contains("task broke")));

        // the menu click listener
        List<String> clicks = new CopyOnWriteArrayList<>();
        // The factory gets the menu's owner and builds a one-row, nine-slot chest titled "Start".
        ExoMenu menu = new ExoMenu(owner -> Bukkit.createInventory(owner, 9, "Start"));
        // Slot 4 gets a stone with a click handler that records the raw slot it was clicked at.
        menu.setItem(4, new ItemStack(Material.STONE), event -> clicks.add("clicked " + event.getRawSlot()));
        Player player = TestPlugin.join();
        menu.open(player);
        // Clicking slot 4 of the open menu should run that handler exactly once, giving the single
        // entry "clicked 4".
        player.click(4);
        assertEquals(List.of("clicked 4"), clicks);
    }

    @Test
    void autoRegisterFindsOnlyAnnotatedConcreteListeners() {
        // Clearing first drops entries left by earlier tests.
        HEARD.clear();
        Bukkit.getPluginManager().callEvent(new PingEvent("hello"));
        // Entries from the other test's inline listeners are filtered out, since that test may
        // have run first. Only the annotated listener may remain, so Unannotated and Abstract must
        // not have been registered.
        assertEquals(List.of("annotated:hello"), HEARD.stream().filter(h -> !h.matches("(early|late|tagged):.*")).toList());
    }

    @Test
    void inlineHandlersKeepPriorityCancellationAndTags() {
        Inline inline = new Inline();
        // Priority, not call order, sets when the handlers run: LOW before NORMAL before HIGH.
        inline.listen("late", EventPriority.HIGH, false, "");
        inline.listen("early", EventPriority.LOW, true, "");
        inline.listen("tagged", EventPriority.NORMAL, false, "explode");

        HEARD.clear();
        Bukkit.getPluginManager().callEvent(new PingEvent("a"));
        // With "a", early (LOW) runs first. The two NORMAL handlers follow, with the
        // auto-registered one ahead of the later-registered tagged one. Late (HIGH) runs last.
        assertEquals(List.of("early:a", "annotated:a", "tagged:a", "late:a"), HEARD);

        HEARD.clear();
        PingEvent cancelled = new PingEvent("b");
        cancelled.setCancelled(true);
        Bukkit.getPluginManager().callEvent(cancelled);
        // The event is cancelled before firing. Early was registered with ignoreCancelled true, so
        // it is skipped, while the others still run in priority order.
        assertEquals(List.of("annotated:b", "tagged:b", "late:b"), HEARD);

        var records = TestPlugin.logged(Bukkit.getLogger(),
                () -> Bukkit.getPluginManager().callEvent(new PingEvent("explode")));
        // The tagged handler throws on "explode". The failure is expected on the server logger as
        // a thrown exception whose message names the listener by its tag.
        assertTrue(records.stream().anyMatch(r -> r.getThrown() != null
                && r.getThrown().getMessage().contains("Listener [tagged] failed")));
    }
}
