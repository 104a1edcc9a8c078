/*
 * Registers a PlaceholderAPI expansion through HookManager and checks that its placeholders
 * expand. It also checks that registering while PlaceholderAPI is disabled only logs a SEVERE
 * record naming the identifier.
 */
package com.velroro.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velroro.library.hook.Hook;
import com.velroro.library.hook.HookManager;

import java.util.logging.Level;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class HookTest {

    @Test
    void placeholdersExpandThroughPlaceholderApi() {
        Player player = TestPlugin.join();
        HookManager.of(TestPlugin.PLUGIN).hook(Hook.PlaceholderAPI, "HookTest")
                .placeholder("Name", Player::getName)
                .register();

        // The identifier "HookTest" is matched as "hooktest", and "Name" matches "NAME", so
        // matching ignores case. An unknown placeholder is left in the text unchanged.
        assertEquals("Hi " + player.getName() + " %hooktest_unknown%",
                PlaceholderAPI.setPlaceholders(player, "Hi %hooktest_NAME% %hooktest_unknown%"));
    }

    @Test
    void withoutPlaceholderApiAnErrorIsLoggedAndNothingRegisters() {
        Bukkit.getPluginManager().disablePlugin(TestPlugin.PAPI);
        try {
            var records = TestPlugin.logged(Bukkit.getLogger(), () -> HookManager.of(TestPlugin.PLUGIN)
                    .hook(Hook.PlaceholderAPI, "absent").placeholder("x", p -> "x").register());
            assertTrue(records.stream().anyMatch(r -> r.getLevel() == Level.SEVERE && r.getMessage().contains("absent")));
        } finally {
            // PlaceholderAPI is re-enabled in finally so the other tests find it running.
            Bukkit.getPluginManager().enablePlugin(TestPlugin.PAPI);
        }
        // The failed registration leaves no expansion under "absent".
        assertFalse(TestPlugin.PAPI.getExpansions().containsKey("absent"));
    }
}
