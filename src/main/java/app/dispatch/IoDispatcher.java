/*
 * Provides a separately named dispatcher with no scheduler of its own. Each task goes to
 * DefaultDispatcher's scheduler through dispatchInternal with tailDispatch set to true, and yields
 * also set fair. A parallelism limit of at least the maximum pool size skips the limiting wrapper,
 * since it is no tighter than the scheduler's own maximum.
 */
package app.dispatch;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;
import kotlinx.coroutines.scheduling.TasksKt;

final class IoDispatcher extends CoroutineDispatcher {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    private IoDispatcher() {

    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        DefaultDispatcher.INSTANCE.dispatchInternal(block, true, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        DefaultDispatcher.INSTANCE.dispatchInternal(block, true, true);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism, String name) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // For example, with a maximum pool size of 64, a request for 64 or 100 returns this
        // dispatcher via namedOrThis, while 10 gets the base class's limited dispatcher.
        if (parallelism >= TasksKt.MAX_POOL_SIZE) return LimitedDispatcherKt.namedOrThis(this, name);
        return super.limitedParallelism(parallelism, name);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
