package com.quaririo.chartcalc;

import android.os.Handler;
import android.os.Looper;

import com.quaririo.chart.NullGuard;

/**
 * Helper for performing potentially long-running operations asynchronously and
 * returning the result to a callback.
 *
 * @param <P>
 *            The parameter type.
 * @param <R>
 *            The return value type.
 */
public abstract class AsyncChartLoader<P, R> {
    /**
     * @param <P>
     *            The parameter type.
     * @param <R>
     *            The return value type.
     */
    public static interface LoadCallback<P, R> {
        void onStart(P param);

        void onResult(P param, R result);

        void onError(P param, Throwable error);
    }

    private Handler handler;

    private LoadTask currentTask;

    private LoadCallback<P, R> callback;

    /**
     * Creates a new asynchronous loader that posts its results to the main
     * thread.
     */
    public AsyncChartLoader() {
        // Results and errors are always posted to the main thread, whatever thread calls execute.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sets the callback to asynchronously notify when the result is ready.
     *
     * @param callback
     *            The callback.
     */
    public void setCallback(LoadCallback<P, R> callback) {
        this.callback = callback;
    }

    /**
     * Executes the task.
     */
    public void execute(P param) {
        NullGuard.requireNonNull(param);
        NullGuard.requireNonNull(this.callback);

        // Only the newest task may deliver; the previous one is flagged before the next starts.
        this.cancel();

        // Runs on the calling thread, before the worker thread exists.
        this.callback.onStart(param);

        LoadTask loadTask = new LoadTask();

        // Stash the new task.
        synchronized (this) {
            this.currentTask = loadTask;
        }

        // Start loading on a new thread.
        new Thread() {
            @Override
            public void run() {
                loadTask.run2(param);
            }
        }.start();
    }

    /**
     * Cancels the load task if there is one in progress.
     */
    public void cancel() {
        synchronized (this) {
            if (this.currentTask != null) {
                this.currentTask.cancel();
                this.currentTask = null;
            }
        }
    }

    /**
     * Computes the result to be delivered to the callback.
     *
     * @param param
     *            The parameter that was passed to
     *            {@link #execute(Object)}.
     * @return The result to deliver to the callback.
     */
    protected abstract R compute(P param);

    /**
     * Task that runs off the main thread to compute the result, then delivers
     * the result back to the callback.
     */
    private class LoadTask {
        private boolean cancelled;

        /**
         * Cancels the task.
         */
        public void cancel() {
            this.cancelled = true;
        }

        public void run2(P param) {
            try {
                // Cancellation is checked only here and at delivery; compute runs to completion
                // once started.
                if (this.cancelled) {
                    return;
                }

                R result = compute(param);

                this.deliverResult(param, result);
            } catch (Throwable error) {
                this.deliverError(param, error);
            } finally {
                // Clears the slot only if no newer task has replaced this one.
                synchronized (AsyncChartLoader.this) {
                    if (AsyncChartLoader.this.currentTask == this) {
                        AsyncChartLoader.this.currentTask = null;
                    }
                }
            }
        }

        private void deliverResult(final P param, final R result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, so a cancel between compute finishing and
                    // this runnable running suppresses the result. The callback field is read at
                    // this point, so a callback set after execute receives it.
                    if (!cancelled) {
                        callback.onResult(param, result);
                    }
                }
            });
        }

        private void deliverError(final P param, final Throwable error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callback.onError(param, error);
                    }
                }
            });
        }
    }
}
