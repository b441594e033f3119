package com.wangdongxu.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs its callback once on the main thread after the delay given to start(). start() while a run
 * is pending moves that run to the new delay; cancel() drops it. The callback may call start()
 * again to run once more.
 */
public class DelayedTask {
    public interface TaskCallback {
        void onComplete(Object data, DelayedTask task);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TaskCallback callback;
    private final Object data;
    private boolean pending = false;
    private final Runnable runner = new Runnable() {
        @Override
        public void run() {
            pending = false;
            if (callback != null) {
                callback.onComplete(data, DelayedTask.this);
            }
        }
    };

    public DelayedTask(TaskCallback callback) {
        this(callback, null);
    }

    /** data is handed to the callback on every run. */
    public DelayedTask(TaskCallback callback, Object data) {
        this.callback = callback;
        this.data = data;
    }

    public void start(long delayMillis) {
        handler.removeCallbacks(runner);
        pending = true;
        handler.postDelayed(runner, Math.max(0L, delayMillis));
    }

    public void cancel() {
        pending = false;
        handler.removeCallbacks(runner);
    }

    public boolean isPending() {
        return pending;
    }
}
