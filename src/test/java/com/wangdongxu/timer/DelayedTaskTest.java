/*
 * Checks DelayedTask's timing on the main looper by moving Robolectric's clock forward with
 * idleFor. A task runs its callback once after its delay, with the data given at construction.
 * cancel drops a pending run, and a second start moves it. The callback can start its own task
 * again to repeat until cancelled.
 */
package com.wangdongxu.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelayedTaskTest {
    /**
     * Advances the paused main looper's clock by millis and runs every task due by then.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firesOnceAfterItsDelayWithItsData() {
        List<Object> runs = new ArrayList<>();
        DelayedTask task = new DelayedTask((data, t) -> runs.add(data), 7);
        task.start(500);
        // At 499 ms nothing has run; one more millisecond reaches the 500 ms delay.
        idle(499);
        assertTrue(runs.isEmpty());
        assertTrue(task.isPending());
        idle(1);
        assertEquals(1, runs.size());
        assertEquals(7, runs.get(0));
        assertFalse(task.isPending());
        idle(5000);
        assertEquals(1, runs.size());
    }

    @Test
    public void cancelDropsTheRunAndStartAgainMovesIt() {
        List<Object> runs = new ArrayList<>();
        DelayedTask task = new DelayedTask((data, t) -> runs.add(data));
        task.start(100);
        task.cancel();
        idle(1000);
        assertTrue(runs.isEmpty());

        // A second start while pending replaces the first: the text watcher's debounce.
        task.start(1000);
        // Restarted at 600 ms, the run moves to 1600 ms; at 1200 nothing has run, and the last 400
        // ms brings one run.
        idle(600);
        task.start(1000);
        idle(600);
        assertTrue(runs.isEmpty());
        idle(400);
        assertEquals(1, runs.size());
    }

    @Test
    public void callbackMayStartItselfAgainUntilCancelled() {
        int[] ticks = {0};
        DelayedTask[] holder = new DelayedTask[1];
        holder[0] = new DelayedTask((data, t) -> {
            ticks[0]++;
            t.start(100);
        }, 0);
        holder[0].start(100);
        // Runs fall at 100, 200 and 300 ms; the next would be at 400, past 350, so there are three
        // ticks.
        idle(350);
        assertEquals(3, ticks[0]);
        holder[0].cancel();
        idle(1000);
        assertEquals(3, ticks[0]);
    }
}
