package com.velroro.library.commandutil.lib.expiringmap;

/**
 * An enumeration of expiration policies.
 *
 */
public enum ExpirationPolicy {
  
  /**
   * For accessed objects, expire the object if no access is encountered before the elapsed
   * interval.
   */
  ACCESSED,
  
  /**
   * For created objects, expire the object at a given point of time regardless of any other
   * activity before the elapsed interval.
   */
  CREATED
  
}
