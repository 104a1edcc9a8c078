package com.velroro.library.task;

import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * A background executor that processes tasks sequentially in a single worker thread.
 * <p>
 * Tasks can be submitted via execute(Runnable) or submit(Runnable).
 * The worker runs in a loop and waits for tasks when idle.
 */
public class QueueWorker implements Executor {
    private final Plugin PLUGIN;
    private final String NAME;
    private final String IDENTIFIER;
    private final Thread THREAD;
    /**
     * Thread-safe queue, but waits and signals still go through LOCK, so a wake-up is not lost
     * between the emptiness check and await.
     */
    private final Queue<Runnable> JOBS = new ConcurrentLinkedQueue<>();
    private final ReentrantLock LOCK = new ReentrantLock();
    private final Condition CONDITION = LOCK.newCondition();
    private volatile boolean KILLED = false;

    /**
     * Constructs and starts the queue worker.
     *
     * @param plugin A reference to your base plugin class.
     * @param name The worker's name
     * @param identifier The worker's identifier
     * @param threadName The name of the background thread
     */
    public QueueWorker(
            @NotNull final Plugin plugin,
            @NotNull final String name,
            @NotNull final String identifier,
            @NotNull final String threadName
    ) {
        this.PLUGIN = plugin;
        this.NAME = name;
        this.IDENTIFIER = identifier;
        // The thread is not marked daemon here, so it takes the creating thread's daemon status.
        // It starts before the constructor returns.
        this.THREAD = new Thread(this::runLoop, threadName);
        this.THREAD.start();
    }

    @Override
    public void execute(@NotNull Runnable task) {
        LOCK.lock();
        try {
            // Offer and signal happen under the same lock that next() waits on. Without it, the
            // worker could miss a job added just before it awaits.
            JOBS.offer(task);
            CONDITION.signalAll();
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Submits a task and returns a CompletableFuture of its completion.
     *
     * @param task The task to run.
     * @return The future of the task.
     */
    public CompletableFuture<Void> submit(Runnable task) {
        CompletableFuture<Void> future = new CompletableFuture<>();

        // Failures are caught inside the job, so runLoop never sees them. The future settles on
        // the worker thread after the task ends.
        execute(() -> {
            try {
                task.run();
                future.complete(null);
            } catch (Throwable t) {
                future.completeExceptionally(t);
                PLUGIN.getLogger().warning("Queue task in '%s' failed: %s".formatted(NAME, t.getMessage()));
                t.printStackTrace();
            }
        });

        return future;
    }

    /**
     * Marks the queue as killed and awakens the background thread.
     */
    public void stop() {
        // Set before taking the lock, so a worker woken by the signal already sees it. Jobs still
        // queued once the loop checks KILLED are never run.
        KILLED = true;

        LOCK.lock();
        try {
            CONDITION.signalAll();
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Waits for the next job to become available.
     *
     * @return The next Runnable to execute
     * @throws InterruptedException If the thread is interrupted while waiting
     */
    private Runnable next() throws InterruptedException {
        LOCK.lock();
        try {
            // A loop, not an if, so spurious wake-ups go back to waiting.
            while (JOBS.isEmpty() && !KILLED) {
                CONDITION.await();
            }

            // Returns null only when killed with an empty queue.
            return JOBS.poll();
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Runs the task processing loop unless the queue is killed.
     */
    private void runLoop() {
        // Jobs run one at a time in queue order, on this thread only.
        while (!KILLED) {
            try {
                Runnable job = next();
                if (job != null) job.run();
            } catch (Exception e) {
                PLUGIN.getLogger().warning("Error in QueueWorker '%s': %s".formatted(IDENTIFIER, e.getMessage()));
                e.printStackTrace();
            }
        }
    }
}
