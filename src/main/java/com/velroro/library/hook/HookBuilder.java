package com.velroro.library.hook;

/**
 * Common contract for all hook builders.
 *
 * <p>Every hook type (e.g., PlaceholderAPI) implements this interface
 * to provide a consistent registration API.</p>
 */
public interface HookBuilder {

    /**
     * Registers the hook with its target plugin.
     * <p>Should gracefully skip registration if the target plugin is not present.</p>
     */
    void register();
}
