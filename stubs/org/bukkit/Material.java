// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit;

public enum Material {
    /**
     * A small subset of Bukkit's constants.
     */
    AIR, STONE, DIRT, PAPER, BOOK, ARROW, BARRIER, CHEST, COMPASS, EMERALD, DIAMOND, GOLD_INGOT, DIAMOND_SWORD,
    PLAYER_HEAD, GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE,
    SHULKER_BOX, WHITE_SHULKER_BOX, RED_SHULKER_BOX, BLUE_SHULKER_BOX
}
