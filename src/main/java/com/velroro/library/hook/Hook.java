package com.velroro.library.hook;

/**
 * Supported hook types for external plugin integrations.
 *
 * <p>Currently only {@link #PlaceholderAPI} is supported out of the box.
 * Each type corresponds to a {@linkplain com.velroro.library.hook.types builder class}
 * that handles the actual registration.</p>
 *
 * @see HookManager#hook(Hook, String)
 */
public enum Hook {
    /** PlaceholderAPI expansion hook. */
    PlaceholderAPI
}
