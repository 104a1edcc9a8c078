/*
 * Defines a one-method resolver that turns a command execution context into a value of T, or
 * throws InvalidCommandArgument.
 */
package com.velroro.library.commandutil.contexts;

import com.velroro.library.commandutil.CommandExecutionContext;
import com.velroro.library.commandutil.CommandIssuer;
import com.velroro.library.commandutil.InvalidCommandArgument;

@FunctionalInterface
public interface ContextResolver<T, C extends CommandExecutionContext<?, ? extends CommandIssuer>> {

    T getContext(final C context) throws InvalidCommandArgument;

}
