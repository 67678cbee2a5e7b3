// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.network.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One-shot background job. execute runs onPrepare on the calling thread, then workInBackground on
 * a shared pool; onSuccess or onFailure and then onFinished are posted to the main Looper. A
 * cancelled task gets neither onSuccess nor onFailure, only onFinished. Unchecked exceptions from
 * workInBackground reach onFailure as TaskError.unknownError.
 */
public abstract class WorkTask<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {

        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "WorkTask #" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }

    });

    private final AtomicBoolean executed = new AtomicBoolean();

    private final AtomicBoolean started = new AtomicBoolean();

    private final AtomicBoolean cancelled = new AtomicBoolean();

    private final AtomicBoolean finished = new AtomicBoolean();

    private volatile Future<?> future;

    private volatile Handler handler;

    public WorkTask() {
    }

    protected void onPrepare() {
    }

    public abstract Result workInBackground(Params... params) throws TaskException;

    protected void onSuccess(Result result) {
    }

    protected void onFailure(TaskException exception) {
    }

    protected void onFinished() {
    }

    @SafeVarargs
    public final WorkTask<Params, Progress, Result> execute(final Params... params) {
        if (!executed.compareAndSet(false, true))
            throw new IllegalStateException("A WorkTask can be executed only once");
        handler = new Handler(Looper.getMainLooper());
        onPrepare();
        if (isCancelled()) {
            postFinished();
            return this;
        }
        future = EXECUTOR.submit(new Runnable() {

            @Override
            public void run() {
                started.set(true);
                Result result = null;
                TaskException exception = null;
                try {
                    if (!isCancelled())
                        result = workInBackground(params);
                } catch (TaskException e) {
                    exception = e;
                } catch (Throwable e) {
                    exception = new TaskException(TaskException.TaskError.unknownError.name(), null, e);
                }
                postResult(result, exception);
            }

        });
        return this;
    }

    public void cancel(boolean mayInterruptIfRunning) {
        if (!cancelled.compareAndSet(false, true))
            return;
        Future<?> f = future;
        if (f != null) {
            f.cancel(mayInterruptIfRunning);
            // A task that never got to run still gets its onFinished.
            if (!started.get())
                postFinished();
        }
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    private void postResult(final Result result, final TaskException exception) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!isCancelled()) {
                    if (exception != null)
                        onFailure(exception);
                    else
                        onSuccess(result);
                }
                finish();
            }

        });
    }

    private void postFinished() {
        Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
        h.post(new Runnable() {

            @Override
            public void run() {
                finish();
            }

        });
    }

    private void finish() {
        if (finished.compareAndSet(false, true))
            onFinished();
    }

}
