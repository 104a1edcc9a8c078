package com.velroro.library.commandutil;

/**
 * Whoever issues a command: a player, the console or a command block.
 */
public interface CommandIssuer {
}
