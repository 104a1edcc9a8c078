/*
 * A sample plugin built on the library: on enable it loads its config and exposes a coins
 * placeholder, and openShop builds a paged shop menu whose clicks are cancelled. The config field
 * links them, since the placeholder, the shop title and the welcome listener all read it.
 */
package com.velroro.example;

import com.velroro.library.ExoPlugin;
import com.velroro.library.config.ExoConfig;
import com.velroro.library.hook.Hook;
import com.velroro.library.hook.HookManager;
import com.velroro.library.item.ItemBuilder;
import com.velroro.library.menu.PaginatedExoMenu;
import com.velroro.library.text.ExoText;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * The example plugin: a bundled config, a PlaceholderAPI hook, a paginated shop menu, and
 * {@link WelcomeListener}, which the library registers by itself.
 */
public final class ExamplePlugin extends ExoPlugin {

    private ExoConfig config;

    @Override
    public void onEnable() {
        // super.onEnable() runs first because it records this plugin as ExoPlugin.instance(),
        // which WelcomeListener reads, and registers the menu click listener that the shop depends
        // on.
        super.onEnable();
        config = new ExoConfig("config.yml");
        // The lambda reads the config each time the placeholder is resolved, and every player gets
        // the same value because the player argument is unused.
        HookManager.of(this)
                .hook(Hook.PlaceholderAPI, "example")
                .placeholder("coins", player -> String.valueOf(config.getInt("coins")))
                .register();
    }

    /**
     * Null until onEnable has run.
     */
    public ExoConfig config() {
        return config;
    }

    /**
     * Opens a shop of 25 items, 18 a page, with page buttons in the bottom row.
     */
    public void openShop(Player player) {
        PaginatedExoMenu menu = new PaginatedExoMenu(27, ExoText.parseLegacy(config.getString("shop-title", "Shop")));
        for (int i = 1; i <= 25; i++) {
            // Offer i is a stack of i emeralds, so offer 25 holds 25. At 18 a page, the 25 offers
            // fill two pages, the second holding 7. Cancelling the click keeps the player from
            // taking an item out of the menu.
            menu.addContent(new ItemBuilder(Material.EMERALD).name("&aOffer " + i).amount(i).build(),
                    event -> event.setCancelled(true));
        }
        // Slots 18 and 26 are the two ends of the bottom row of a 27-slot menu; each button's name
        // is built from the page number its function is given.
        menu.previousPageItem(18, page -> new ItemBuilder(Material.ARROW).name("&eBack to page " + page).build());
        menu.nextPageItem(26, page -> new ItemBuilder(Material.ARROW).name("&eOn to page " + page).build());
        menu.open(player);
    }
}
