/*
 * Extends ContextResolver with no added methods; it only gives a resolver a separate type that
 * other code can test for.
 */
package com.velroro.library.commandutil.contexts;

import com.velroro.library.commandutil.CommandExecutionContext;
import com.velroro.library.commandutil.CommandIssuer;

public interface IssuerAwareContextResolver<T, C extends CommandExecutionContext<?, ? extends CommandIssuer>> extends ContextResolver<T, C> {
    // Just a marker interface
}
