/*
 * Serves as the base for dispatchers that run coroutine tasks on one CoroutineScheduler, which the
 * constructor builds from the given pool sizes, idle keep-alive and name. Regular and yield
 * dispatches go through the scheduler's defaulted dispatch overload. dispatchInternal lets another
 * dispatcher submit to the same scheduler with explicit tailDispatch and fair flags. The scheduler
 * is also returned as this dispatcher's Executor.
 */
package app.dispatch;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;

public abstract class DispatcherBase extends ExecutorCoroutineDispatcher {
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleWorkerKeepAliveNs;
    private final String schedulerName;

    /**
     * Assigned once in the constructor; every dispatch path and getExecutor use this instance.
     */
    private CoroutineScheduler scheduler;

    public DispatcherBase(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = schedulerName;
        // createScheduler reads the four fields, so it must run after they are assigned.
        this.scheduler = createScheduler();

    }

    private CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(this.corePoolSize, this.maxPoolSize, this.idleWorkerKeepAliveNs, this.schedulerName);
    }

    // The int argument is the default-argument mask of the scheduler's dispatch call
    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        CoroutineScheduler.dispatch$default(scheduler, block, false, false, 6, null);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        // Unlike dispatch, this passes true in the fair position, so yielded tasks reach the
        // scheduler flagged as fair.
        CoroutineScheduler.dispatch$default(scheduler, block, false, true, 2, null);
    }

    @Override
    public Executor getExecutor() {
        return scheduler;
    }

    /**
     * IoDispatcher calls this to share the scheduler while choosing both flags itself.
     */
    public final void dispatchInternal(Runnable block, boolean tailDispatch, boolean fair) {
        scheduler.dispatch(block, tailDispatch, fair);
    }
}
