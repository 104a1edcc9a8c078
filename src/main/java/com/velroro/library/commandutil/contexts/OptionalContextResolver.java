package com.velroro.library.commandutil.contexts;

import com.velroro.library.commandutil.CommandExecutionContext;
import com.velroro.library.commandutil.CommandIssuer;

/**
 * An optional context resolver is a resolver which will return null instead of throwing an
 * exception if it can't resolve the context given to it.
 *
 * @param <T> The return type of the resolver.
 * @param <C> The subclass of {@link CommandExecutionContext} used by the command manager.
 */
public interface OptionalContextResolver<T, C extends CommandExecutionContext<?, ? extends CommandIssuer>> extends ContextResolver<T, C> {
    // Just a marker interface
}
