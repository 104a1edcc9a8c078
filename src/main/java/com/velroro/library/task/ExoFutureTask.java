package com.velroro.library.task;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import lombok.experimental.UtilityClass;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class for managing asynchronous tasks with CompletableFuture.
 * <p>
 * All async methods wrap the user task to catch exceptions,
 * log them, and prevent crashes from swallowed async errors.
 */
@UtilityClass
public final class ExoFutureTask {
    /**
     * Plugin whose logger log() uses; while it is null, failures go to System.err only.
     */
    private static Plugin PLUGIN;

    /**
     * Global Executor getter.
     *
     * @param poolId The ID of the pool to retrieve.
     * @return The {@link Executor} for the given pool, or the default async executor for null.
     */
    @NotNull
    private static Executor getExecutor(@Nullable final String poolId) {
        if (poolId == null) {
            return new CompletableFuture<Void>().defaultExecutor();
        }

        // The pool is looked up on each execute call, so the lookup happens when the stage runs,
        // not when the future is built.
        return command -> ExoScheduler.pool(poolId).execute(command);
    }

    /**
     * Runs a {@link Runnable} asynchronously using the default executor.
     *
     * @param task The task to run.
     * @return A {@link CompletableFuture} for tracking the result.
     */
    @NotNull
    public static CompletableFuture<Void> run(@NotNull final Runnable task) {
        // With no executor given, CompletableFuture uses its default async pool (normally the
        // common ForkJoinPool).
        return CompletableFuture.runAsync(wrap(task));
    }

    /**
     * Runs a {@link Runnable} asynchronously in a specific thread pool.
     *
     * @param poolId The ID of the thread pool.
     * @param task   The task to run.
     * @return A {@link CompletableFuture} for tracking the result.
     */
    @NotNull
    public static CompletableFuture<Void> run(@Nullable final String poolId, @NotNull final Runnable task) {
        return CompletableFuture.runAsync(wrap(task), getExecutor(poolId));
    }

    /**
     * Supplies a result asynchronously using the default executor.
     *
     * @param supplier The task that produces a result.
     * @param <T>      The result type.
     * @return A {@link CompletableFuture} with the result.
     */
    @NotNull
    public static <T> CompletableFuture<T> supply(@NotNull Supplier<T> supplier) {
        // The supplier is wrapped, so a failure is logged on the worker thread before the future
        // completes exceptionally.
        return CompletableFuture.supplyAsync(wrap(supplier));
    }

    /**
     * Supplies a result asynchronously in a given thread pool.
     *
     * @param poolId   The pool ID.
     * @param supplier The task that produces a result.
     * @param <T>      The result type.
     * @return A {@link CompletableFuture} with the result.
     */
    @NotNull
    public static <T> CompletableFuture<T> supply(@Nullable final String poolId, @NotNull Supplier<T> supplier) {
        return CompletableFuture.supplyAsync(wrap(supplier), getExecutor(poolId));
    }

    /**
     * Applies an async function on a successful result.
     *
     * @param future   The source future.
     * @param function The transformation function.
     * @param <T>      Input type.
     * @param <U>      Output type.
     * @return A new {@link CompletableFuture}.
     */
    @NotNull
    public static <T, U> CompletableFuture<U> thenApply(@NotNull CompletableFuture<T> future, @NotNull Function<? super T, ? extends U> function) {
        // If the source future fails, the function is skipped, so one failure is logged only by
        // the stage that threw.
        return future.thenApplyAsync(wrap(function));
    }

    /**
     * Applies an async function on a successful result in a specific thread pool.
     *
     * @param future The source future.
     * @param function The transformation function.
     * @param poolId The pool ID.
     * @param <T> Input type.
     * @param <U> Output type.
     * @return A new {@link CompletableFuture}.
     */
    @NotNull
    public static <T, U> CompletableFuture<U> thenApply(@NotNull CompletableFuture<T> future, @NotNull Function<? super T, ? extends U> function, @Nullable final String poolId) {
        return future.thenApplyAsync(wrap(function), getExecutor(poolId));
    }

    /**
     * Consumes the result asynchronously.
     *
     * @param future The future.
     * @param action The result consumer.
     * @param <T>    The type.
     * @return A {@link CompletableFuture}.
     */
    @NotNull
    public static <T> CompletableFuture<Void> thenAccept(@NotNull CompletableFuture<T> future, @NotNull Consumer<? super T> action) {
        return future.thenAcceptAsync(wrap(action));
    }

    /**
     * Consumes the result asynchronously in a specific thread pool.
     *
     * @param future The future.
     * @param action The result consumer.
     * @param poolId The pool ID.
     * @param <T> The type.
     * @return A {@link CompletableFuture}.
     */
    @NotNull
    public static <T> CompletableFuture<Void> thenAccept(@NotNull CompletableFuture<T> future, @NotNull Consumer<? super T> action, @Nullable final String poolId) {
        return future.thenAcceptAsync(wrap(action), getExecutor(poolId));
    }

    /**
     * Composes a new future based on the result asynchronously.
     *
     * @param future The source future.
     * @param fn     The composing function.
     * @param <T>    Input type.
     * @param <U>    Output type.
     * @return A composed future.
     */
    @NotNull
    public static <T, U> CompletableFuture<U> thenCompose(@NotNull CompletableFuture<T> future,
                                                          @NotNull Function<? super T, ? extends CompletionStage<U>> fn) {
        // Only a throw from fn itself is logged here; a stage returned by fn that later fails is
        // not.
        return future.thenComposeAsync(wrap(fn));
    }

    /**
     * Composes a new future based on the result asynchronously in a specific pool.
     *
     * @param future The source future.
     * @param fn     The composing function.
     * @param poolId The pool ID.
     * @param <T> Input type.
     * @param <U> Output type.
     * @return A composed future.
     */
    @NotNull
    public static <T, U> CompletableFuture<U> thenCompose(
            @NotNull CompletableFuture<T> future,
            @NotNull Function<? super T, ? extends CompletionStage<U>> fn,
            @Nullable final String poolId
    ) {
        return future.thenComposeAsync(wrap(fn), getExecutor(poolId));
    }

    /**
     * Wraps meaningful exceptional fallback logic.
     *
     * @param future   The source future.
     * @param fallback The fallback function.
     * @param <T>      Result type.
     * @return A {@link CompletableFuture} with fallback.
     */
    @NotNull
    public static <T> CompletableFuture<T> exceptionally(@NotNull CompletableFuture<T> future, @NotNull Function<Throwable, ? extends T> fallback) {
        // Runs on whichever thread completes the source future. A fallback that throws is logged,
        // and the returned future fails.
        return future.exceptionally(wrap(fallback));
    }

    /**
     * Completes the future with a fallback value if it doesn't complete in time.
     *
     * @param future  The source future.
     * @param value   The fallback value.
     * @param timeout Timeout duration.
     * @param unit    Time unit.
     * @param <T>     Result type.
     * @return A timeout-compatible future.
     */
    @NotNull
    public static <T> CompletableFuture<T> completeOnTimeout(@NotNull CompletableFuture<T> future, T value, long timeout, @NotNull TimeUnit unit) {
        // This completes the given future itself and returns that same instance, so every holder
        // of it sees the fallback value.
        return future.completeOnTimeout(value, timeout, unit);
    }

    /**
     * Applies a hard timeout. Throws if time limit is exceeded.
     *
     * @param future  The source future.
     * @param timeout Timeout duration.
     * @param unit    Time unit.
     * @param <T>     Result type.
     * @return A timeout-protected future.
     */
    @NotNull
    public static <T> CompletableFuture<T> orTimeout(@NotNull CompletableFuture<T> future, long timeout, @NotNull TimeUnit unit) {
        // This acts on the given future itself: on expiry it fails with a TimeoutException for
        // every holder, and nothing here logs it.
        return future.orTimeout(timeout, unit);
    }

    /**
     * Async exception handler wrapper.
     */
    @NotNull
    private static Runnable wrap(@NotNull Runnable task) {
        // Every wrapper catches Throwable, logs it, and rethrows it as a CompletionException.
        // CompletableFuture keeps that wrapper as is, so join() reports the original as its cause.
        return () -> {
            try {
                task.run();
            } catch (Throwable e) {
                log("Runnable", e);
                throw new CompletionException(e);
            }
        };
    }

    /**
     * Async exception handler wrapper.
     */
    @NotNull
    private static <T> Supplier<T> wrap(@NotNull Supplier<T> supplier) {
        return () -> {
            try {
                return supplier.get();
            } catch (Throwable e) {
                log("Supplier", e);
                throw new CompletionException(e);
            }
        };
    }

    /**
     * Async exception handler wrapper.
     */
    @NotNull
    private static <T, R> Function<T, R> wrap(@NotNull Function<T, R> fn) {
        return (t) -> {
            try {
                return fn.apply(t);
            } catch (Throwable e) {
                log("Function", e);
                throw new CompletionException(e);
            }
        };
    }

    /**
     * Async exception handler wrapper.
     */
    @NotNull
    private static <T> Consumer<T> wrap(@NotNull Consumer<T> consumer) {
        return (t) -> {
            try {
                consumer.accept(t);
            } catch (Throwable e) {
                log("Consumer", e);
                throw new CompletionException(e);
            }
        };
    }

    /**
     * Logs the exception with plugin context if available.
     */
    private static void log(String type, Throwable e) {
        // getMessage() may be null, which prints as "failed: null".
        if (PLUGIN != null) {
            PLUGIN.getLogger().warning("Async " + type + " failed: " + e.getMessage());
        } else {
            System.err.println("[ExoScheduler] Async " + type + " failed: " + e.getMessage());
        }
        // The stack trace always goes to System.err, even when the plugin logger took the message.
        e.printStackTrace(System.err);
    }

    /**
     * Initialize the Plugin instance for logging.
     *
     * @param pluginRef Plugin instance
     */
    public void ExoFutureTask(@NotNull Plugin pluginRef) {
        // Sets the shared logger target for all later failures.
        PLUGIN = pluginRef;
    }
}
