/*
 * Provides one process-wide Executor that runs at most six tasks at once and queues the rest in
 * arrival order. On top of it, each ExecutorHelper instance tracks tasks by key. addTask cancels
 * any unfinished task under the same key, wraps the new RunClass in a FutureTask, submits it and
 * records it; removeTask and removeTasks cancel through that map.
 */
package eher.edu.c.toolhelp;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorHelper {

    /**
     * Latest task per key; entries stay after completion until removeTask or removeTasks drops
     * them.
     */
    private Map<String, FutureTask> futureTasks = new HashMap<String, FutureTask>();

    public static Executor getExecutor() {
        // The holder class loads on first call, so the executor and its pool are created lazily
        // and once.
        return SingleInstance.instance;
    }


    /**
     * 添加一个任务，如果Key相同会停止当前的任务后开始执行
     *
     * @param key
     * @param task
     */
    public void addTask(String key, final RunClass task) {
        FutureTask futureTask = futureTasks.get(key);

        if (futureTask != null && !futureTask.isDone()) {
            // A cancelled task still waiting in the queue never runs its body; a running one is
            // interrupted and stops only if it reacts to interruption.
            futureTask.cancel(true);

        }

        FutureTask prepareTask = null;

        prepareTask = new FutureTask<Object>(new Callable() {
            @Override
            public Object call() throws Exception {
                task.run();

                return null;
            }
        });

        getExecutor().execute(prepareTask);

        futureTasks.put(key, prepareTask);
    }

    /**
     * 停止任务并移除
     *
     * @param key
     */
    public void removeTask(String key) {
        // cancelTask returns true whenever an entry exists, finished or not, so only unknown keys
        // leave the map untouched.
        if (cancelTask(key)) {
            futureTasks.remove(key);
        }
    }

    private boolean cancelTask(String key) {
        FutureTask futureTask = futureTasks.get(key);

        if (futureTask != null && !futureTask.isDone()) {
            futureTask.cancel(true);
        }

        return futureTask == null ? false :
                true;
    }

    public void removeTasks() {
        // 停止任务
        for (String key : futureTasks.keySet()) {
            cancelTask(key);
        }

        // 清空缓存
        futureTasks.clear();
    }

    // /////////////////////////////////////////////////////////////////////////
    // ////////////////////////////// Private Classes ////////////////////////////
    // /////////////////////////////////////////////////////////////////////////

    private static class SingleInstance {
        private static SimpleExecutor instance = new SimpleExecutor();
    }

    private static class SimpleExecutor implements Executor {

        final Queue<Runnable> tasks;
        final BlockingDeque<Runnable> bq;
        final ThreadPoolExecutor executor;
        private final int THREADCOUNT = 6;
        private AtomicInteger ai = new AtomicInteger();

        //核心线程池数量
        private static final int CORESIZE = 10;
        //最大线程池数量，表示当缓冲队列满的时候能继续容纳的等待任务的数量
        private static final int MAXSIZE = 100;
        //线程最大空闲时间
        private static final int ALIVE = 1;

        private final ThreadFactory tf = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                int t = mCount.getAndIncrement();
                return new Thread(r, "ExecutorHelper #" + t);
            }
        };

        private SimpleExecutor() {
            this.tasks = new ArrayDeque<Runnable>();

            bq = new LinkedBlockingDeque<Runnable>(CORESIZE);

            // Since scheduleNext hands over at most six tasks, the ten-slot queue cannot fill, so
            // no thread beyond the ten core threads is created and the keep-alive never applies.
            executor = new ThreadPoolExecutor(CORESIZE, MAXSIZE, ALIVE, TimeUnit.SECONDS, bq, tf);
        }

        @Override
        public synchronized void execute(final Runnable r) {
            // Tasks enter an unbounded deque, so execute never rejects; the wrapper frees its slot
            // and pulls the next task however the task ends.
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        ai.decrementAndGet();
                        scheduleNext();
                    }
                }
            });
            scheduleNext();
        }

        protected synchronized void scheduleNext() {
            // ai counts handed-over, unfinished tasks; with six running, a seventh waits in tasks
            // until one finishes and its finally block calls back here.
            if (ai.intValue() < THREADCOUNT) {
                Runnable runTask = tasks.poll();
                if (runTask != null) {
                    ai.incrementAndGet();
                    executor.execute(runTask);
                }
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // ////////////////////////////// Inner Classes ////////////////////////////
    // /////////////////////////////////////////////////////////////////////////

    public static interface RunClass {
        public void run();
    }
}
