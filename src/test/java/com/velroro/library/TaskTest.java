/*
 * Checks ExoFutureTask's static helpers, which return CompletableFutures that run on named pools
 * and are chained, failed or timed out. Also checks QueueWorker, which runs jobs one at a time in
 * submission order on its own named thread until stopped. Every result is read with join, so a
 * failure arrives as a CompletionException whose cause is the original exception.
 */
package com.velroro.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velroro.library.task.ExoFutureTask;
import com.velroro.library.task.QueueWorker;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

class TaskTest {

    @Test
    void futureTasksRunOnPoolsChainAndTimeOut() {
        // A pool named "io" is expected to run its task on a thread named "ExoScheduler-io".
        assertEquals("ExoScheduler-io", ExoFutureTask.supply("io", () -> Thread.currentThread().getName()).join());
        // 3 from the default pool, doubled on the io pool, gives 6.
        assertEquals(6, ExoFutureTask.thenApply(ExoFutureTask.supply(() -> 3), n -> n * 2, "io").join());
        // A null pool name is accepted by both supply and thenApply: 4 + 1 = 5.
        assertEquals(5, ExoFutureTask.thenApply(ExoFutureTask.supply(null, () -> 4), n -> n + 1, null).join());
        List<Object> seen = new CopyOnWriteArrayList<>();
        ExoFutureTask.thenAccept(ExoFutureTask.run("io", () -> seen.add("ran")), seen::add).join();
        // run completes with a null value, so thenAccept records null after "ran". Arrays.asList
        // is used because List.of rejects null elements.
        assertEquals(Arrays.asList("ran", null), seen);
        assertEquals(4, ExoFutureTask.thenCompose(CompletableFuture.completedFuture(2),
                n -> CompletableFuture.completedFuture(n * 2)).join());

        CompletableFuture<Integer> failed = ExoFutureTask.supply(() -> {
            throw new IllegalStateException("no value");
        });
        CompletionException error = assertThrows(CompletionException.class, failed::join);
        assertInstanceOf(IllegalStateException.class, error.getCause());
        // exceptionally turns the failed future into -1 instead of throwing on join.
        assertEquals(-1, ExoFutureTask.exceptionally(failed, e -> -1).join());

        // A future that nobody completes yields the fallback 7 after 10 ms.
        assertEquals(7, ExoFutureTask.completeOnTimeout(new CompletableFuture<>(), 7, 10, TimeUnit.MILLISECONDS).join());
        CompletionException late = assertThrows(CompletionException.class,
                () -> ExoFutureTask.orTimeout(new CompletableFuture<>(), 10, TimeUnit.MILLISECONDS).join());
        // orTimeout instead fails the future, with TimeoutException as the cause.
        assertInstanceOf(TimeoutException.class, late.getCause());
    }

    @Test
    void queueWorkerRunsJobsInOrderUntilStopped() throws Exception {
        // The last argument is the thread name that the lookup below searches for.
        QueueWorker worker = new QueueWorker(TestPlugin.PLUGIN, "test", "test", "queue-test");
        List<Integer> order = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 5; i++) {
            int job = i;
            worker.execute(() -> order.add(job));
        }
        // Jobs run one at a time in order, so once the submitted job's future completes, jobs 0 to
        // 4 have already run.
        worker.submit(() -> order.add(5)).join();
        assertEquals(List.of(0, 1, 2, 3, 4, 5), order);

        // A job that throws fails only its own future, and the cause keeps the job's exception.
        CompletionException error = assertThrows(CompletionException.class, () -> worker.submit(() -> {
            throw new IllegalArgumentException("bad job");
        }).join());
        assertInstanceOf(IllegalArgumentException.class, error.getCause());

        // The thread is found by name before stopping, while it is still alive.
        Thread thread = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("queue-test")).findFirst().orElseThrow();
        worker.stop();
        // Waits at most 2 seconds for the worker thread to end after stop.
        thread.join(2000);
        assertFalse(thread.isAlive());
    }
}
