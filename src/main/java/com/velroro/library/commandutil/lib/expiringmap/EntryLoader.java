package com.velroro.library.commandutil.lib.expiringmap;

/**
 * Values loaded here take the map's default expiration; ExpiringEntryLoader sets it per entry.
 */
public interface EntryLoader<K, V> {

  /**
   * Load a single entry into the ExpiringMap. Loaded entries will be subject to the map's default
   * expiration settings.
   *
   * @param key the key whose value should be loaded
   * @return the value to be loaded into the map for the given key, or null if no value should be
   *     loaded
   */
  public V load(K key);
}
