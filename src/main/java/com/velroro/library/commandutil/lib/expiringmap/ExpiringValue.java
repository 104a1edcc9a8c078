/*
 * An immutable holder for a value and the expiration settings that come with it. All four fields
 * are set once and read through Lombok getters.
 */
package com.velroro.library.commandutil.lib.expiringmap;

import java.util.concurrent.TimeUnit;

import lombok.Getter;

/**
 * A value with its own expiration, as an {@link ExpiringEntryLoader} loads it.
 *
 * @param <V> the value type
 */
@Getter
public final class ExpiringValue<V> {

    private final V value;
    private final ExpirationPolicy expirationPolicy;
    /**
     * The lifetime is duration counted in timeUnit; for example, 30 with TimeUnit.SECONDS means
     * thirty seconds.
     */
    private final long duration;
    private final TimeUnit timeUnit;

    /**
     * @param value            the value
     * @param expirationPolicy when the clock starts
     * @param duration         how long the value lives
     * @param timeUnit         the unit of the duration
     */
    public ExpiringValue(V value, ExpirationPolicy expirationPolicy, long duration, TimeUnit timeUnit) {
        this.value = value;
        this.expirationPolicy = expirationPolicy;
        this.duration = duration;
        this.timeUnit = timeUnit;
    }
}
