package com.velroro.library.commandutil.lib.expiringmap;

/**
 * Unlike EntryLoader, each loaded value carries its own expiration through the returned
 * ExpiringValue, and null loads nothing.
 */
public interface ExpiringEntryLoader<K, V> {

  /**
   * Load a single entry into the ExpiringMap. Entries will be loaded in accordance with the
   * returned ExpiringValue.
   *
   * This method should return null if no value should be loaded for the given key.
   *
   * @param key the key whose value should be loaded
   * @return the value to be loaded into the map for the given key, or null if no value should be
   *     loaded
   */
  public ExpiringValue<V> load(K key);
}
