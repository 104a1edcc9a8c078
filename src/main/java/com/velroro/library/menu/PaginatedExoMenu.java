package com.velroro.library.menu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * PaginatedExoMenu is an extension of ExoMenu that supports pagination
 * It allows setting any number of pages with click handlers
 *
 * By default every slot except the bottom row (at least 9 slots) is
 * used to display the content
 *
 * You can override this behavior by calling the setContentSlots method
 * where a list of all slots where the content should be
 * The code iterates through these slots as the content is added
 */
public class PaginatedExoMenu extends ExoMenu {

    private final List<ItemStack> contentItems = new ArrayList<>();
    private final List<Consumer<InventoryClickEvent>> contentHandlers = new ArrayList<>();
    private List<Integer> contentSlots;
    private int page = 1;
    private IntFunction<ItemStack> previousPageItem;
    private IntFunction<ItemStack> nextPageItem;
    private int previousPageSlot = -1;
    private int nextPageSlot = -1;
    private String title;

    public PaginatedExoMenu(int size) {
        this(owner -> Bukkit.createInventory(owner, size));
    }

    public PaginatedExoMenu(int size, String title) {
        this(owner -> Bukkit.createInventory(owner, size, title));
        this.title = title;
    }

    public PaginatedExoMenu(InventoryType type) {
        this(owner -> Bukkit.createInventory(owner, type));
    }

    public PaginatedExoMenu(InventoryType type, String title) {
        this(owner -> Bukkit.createInventory(owner, type, title));
        this.title = title;
    }

    public PaginatedExoMenu(Function<PaginatedExoMenu, Inventory> inventoryFunction) {
        super(paginatedExoMenu -> inventoryFunction.apply((PaginatedExoMenu) paginatedExoMenu));
        // Default slots are all but the bottom row, with at least 9 and at most the size. For
        // example, size 54 gives slots 0 to 44, size 9 gives slots 0 to 8, and a hopper 0 to 4.
        contentSlots = IntStream.range(0, Math.min(getInventory().getSize(), Math.max(9, getInventory().getSize() - 9))).boxed().collect(Collectors.toList());
    }

    @Override
    public void addContent(ItemStack item, Consumer<InventoryClickEvent> clickHandler) {
        // Items and handlers are kept as parallel lists. Index i of each belongs together.
        contentItems.add(item);
        contentHandlers.add(clickHandler);
    }

    @Override
    public void addContent(Collection<ItemStack> content, Collection<Consumer<InventoryClickEvent>> clickHandlers) {
        // Both collections must have the same size and order, or handlers shift against their
        // items.
        contentItems.addAll(content);
        contentHandlers.addAll(clickHandlers);
    }

    @Override
    public void setContent(int index, ItemStack item, Consumer<InventoryClickEvent> clickHandler) {
        // The index must already exist. The change shows only at the next openPage.
        contentItems.set(index, item);
        contentHandlers.set(index, clickHandler);
    }

    /**
     * Removes all items and click handlers from the paginated content
     */
    @Override
    public void clearContent() {
        contentItems.clear();
        contentHandlers.clear();
    }

    public void openPrevious() {
        openPage(page - 1);
    }

    public void openNext() {
        openPage(page + 1);
    }

    public void openPage(int page) {
        int lastPage = lastPage();
        // Clamped to the range 1 to lastPage. With no content lastPage is 0, so the page becomes
        // 1.
        this.page = Math.max(1, Math.min(page, lastPage));

        // First content index for this page. For example, 45 slots on page 3 starts at 90.
        int index = contentSlots.size() * (this.page - 1);
        // set main page content
        for (int slot : contentSlots) {
            // Slots past the end of the content are cleared, so a short last page shows no
            // leftovers from the previous page.
            if (index >= contentItems.size()) {
                removeItem(slot);
                continue;
            }
            setItem(slot, contentItems.get(index), contentHandlers.get(index));
            ++index;
        }

        // previous page item
        if (this.page > 1 && previousPageItem != null) {
            setItem(previousPageSlot, previousPageItem.apply(this.page - 1), e -> openPrevious());
        } else if (previousPageSlot >= 0) {
            removeItem(previousPageSlot);
        }

        // next page item
        if (this.page < lastPage && nextPageItem != null) {
            setItem(nextPageSlot, nextPageItem.apply(this.page + 1), e -> openNext());
        } else if (nextPageSlot >= 0) {
            removeItem(nextPageSlot);
        }
        this.onPageChange(this.page);
    }

    /**
     * Does not re-render, so call refresh afterwards. The list must not be empty, because lastPage
     * divides by its size.
     */
    public void setContentSlots(List<Integer> contentSlots) {
        this.contentSlots = Objects.requireNonNull(contentSlots, "contentSlots");
    }

    /**
     * Sets the previous page item in the inventory.
     * The item is displayed when the user is past the first page.
     *
     * @param slot the inventory slot
     * @param item the item to display when pagination is possible
     */
    public void previousPageItem(int slot, IntFunction<ItemStack> item) {
        // Checked against the current inventory size.
        if (slot < 0 || slot >= getInventory().getSize()) {
            throw new IllegalArgumentException("Invalid slot: " + slot);
        }
        this.previousPageSlot = slot;
        this.previousPageItem = item;
    }

    /**
     * Sets the previous page item in the inventory.
     * The item is displayed when the user is past the first page.
     *
     * @param item the item to display when pagination is possible
     */
    public void previousPageItem(IntFunction<ItemStack> item) {
        this.previousPageItem = item;
    }

    /**
     * Sets the previous page item in the inventory.
     * The item is displayed when the user is past the first page.
     *
     * @param slot the inventory slot
     * @param item the item to display when pagination is possible
     */
    public void previousPageItem(int slot, ItemStack item) {
        previousPageItem(slot, page -> item);
    }

    /**
     * Sets the previous page item in the inventory.
     * The item is displayed when the user is past the first page.
     *
     * @param item the item to display when pagination is possible
     */
    public void previousPageItem(ItemStack item) {
        previousPageItem(page -> item);
    }

    /**
     * Moves the button without changing its item.
     */
    public void previousPageSlot(int slot) {
        if (slot < 0 || slot >= getInventory().getSize()) {
            throw new IllegalArgumentException("Invalid slot: " + slot);
        }
        this.previousPageSlot = slot;
    }

    /**
     * Sets the next page item in the inventory.
     * The item is displayed when the user is before the last page.
     *
     * @param slot the inventory slot
     * @param item the item to display when a next page is possible
     */
    public void nextPageItem(int slot, IntFunction<ItemStack> item) {
        if (slot < 0 || slot >= getInventory().getSize()) {
            throw new IllegalArgumentException("Invalid slot: " + slot);
        }
        this.nextPageSlot = slot;
        this.nextPageItem = item;
    }

    /**
     * Sets the next page item in the inventory.
     * The item is displayed when the user is before the last page.
     *
     * @param item the item to display when a next page is possible
     */
    public void nextPageItem(IntFunction<ItemStack> item) {
        this.nextPageItem = item;
    }

    /**
     * Sets the next page item in the inventory.
     * The item is displayed when the user is before the last page.
     *
     * @param slot the inventory slot
     * @param item the item to display when a next page is possible
     */
    public void nextPageItem(int slot, ItemStack item) {
        nextPageItem(slot, page -> item);
    }

    /**
     * Sets the next page item in the inventory.
     * The item is displayed when the user is before the last page.
     *
     * @param item the item to display when a next page is possible
     */
    public void nextPageItem(ItemStack item) {
        nextPageItem(page -> item);
    }

    public void nextPageSlot(int slot) {
        if (slot < 0 || slot >= getInventory().getSize()) {
            throw new IllegalArgumentException("Invalid slot: " + slot);
        }
        this.nextPageSlot = slot;
    }

    @Override
    public void open(Player player) {
        // Renders first so the viewer opens onto the current page.
        this.openPage(page);
        super.open(player);
    }

    /**
     * Called after every render, including open and refresh.
     */
    protected void onPageChange(int newPage) {

    }

    public int currentPage() {
        return page;
    }

    /**
     * Calculates last page number of this menu
     *
     * @return last page number
     */
    public int lastPage() {
        // Ceiling division. For example, 91 items over 45 slots gives 3, and no content gives 0.
        int lastPage = contentItems.size() / contentSlots.size();
        int remainder = contentItems.size() % contentSlots.size();
        return remainder == 0 ? lastPage : lastPage + 1;
    }

    public boolean isFirstPage() {
        return page == 1;
    }

    /**
     * With no content lastPage is 0 while page stays 1, so this returns false.
     */
    public boolean isLastPage() {
        return page == lastPage();
    }

    /**
     * Stores the title of this menu without changing the
     * currently open inventory
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public void updateTitle(Player player, String title) {
        this.title = title;
        // The titled inventory becomes the menu's own, so pages render where the player looks.
        super.setTitle(title);
        player.openInventory(getInventory());
    }

    /**
     * Issues a menu refresh at current page
     */
    public void refresh() {
        // Re-renders at the current page. If content shrank, the page is clamped.
        this.openPage(page);
    }
}
