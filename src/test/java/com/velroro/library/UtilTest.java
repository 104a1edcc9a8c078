/*
 * Checks the utility classes on a joined player and on plain values: sounds, potion effects,
 * index-based list rotation, time formats, the server version string and a command context
 * resolver. Each test joins a fresh player through TestPlugin.join, so messages and effects shown
 * to one player never mix between tests.
 */
package com.velroro.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velroro.library.commandutil.CommandExecutionContext;
import com.velroro.library.commandutil.CommandIssuer;
import com.velroro.library.commandutil.InvalidCommandArgument;
import com.velroro.library.commandutil.contexts.ContextResolver;
import com.velroro.library.commandutil.contexts.OnlinePlayer;
import com.velroro.library.util.PotionUtil;
import com.velroro.library.util.RotationUtil;
import com.velroro.library.util.ServerVersionUtil;
import com.velroro.library.util.SoundUtil;
import com.velroro.library.util.time.FormatType;
import com.velroro.library.util.time.TimeFormatUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class UtilTest {

    @Test
    void soundsReachThePlayerAndBadNamesTellThem() {
        Player player = TestPlugin.join();
        // A valid sound with volume, pitch and location reaches the player as one shown "sound:"
        // line.
        SoundUtil.play(player).sound(Sound.UI_BUTTON_CLICK).volume(0.5f).pitch(2f).at(new Location(1, 2, 3)).play();
        // The later bad name replaces the good sound. play then sends the red "No valid sound
        // set." chat line and plays nothing, as the expected list shows.
        SoundUtil.play(player).sound(Sound.UI_BUTTON_CLICK).sound("no_such_sound").play();

        assertEquals(List.of("sound: UI_BUTTON_CLICK (volume 0.5, pitch 2.0)", "chat: §cNo valid sound set."), player.getShown());
    }

    @Test
    void potionEffectsAreAddedInTicksCheckedAndRemoved() {
        Player player = TestPlugin.join();
        // Durations are given in seconds and stored in ticks at 20 per second: 5 s is 100 ticks.
        PotionUtil.addPotionEffect(player, PotionEffectType.SPEED, 5, 1, false, true);
        assertEquals(100, player.getPotionEffect(PotionEffectType.SPEED).getDuration());
        // Adding again replaces the effect even with a lower amplifier: 30 s gives 600 ticks.
        PotionUtil.addPotionEffect(player, PotionEffectType.SPEED, 30, 0, false, true);
        assertEquals(600, player.getPotionEffect(PotionEffectType.SPEED).getDuration());
        assertTrue(PotionUtil.hasPotionEffect(player, PotionEffectType.SPEED));
        PotionUtil.removePotionEffect(player, PotionEffectType.SPEED);
        assertFalse(PotionUtil.hasPotionEffect(player, PotionEffectType.SPEED));

        // A null player or a null effect type must be ignored without throwing, and a null player
        // never has an effect.
        PotionUtil.addPotionEffect(null, PotionEffectType.SPEED, 5, 0, false, false);
        PotionUtil.removePotionEffect(player, null);
        assertFalse(PotionUtil.hasPotionEffect(null, PotionEffectType.SPEED));
    }

    @Test
    void rotationWrapsBothWays() {
        List<String> list = List.of("a", "b", "c");
        AtomicInteger index = new AtomicInteger();
        // The index starts at 0, and the peek methods read a neighbour without moving it.
        assertEquals("a", RotationUtil.current(list, index));
        assertEquals("c", RotationUtil.peekPrevious(list, index));
        assertEquals("b", RotationUtil.peekNext(list, index));
        // previous moves the index from 0 to -1 and returns "c", so a negative index wraps to the
        // end of the list.
        assertEquals("c", RotationUtil.previous(list, index));
        assertEquals(-1, index.get());
        // next from -1 moves to 0. Three more calls reach 3, which wraps back to "a".
        assertEquals("a", RotationUtil.next(list, index));
        assertEquals("b", RotationUtil.next(list, index));
        assertEquals("c", RotationUtil.next(list, index));
        assertEquals("a", RotationUtil.next(list, index));
        // An empty list gives null rather than throwing.
        assertNull(RotationUtil.next(List.of(), index));
    }

    /**
     * Each row is millis, format and expected text; 3725000 ms is 1 h 2 min 5 s. Some rows show
     * rounding down: 2550 ms in TICKS is 2 s plus 550 ms, which is 11 whole 50 ms ticks; 59999 ms
     * gives 59s; 500 ms in READABLE gives 0 seconds. COMPACT shows 3725000 ms as 1h 2m without
     * seconds. AUTO picks the largest whole unit: 999 ms, 59 s, 1 h. -1 ms in CLOCK gives 0s.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "3725000 | CLOCK        | 1:02:05",
            "65000   | CLOCK        | 1:05",
            "12345   | FRIENDLY     | in 12 seconds",
            "3000    | FRIENDLY     | just now",
            "7200000 | FRIENDLY     | in 2 hours",
            "45000   | COMPACT      | 45s",
            "165000  | COMPACT      | 2m 45s",
            "3725000 | COMPACT      | 1h 2m",
            "3725000 | SUFFIXED     | 1h2m",
            "3000    | TICKS        | 0h 0m 3s 0t",
            "2550    | TICKS        | 0h 0m 2s 11t",
            "500     | READABLE     | 0 seconds",
            "3661000 | READABLE     | 1 hour, 1 minute, 1 second",
            "3725000 | VERBOSE      | 1 hour 2 minutes 5 seconds",
            "3725000 | HMS          | 01:02:05",
            "3725000 | LOG          | [01:02:05]",
            "3725000 | MIN_SEC      | 62:05",
            "2345    | MS           | 2345ms",
            "59999   | SECONDS_ONLY | 59s",
            "420000  | MINUTES_ONLY | 7m",
            "7200000 | HOURS_ONLY   | 2h",
            "999     | AUTO         | 999ms",
            "59999   | AUTO         | 59s",
            "3600000 | AUTO         | 1h",
            "3723000 | MINIMAL      | 1h2m3s",
            "3600000 | MINIMAL      | 1h",
            "172800000 | SHORT      | 2d",
            "165000  | COUNTDOWN    | in 2m 45s",
            "0       | AGO          | 0 seconds ago",
            "7200000 | SHORT_AGO    | 2h ago",
            "-1      | CLOCK        | 0s",
    })
    void timeFormats(long millis, FormatType type, String expected) {
        assertEquals(expected, TimeFormatUtil.format(millis, type));
    }

    @Test
    void serverVersionIsReadFromTheServer() {
        // The test server reports v1_21_R3.
        assertEquals("v1_21_R3", ServerVersionUtil.getVersion());
        assertTrue(ServerVersionUtil.isVersionAtLeast("v1_20_R1"));
        // Versions compare by number, not by text. As strings "v1_21_R3" sorts before "v1_8_R3",
        // yet 1.21 must count as at least 1.8.
        assertTrue(ServerVersionUtil.isVersionAtLeast("v1_8_R3"));
        assertTrue(ServerVersionUtil.isVersionAtLeast("v1_21_R3"));
        // A later minor version than the server's is not reached.
        assertFalse(ServerVersionUtil.isVersionAtLeast("v1_22_R1"));
    }

    /**
     * Binds the context type to itself and carries the raw argument and the player the resolver
     * needs.
     */
    static final class Context extends CommandExecutionContext<Context, CommandIssuer> {
        final String argument;
        final Player player;

        Context(String argument, Player player) {
            this.argument = argument;
            this.player = player;
        }
    }

    @Test
    void resolversCanBeWrittenAgainstTheCommandTypes() throws InvalidCommandArgument {
        // Accepts the argument only when it equals the player's name, wrapping that player; any
        // other argument is an invalid command argument.
        ContextResolver<OnlinePlayer, Context> resolver = context -> {
            if (!context.player.getName().equals(context.argument)) {
                throw new InvalidCommandArgument("No player " + context.argument);
            }
            return new OnlinePlayer(context.player);
        };
        Player player = TestPlugin.join();

        // The resolved OnlinePlayer must hold the very same Player object.
        assertSame(player, resolver.getContext(new Context(player.getName(), player)).getPlayer());
        assertThrows(InvalidCommandArgument.class, () -> resolver.getContext(new Context("nobody", player)));
    }
}
