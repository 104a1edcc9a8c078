/*
 * Gives an MCTiming whose start returns the same object and whose stop does nothing.
 */
package com.velroro.library.commandutil.lib.timings;

class EmptyTiming extends MCTiming {

    @Override
    public final MCTiming startTiming() {
        return this;
    }

    @Override
    public final void stopTiming() {
        // no implementation
    }
}
