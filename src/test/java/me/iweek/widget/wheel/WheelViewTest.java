/*
 * Tests WheelView with a text adapter whose item count is read from a field the tests change, and
 * with two changing listeners that record into one list. setUp measures the wheel with unspecified
 * specs and lays it out at that size, so it has a real height for the drag test. The tests cover
 * setCurrentItem clamping, re-reading the count after invalidateWheel, and drags that are fed
 * straight to onTouchEvent.
 */
package me.iweek.widget.wheel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import wheeladapter.WheelTextAdapter;

/** The wheel's current item: set, clamped, scrolled by touch, and every change reported. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
    private WheelView wheel;
    /**
     * Not final: the adapter returns the current value on every call, so the tests can shrink the
     * list to 5 and then to 0.
     */
    private int count = 10;
    private final List<String> changes = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        wheel = new WheelView(context, null);
        wheel.setViewAdapter(new WheelTextAdapter(context) {
            @Override
            public int getItemsCount() {
                return count;
            }

            @Override
            protected CharSequence getItemText(int index) {
                return "item" + index;
            }
        });
        // Two listeners: the first records "old>new" and the second "second", so the list shows
        // both being told of each change, in the order they were added.
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add("second"));
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        wheel.measure(unspecified, unspecified);
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
    }

    @Test
    public void setCurrentItemClampsToTheItemsAndTellsEveryListener() {
        // Traced: 3 gives "0>3"; the same 3 again adds nothing; 12 is clamped to the last item, 9,
        // giving "3>9"; -1 is clamped to 0, giving "9>0".
        wheel.setCurrentItem(3);
        wheel.setCurrentItem(3);
        wheel.setCurrentItem(12);
        wheel.setCurrentItem(-1);
        assertEquals(0, wheel.currentItem);
        assertEquals(List.of("0>3", "second", "3>9", "second", "9>0", "second"), changes);

        // the count is asked again after invalidateWheel: an item past the new end is pulled back
        count = 5;
        // With 5 items, 7 is pulled back to the last index, 4.
        wheel.invalidateWheel(true);
        wheel.setCurrentItem(7);
        assertEquals(4, wheel.currentItem);

        // With no items, setCurrentItem(1) leaves the current item at 4.
        count = 0;
        wheel.invalidateWheel(true);
        wheel.setCurrentItem(1);
        assertEquals(4, wheel.currentItem);
    }

    @Test
    public void draggingMovesTheCurrentItemByWholeItemHeights() {
        // The test counts one item as a fifth of the laid-out height.
        int itemHeight = wheel.getHeight() / 5;
        long t = SystemClock.uptimeMillis();
        // An upward drag of two item heights plus 5 px, with 400 ms between events, must land on
        // item 2: the extra 5 px is not enough to reach the next item, and only one change is
        // reported.
        touch(t, MotionEvent.ACTION_DOWN, 100);
        touch(t + 400, MotionEvent.ACTION_MOVE, 100 - 2 * itemHeight);
        touch(t + 800, MotionEvent.ACTION_MOVE, 100 - 2 * itemHeight - 5);
        touch(t + 1200, MotionEvent.ACTION_UP, 100 - 2 * itemHeight - 5);
        assertEquals(2, wheel.currentItem);
        assertEquals(List.of("0>2", "second"), changes);

        // dragging down past the first item stops there
        touch(t + 2000, MotionEvent.ACTION_DOWN, 0);
        // A downward drag of ten item heights from item 2 must stop at the first item.
        touch(t + 2400, MotionEvent.ACTION_MOVE, 10 * itemHeight);
        touch(t + 2800, MotionEvent.ACTION_UP, 10 * itemHeight);
        assertEquals(0, wheel.currentItem);
    }

    private void touch(long time, int action, float y) {
        // Down time and event time are the same, x is fixed at 10 and there is no meta state; the
        // event is recycled once the wheel has handled it.
        MotionEvent event = MotionEvent.obtain(time, time, action, 10, y, 0);
        wheel.onTouchEvent(event);
        event.recycle();
    }
}
