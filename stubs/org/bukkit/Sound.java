// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_VILLAGER_NO, UI_BUTTON_CLICK, BLOCK_NOTE_BLOCK_PLING
}
