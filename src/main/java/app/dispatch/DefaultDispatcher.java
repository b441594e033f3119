/*
 * Provides the shared default coroutine dispatcher: one instance whose scheduler is sized from the
 * coroutine library's pool constants. It refuses to close. A parallelism limit at or above the
 * core pool size skips the limiting wrapper and returns namedOrThis on this dispatcher.
 */
package app.dispatch;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;
import kotlinx.coroutines.scheduling.TasksKt;

public final class DefaultDispatcher extends DispatcherBase {
    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(TasksKt.CORE_POOL_SIZE, TasksKt.MAX_POOL_SIZE, TasksKt.IDLE_WORKER_KEEP_ALIVE_NS, TasksKt.DEFAULT_SCHEDULER_NAME);
    }

    @Override
    public void close() {
        // The scheduler built for this instance is also used by IoDispatcher, so this instance
        // refuses to be closed.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism, String name) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // For example, with a core pool size of 4, a request for 4 or 6 returns this dispatcher,
        // while 2 gets the base class's limited dispatcher.
        if (parallelism >= TasksKt.CORE_POOL_SIZE) return LimitedDispatcherKt.namedOrThis(this, name);
        return super.limitedParallelism(parallelism, name);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
