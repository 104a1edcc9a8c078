/*
 * A checked exception that carries only a message describing the rejected command argument.
 */
package com.velroro.library.commandutil;

/**
 * Thrown by a resolver when a command argument cannot be turned into the value it asks for.
 */
public class InvalidCommandArgument extends Exception {

    /**
     * @param message what was wrong with the argument
     */
    public InvalidCommandArgument(String message) {
        super(message);
    }
}
