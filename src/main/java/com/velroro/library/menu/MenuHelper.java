/*
 * Builds menu contents from a config file for one viewer and one ExoMenu, and offers static paging
 * helpers for plain lists. A helper is made with of and given placeholders through placeholder or
 * withPlaceholders. It is then told to fill slots with applyFiller, applyDecorations and
 * applyNavigation. Each of these reads a config section, renders one item with the placeholders
 * current at that call, and sets it into every slot its "slots" string lists. Every click on those
 * items is cancelled; decorations then run their configured actions, and navigation buttons call
 * the handler stored on their NavigationType.
 */
package com.velroro.library.menu;

import com.velroro.library.config.ExoConfig;
import com.velroro.library.item.ItemBuilder;
import com.velroro.library.item.MaterialParser;
import com.velroro.library.task.ExoScheduler;
import com.velroro.library.text.ExoText;
import com.velroro.library.util.ActionUtil;
import com.velroro.library.util.MathUtil;
import com.velroro.library.util.SlotParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class MenuHelper {
    private final ExoMenu menu;
    private final Player viewer;

    @NotNull
    private final ExoConfig config;
    /**
     * Shared by every apply call on this helper. A later put with an existing key replaces its
     * value.
     */
    private final Map<String, String> placeholders = new HashMap<>();

    private MenuHelper(Player viewer, ExoMenu menu, @NotNull ExoConfig config) {
        this.viewer = viewer;
        this.menu = menu;
        this.config = config;
    }

    public static MenuHelper of(Player viewer, ExoMenu menu, @NotNull ExoConfig config) {
        return new MenuHelper(viewer, menu, config);
    }

    /**
     * Pages are 1-based. With 25 items and pageSize 10, page 2 gives indexes 10 to 19 and page 3
     * gives 20 to 24, while page 4 starts at 30, past the end, and returns an empty list. A
     * non-empty result is a subList view of items.
     */
    public static <T> List<T> page(List<T> items, int page, int pageSize) {
        if (items == null || items.isEmpty() || pageSize <= 0 || page <= 0) {
            return List.of();
        }

        int start = (page - 1) * pageSize;

        if (start >= items.size()) {
            return List.of();
        }

        return items.subList(start, Math.min(start + pageSize, items.size()));
    }

    /**
     * The division is done in double so ceil sees the remainder: 25 items at 10 per page gives
     * ceil(2.5) = 3.
     */
    public static int maxPages(int totalItems, int pageSize) {

        return MathUtil.clamp(
                (int) Math.ceil((double) totalItems / pageSize),
                1,
                Integer.MAX_VALUE
        );
    }

    public static int clampPage(int page, int maxPages) {

        return MathUtil.clamp(
                page,
                1,
                maxPages
        );
    }

    public static <T> List<T> getPaged(
            List<T> items,
            int page,
            int pageSize
    ) {

        // items must be non-null here, because size() is called before page's own null check.
        int max =
                maxPages(
                        items.size(),
                        pageSize
                );

        // A request such as page 7 for 25 items at 10 per page goes through clampPage with max 3
        // before slicing.
        int safePage =
                clampPage(
                        page,
                        max
                );

        return page(
                items,
                safePage,
                pageSize
        );
    }

    public static boolean hasNextPage(
            int page,
            int totalItems,
            int pageSize
    ) {

        // With 25 items at 10 per page, page 2 gives true and page 3 gives false.
        return page <
                maxPages(
                        totalItems,
                        pageSize
                );
    }

    public static ItemStack renderItem(
            ConfigurationSection section,
            Map<String, String> placeholders
    ) {

        // PAPER is passed as the fallback material.
        Material material =
                MaterialParser.parseOrDefault(
                        section.getString("material"),
                        Material.PAPER
                );

        String name =
                parse(
                        section.getString(
                                "display-name",
                                "&f"
                        ),
                        placeholders
                );

        // A missing lore key gives an empty list from getStringList, so the item gets no lore
        // lines.
        List<String> lore =
                section.getStringList(
                        "lore"
                ).stream()
                        .map(line ->
                                parse(
                                        line,
                                        placeholders
                                )
                        )
                        .toList();

        return new ItemBuilder(material)
                .name(name)
                .lore(lore)
                .build();
    }

    public static String parse(
            String input,
            Map<String, String> placeholders
    ) {

        if (input == null) {
            return "";
        }

        String parsed = input;

        // Each key is matched literally inside angle brackets: with amount mapped to 5, "Cost:
        // <amount>" becomes "Cost: 5". HashMap order is unspecified, so a value that itself
        // contains another placeholder may or may not be replaced.
        for (Map.Entry<String,String> entry :
                placeholders.entrySet()) {

            parsed =
                    parsed.replace(
                            "<" + entry.getKey() + ">",
                            entry.getValue()
                    );
        }

        // Legacy parsing runs after substitution, so placeholder values go through it as well.
        return ExoText.parseLegacy(
                parsed
        );
    }

    /**
     * Items are rendered once per apply call, so placeholders added afterwards do not change items
     * already placed.
     */
    private ItemStack renderItem(
            ConfigurationSection section
    ) {

        return renderItem(
                section,
                placeholders
        );
    }

    public MenuHelper placeholder(
            String key,
            String value
    ) {

        placeholders.put(
                key,
                value
        );

        return this;
    }

    public MenuHelper withPlaceholders(
            Map<String,String> placeholders
    ) {

        this.placeholders.putAll(
                placeholders
        );

        return this;
    }

    public MenuHelper applyFiller(String path) {

        ConfigurationSection section =
                config.getSection(path);

        if (section == null) {
            return this;
        }

        // One ItemStack is rendered here, and the same instance is handed to every listed slot.
        ItemStack item =
                renderItem(section);

        // A missing slots key passes the empty string to SlotParser.
        SlotParser.parse(
                section.getString(
                        "slots",
                        ""
                )
        ).forEach(slot ->
                menu.setItem(
                        slot,
                        item,
                        event ->
                                event.setCancelled(true)
                )
        );

        return this;
    }

    public MenuHelper applyDecorations(String path) {

        ConfigurationSection section =
                config.getSection(path);

        if (section == null) {
            return this;
        }

        for (String key :
                section.getKeys(false)) {

            // Keys that hold plain values rather than subsections are skipped.
            ConfigurationSection sub =
                    section.getConfigurationSection(key);

            if (sub == null) {
                continue;
            }

            ItemStack item =
                    renderItem(sub);

            // Built from the section's current path: a section at "gui.decorations" with key
            // "info" gives "gui.decorations.info.actions".
            String actionPath =
                    section.getCurrentPath()
                            + "."
                            + key
                            + ".actions";

            SlotParser.parse(
                    sub.getString(
                            "slots",
                            ""
                    )
            ).forEach(slot ->
                    menu.setItem(
                            slot,
                            item,
                            event -> {

                                // The click is cancelled before the actions run, so the
                                // cancellation already holds if an action throws.
                                event.setCancelled(true);

                                // viewer is the player given to of, not the player read from the
                                // click event.
                                ActionUtil.action(
                                        ExoScheduler.PLUGIN,
                                        viewer,
                                        actionPath,
                                        config
                                );
                            }
                    )
            );
        }

        return this;
    }

    public MenuHelper applyNavigation(
            NavigationType... types
    ) {

        for (NavigationType type : types) {

            // NEXT_PAGE, for example, reads gui.navigation.next-page.
            ConfigurationSection section =
                    config.getSection(
                            "gui.navigation."
                                    + type.key
                    );

            if (section == null) {
                continue;
            }

            ItemStack item =
                    renderItem(section);

            // The handler is read now, so a later handler() call for another menu leaves these
            // buttons alone.
            Consumer<InventoryClickEvent> handler =
                    type.handler;

            SlotParser.parse(
                    section.getString(
                            "slots",
                            ""
                    )
            ).forEach(slot ->
                    menu.setItem(
                            slot,
                            item,
                            event -> {

                                event.setCancelled(true);

                                handler.accept(event);
                            }
                    )
            );
        }

        return this;
    }

    /**
     * Handlers are stored on the enum constants and shared by every MenuHelper; applyNavigation
     * takes the one set at that moment.
     */
    public enum NavigationType {

        NEXT_PAGE("next-page"),
        PREVIOUS_PAGE("previous-page"),
        CLOSE("close"),
        REFRESH("refresh");

        /**
         * The config key under gui.navigation that applyNavigation reads for this button.
         */
        final String key;

        /**
         * Defaults to a no-op, so a button applied before any handler is set only cancels the
         * click.
         */
        private Consumer<InventoryClickEvent>
                handler = event -> {};

        NavigationType(final String key) {
            this.key = key;
        }

        /**
         * Returns the constant itself, so a call such as NEXT_PAGE.handler(...) can be passed
         * straight to applyNavigation.
         */
        public NavigationType handler(
                Consumer<InventoryClickEvent> handler
        ) {

            this.handler = handler;

            return this;
        }

        public Consumer<InventoryClickEvent>
        getHandler() {

            return handler;
        }
    }
}
