/*
 * Drives ExoMenu, PaginatedExoMenu, MenuHelper and ActionUtil through a joined test player whose
 * click() returns the fired InventoryClickEvent. It checks slot placement and click handlers,
 * paging and page buttons, config-driven filler, decorations and navigation with placeholders, the
 * static paging arithmetic, and each action line type. config() writes YAML into the plugin data
 * folder before loading it, so each test controls its file's contents.
 */
package com.velroro.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velroro.library.config.ExoConfig;
import com.velroro.library.menu.ExoMenu;
import com.velroro.library.menu.MenuHelper;
import com.velroro.library.menu.PaginatedExoMenu;
import com.velroro.library.util.ActionUtil;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MenuTest {

    private static ExoConfig config(String name, String yaml) throws Exception {
        Files.createDirectories(TestPlugin.PLUGIN.getDataFolder().toPath());
        Files.writeString(TestPlugin.PLUGIN.getDataFolder().toPath().resolve(name), yaml);
        return new ExoConfig(name);
    }

    @Test
    void menuItemsRunTheirHandlersWhenClicked() {
        List<String> clicks = new ArrayList<>();
        // The menu is given a function from the inventory holder to a new inventory, so it can
        // create the inventory itself.
        ExoMenu menu = new ExoMenu(owner -> Bukkit.createInventory(owner, 9, "Menu"));
        // addContent takes the first free slot, 0 here, and setContent places the dirt at slot 5.
        menu.addContent(new ItemStack(Material.STONE), e -> clicks.add("stone"));
        menu.setContent(5, new ItemStack(Material.DIRT), e -> clicks.add("dirt"));
        Player player = TestPlugin.join();
        menu.open(player);

        assertSame(menu.getInventory(), player.getOpenedInventory());
        assertEquals(Material.STONE, menu.getInventory().getItem(0).getType());
        // A click on a plain menu item runs its handler without cancelling the event.
        assertFalse(player.click(0).isCancelled());
        player.click(5);
        // Slot 3 is empty and has no handler, so nothing is added to clicks.
        player.click(3);
        assertEquals(List.of("stone", "dirt"), clicks);

        menu.setTitle("Renamed");
        assertEquals("Renamed", menu.getInventory().getTitle());
        // After setTitle the renamed inventory still holds the item at slot 5.
        assertEquals(Material.DIRT, menu.getInventory().getItem(5).getType());
        menu.clearContent();
        player.click(5);
        // clearContent also drops the handlers, so clicking slot 5 adds nothing.
        assertEquals(2, clicks.size());

        ExoMenu hopper = new ExoMenu(owner -> Bukkit.createInventory(owner, InventoryType.HOPPER, "Hopper"));
        // A null handler is accepted, and renaming keeps the HOPPER type and the item at slot 4.
        hopper.setItem(4, new ItemStack(Material.STONE), null);
        hopper.setTitle("Renamed hopper");
        assertEquals(InventoryType.HOPPER, hopper.getInventory().getType());
        assertEquals(Material.STONE, hopper.getInventory().getItem(4).getType());
    }

    @Test
    void paginatedMenuPagesWithItsButtons() {
        PaginatedExoMenu menu = new PaginatedExoMenu(18, "Pages");
        IntStream.rangeClosed(1, 19).forEach(i -> menu.addContent(new ItemStack(Material.EMERALD, i), e -> { }));
        menu.previousPageItem(9, page -> new ItemStack(Material.ARROW, page));
        menu.nextPageItem(17, page -> new ItemStack(Material.ARROW, page));
        Player player = TestPlugin.join();
        menu.open(player);

        // With nine content slots per page, 19 items need ceil(19 / 9) = 3 pages, and page 3 holds
        // only item 19.
        assertEquals(3, menu.lastPage());
        assertEquals(1, menu.getInventory().getItem(0).getAmount());
        // The page functions receive the target page. Page 1 has no previous button, and its next
        // button has amount 2.
        assertNull(menu.getInventory().getItem(9));
        assertEquals(2, menu.getInventory().getItem(17).getAmount());

        menu.updateTitle(player, "Book");
        player.click(17);
        player.click(17);
        assertSame(menu.getInventory(), player.getOpenedInventory());
        // The title set by updateTitle persists across page turns, and the same inventory object
        // stays open.
        assertEquals("Book", player.getOpenedInventory().getTitle());
        assertTrue(menu.isLastPage());
        assertEquals(19, menu.getInventory().getItem(0).getAmount());
        assertNull(menu.getInventory().getItem(1));
        assertNull(menu.getInventory().getItem(17));
        // On the last page the next button is gone, and the previous button shows 2.
        assertEquals(2, menu.getInventory().getItem(9).getAmount());

        // the last page empties when content shrinks, and the page falls back
        menu.clearContent();
        IntStream.rangeClosed(1, 9).forEach(i -> menu.addContent(new ItemStack(Material.DIRT, i), e -> { }));
        // After refresh, nine items fit on one page, so the current page falls back to 1 and the
        // previous button disappears.
        menu.refresh();
        assertEquals(1, menu.currentPage());
        assertTrue(menu.isLastPage());
        assertNull(menu.getInventory().getItem(9));

        menu.setTitle("Stored");
        // setTitle does not replace the title applied by updateTitle on the open inventory.
        assertEquals("Book", menu.getInventory().getTitle());

        PaginatedExoMenu hopper = new PaginatedExoMenu(InventoryType.HOPPER, "Hopper");
        IntStream.rangeClosed(1, 3).forEach(i -> hopper.addContent(new ItemStack(Material.STONE, i), e -> { }));
        hopper.open(player);
        // The HOPPER variant lays out its three items in slots 0 to 2.
        assertEquals(3, hopper.getInventory().getItem(2).getAmount());
    }

    @Test
    void helperRendersConfiguredItemsAndRunsTheirClicks() throws Exception {
        ExoConfig config = config("menu.yml", """
                gui:
                  filler:
                    material: gray_stained_glass_pane
                    display-name: " "
                    slots: "0-2,6-8"
                  decorations:
                    info:
                      material: book
                      display-name: "&6Hello <player>"
                      lore: ["&7Coins: <coins>"]
                      slots: "4"
                      actions:
                        - "[message] &aThanks"
                        - "[close]"
                  navigation:
                    next-page:
                      material: arrow
                      slots: "8"
                """);
        ExoMenu menu = new ExoMenu(owner -> Bukkit.createInventory(owner, 9, "Helper"));
        Player player = TestPlugin.join();
        List<String> navigated = new ArrayList<>();
        // The filler's "0-2,6-8" range fills slots 0-2 and 6-8, leaving slot 3 empty. The
        // decoration at slot 4 overrides nothing, and navigation then places the arrow at slot 8
        // over the filler. <player> and <coins> are replaced from placeholder() and
        // withPlaceholders().
        MenuHelper.of(player, menu, config)
                .placeholder("player", player.getName())
                .withPlaceholders(Map.of("coins", "12"))
                .applyFiller("gui.filler")
                .applyDecorations("gui.decorations")
                .applyNavigation(MenuHelper.NavigationType.NEXT_PAGE.handler(e -> navigated.add("next")));
        menu.open(player);
        // another viewer's menu with its own handler leaves this menu's button alone
        MenuHelper.of(TestPlugin.join(), new ExoMenu(owner -> Bukkit.createInventory(owner, 9, "Other")), config)
                .applyNavigation(MenuHelper.NavigationType.NEXT_PAGE.handler(e -> navigated.add("other")));

        assertEquals(Material.GRAY_STAINED_GLASS_PANE, menu.getInventory().getItem(1).getType());
        assertNull(menu.getInventory().getItem(3));
        ItemStack info = menu.getInventory().getItem(4);
        assertEquals(Material.BOOK, info.getType());
        assertEquals("§6Hello " + player.getName(), info.getItemMeta().getDisplayName());
        assertEquals(List.of("§7Coins: 12"), info.getItemMeta().getLore());
        assertEquals(Material.ARROW, menu.getInventory().getItem(8).getType());

        // Clicks on filler, navigation and decoration slots are all cancelled.
        assertTrue(player.click(0).isCancelled());
        InventoryClickEvent navigation = player.click(8);
        assertTrue(navigation.isCancelled());
        // Only this menu's handler ran, once, and the "other" handler did not fire.
        assertEquals(List.of("next"), navigated);
        assertTrue(player.click(4).isCancelled());
        // The decoration's actions ran in order: the message was shown, then [close] closed the
        // menu.
        assertTrue(player.getShown().contains("chat: §aThanks"));
        assertNull(player.getOpenedInventory());
    }

    @Test
    void pagingArithmeticAtItsEdges() {
        List<Integer> items = IntStream.range(0, 25).boxed().toList();
        // Pages are 1-based, so page 3 of size 10 is indices 20-24. Page 4 is past the end and
        // page 0 is before the start, and both give an empty list.
        assertEquals(List.of(20, 21, 22, 23, 24), MenuHelper.page(items, 3, 10));
        assertEquals(List.of(), MenuHelper.page(items, 4, 10));
        assertEquals(List.of(), MenuHelper.page(items, 0, 10));
        // maxPages rounds up, 25 / 10 giving 3, and never returns less than 1, even for 0 items.
        assertEquals(3, MenuHelper.maxPages(25, 10));
        assertEquals(2, MenuHelper.maxPages(20, 10));
        assertEquals(1, MenuHelper.maxPages(0, 10));
        // getPaged clamps the page: 9 becomes the last page 3, and -1 becomes page 1.
        assertEquals(List.of(20, 21, 22, 23, 24), MenuHelper.getPaged(items, 9, 10));
        assertEquals(List.of(0, 1), MenuHelper.getPaged(items.subList(0, 2), -1, 10));
        assertTrue(MenuHelper.hasNextPage(2, 25, 10));
        assertFalse(MenuHelper.hasNextPage(3, 25, 10));
        // Known placeholders are replaced and colour codes translated, unknown ones like <x> stay
        // as written, and null text parses to "".
        assertEquals("§cHi Bob <x>", MenuHelper.parse("&cHi <name> <x>", Map.of("name", "Bob")));
        assertEquals("", MenuHelper.parse(null, Map.of()));
        // An empty section renders as PAPER with a white, empty display name.
        ItemStack plain = MenuHelper.renderItem(new YamlConfiguration().createSection("empty"), Map.of());
        assertEquals(Material.PAPER, plain.getType());
        assertEquals("§f", plain.getItemMeta().getDisplayName());
    }

    @Test
    void eachActionLineTakesEffect() throws Exception {
        ExoConfig config = config("actions.yml", """
                actions:
                  - "[message] &eHi"
                  - "[command] spawn"
                  - "[sound] entity_player_levelup"
                  - "[close]"
                  - "[fly] away"
                """);
        Player player = TestPlugin.join();
        player.openInventory(Bukkit.createInventory(null, 9, "Open"));

        var records = TestPlugin.logged(TestPlugin.PLUGIN.getLogger(),
                () -> ActionUtil.action(TestPlugin.PLUGIN, player, "actions", config));

        // Recorded entries 1 to 4 follow the action lines in order, and the sound name is
        // upper-cased and played at volume 1.0 and pitch 1.0.
        assertEquals(List.of("chat: §eHi", "command: /spawn", "sound: ENTITY_PLAYER_LEVELUP (volume 1.0, pitch 1.0)",
                "closed inventory \"Open\""), player.getShown().subList(1, 5));
        // The unknown "[fly]" line is logged with its full text rather than stopping the other
        // actions.
        assertTrue(records.stream().anyMatch(r -> r.getMessage().contains("[fly] away")));
    }

}
