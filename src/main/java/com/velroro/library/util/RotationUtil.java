package com.velroro.library.util;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.experimental.UtilityClass;

/**
 * Utility class for rotating through a list of items in a circular fashion.
 * <p>
 * It allows cycling forward/backward with automatic wraparound,
 * and does not modify the original list.
 */
@UtilityClass
public class RotationUtil {

    /**
     * Returns the current element based on the index pointer.
     *
     * @param list  The list to get the current element from.
     * @param index The rotation index.
     * @param <T>   The type of elements in the list.
     * @return The current element, or null if the list is null or empty.
     */
    public <T> T current(List<T> list, AtomicInteger index) {
        // This check must stay before floorMod, because a zero list size would throw
        // ArithmeticException.
        if (list == null || list.isEmpty()) return null;
        // floorMod keeps the result in [0, size) even for a negative counter. With size 3, a
        // counter of -1 selects element 2. The counter itself is never reduced.
        int i = Math.floorMod(index.get(), list.size());
        return list.get(i);
    }

    /**
     * Advances the index to the next element and returns it.
     *
     * @param list  The list to rotate.
     * @param index The rotation index.
     * @param <T>   The type of elements in the list.
     * @return The next element, or null if the list is null or empty.
     */
    public <T> T next(List<T> list, AtomicInteger index) {
        if (list == null || list.isEmpty()) return null;
        // The shared counter is incremented before mapping, so the stored value keeps growing and
        // only the modulo wraps it. With size 3, a counter of 2 becomes 3 and selects element 0.
        int i = Math.floorMod(index.incrementAndGet(), list.size());
        return list.get(i);
    }

    /**
     * Moves the index backward to the previous element and returns it.
     *
     * @param list  The list to rotate.
     * @param index The rotation index.
     * @param <T>   The type of elements in the list.
     * @return The previous element, or null if the list is null or empty.
     */
    public <T> T previous(List<T> list, AtomicInteger index) {
        if (list == null || list.isEmpty()) return null;
        // The counter may go negative here. floorMod maps -1 to size - 1.
        int i = Math.floorMod(index.decrementAndGet(), list.size());
        return list.get(i);
    }

    /**
     * Peeks at the next element without changing the index.
     *
     * @param list  The list to peek into.
     * @param index The current rotation index.
     * @param <T>   The type of elements in the list.
     * @return The next element, or null if the list is null or empty.
     */
    public <T> T peekNext(List<T> list, AtomicInteger index) {
        if (list == null || list.isEmpty()) return null;
        // This reads without writing, so the counter is left unchanged.
        int i = Math.floorMod(index.get() + 1, list.size());
        return list.get(i);
    }

    /**
     * Peeks at the previous element without changing the index.
     *
     * @param list  The list to peek into.
     * @param index The current rotation index.
     * @param <T>   The type of elements in the list.
     * @return The previous element, or null if the list is null or empty.
     */
    public <T> T peekPrevious(List<T> list, AtomicInteger index) {
        if (list == null || list.isEmpty()) return null;
        // With size 3 and a counter of 0, this selects element 2 without changing the counter.
        int i = Math.floorMod(index.get() - 1, list.size());
        return list.get(i);
    }
}
