package com.velroro.library.commandutil.lib.expiringmap;

/**
 * Listens for the expiration of entries in an {@link ExpiringMap}.
 * 
 * @param <K>
 * @param <V>
 */
public interface ExpirationListener<K, V> {

  /**
   * Called when an entry is expired from an {@link ExpiringMap}.
   * 
   * @param key
   * @param val
   */
  void expired(K key, V val);

}
