package com.velroro.library.commandutil;

/**
 * The context a command runs in, handed to a
 * {@link com.velroro.library.commandutil.contexts.ContextResolver}.
 *
 * @param <CEC> the context type itself
 * @param <I>   the issuer type
 */
public class CommandExecutionContext<CEC extends CommandExecutionContext<CEC, I>, I extends CommandIssuer> {
}
