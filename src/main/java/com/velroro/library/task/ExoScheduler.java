/*
 * Lazily creates one worker per pool id in a static map and stops them all together on shutdown.
 * PLUGIN must be set before the first pool is created, because each worker receives it then.
 */
package com.velroro.library.task;

import com.velroro.library.ExoPlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.experimental.UtilityClass;

import org.jetbrains.annotations.NotNull;

/**
 * Named pools, each a {@link QueueWorker} made on first use, owned by the running plugin.
 */
@UtilityClass
public final class ExoScheduler {
    /**
     * The running plugin, set when it is enabled.
     */
    public static ExoPlugin PLUGIN;

    private static final Map<String, QueueWorker> POOLS = new ConcurrentHashMap<>();

    /**
     * Gets the pool with this id, starting it on first use.
     *
     * @param id the pool id
     * @return the pool's worker
     */
    @NotNull
    public static QueueWorker pool(@NotNull String id) {
        // computeIfAbsent creates exactly one worker per id even under concurrent calls; id "io"
        // gets a worker built with "ExoScheduler-io".
        return POOLS.computeIfAbsent(id, key -> new QueueWorker(PLUGIN, key, key, "ExoScheduler-" + key));
    }

    /**
     * Stops every pool; a later {@link #pool(String)} starts a new one.
     */
    public static void shutdown() {
        POOLS.values().forEach(QueueWorker::stop);
        // Clearing the map keeps later calls from returning a stopped worker.
        POOLS.clear();
    }
}
