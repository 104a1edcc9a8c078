package com.velroro.library.commandutil.lib.timings;

/**
 * Times a piece of work between {@link #startTiming()} and {@link #stopTiming()}.
 */
public abstract class MCTiming {

    /**
     * @return this timing, started
     */
    public abstract MCTiming startTiming();

    /**
     * Stops this timing.
     */
    public abstract void stopTiming();
}
