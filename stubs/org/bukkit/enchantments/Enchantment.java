// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.enchantments;

/**
 * An enum here, unlike Bukkit's Enchantment, so valueOf and switch work only against this stub.
 */
public enum Enchantment {
    PROTECTION, SHARPNESS, SMITE, KNOCKBACK, FIRE_ASPECT, LOOTING, EFFICIENCY, SILK_TOUCH, UNBREAKING, FORTUNE, MENDING
}
