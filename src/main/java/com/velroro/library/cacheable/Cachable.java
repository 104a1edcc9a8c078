/*
 * Each instance owns a separate ConcurrentHashMap that all its methods read and write, so threads
 * can share one cache without further locking.
 */
package com.velroro.library.cacheable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A thread-safe key-value cache.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public final class Cachable<K, V> {

    /**
     * A ConcurrentHashMap accepts no null keys or values, so passing a null to cache or ensure
     * throws NullPointerException.
     */
    private final Map<K, V> VALUES = new ConcurrentHashMap<>();

    /**
     * Creates an empty cache.
     *
     * @return a new cache
     */
    @NotNull
    public static <K, V> Cachable<K, V> of() {
        return new Cachable<>();
    }

    /**
     * Gets the value cached under a key.
     *
     * @param key the key
     * @return the value, or {@code null} when the key is absent
     */
    @Nullable
    public V val(@NotNull K key) {
        // Null is never stored, so a null result always means the key is absent.
        return VALUES.get(key);
    }

    /**
     * Gets the value cached under a key, computing and storing it only when the key is absent.
     *
     * @param key      the key
     * @param function computes the value from the key
     * @return the cached or computed value
     */
    public V ensure(@NotNull K key, @NotNull Function<? super K, ? extends V> function) {
        // computeIfAbsent runs the function at most once per absent key, even when threads race. A
        // null result stores nothing and is returned as null, so the next call computes it again.
        return VALUES.computeIfAbsent(key, function);
    }

    /**
     * Stores a value under a key, replacing any earlier one.
     *
     * @param key   the key
     * @param value the value
     */
    public void cache(@NotNull K key, @NotNull V value) {
        // When two threads cache the same key, the value from whichever put ran last remains.
        VALUES.put(key, value);
    }

    /**
     * Removes every entry.
     */
    public void clear() {
        VALUES.clear();
    }
}
