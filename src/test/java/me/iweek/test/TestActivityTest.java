/*
 * Builds TestActivity, takes the header's measured height and the left box's width as a reference,
 * then scrolls the card by 100 px. The header's bottom must drop by exactly those 100 px (for
 * example 300 becomes 200), and the box must become narrower.
 */
package me.iweek.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.iweek.rili.R;

/** The test screen: scrolling the card shrinks its header boxes toward the reference boxes. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Test
    public void scrollingShrinksTheHeader() {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        View header = screen.findViewById(R.id.test_cardView_animationView_parentBox);
        View box = screen.findViewById(R.id.test_cardView_animationView_leftBox);
        int height = header.getMeasuredHeight();
        int width = box.getWidth();

        screen.findViewById(R.id.test_cardView_scrollView).scrollTo(0, 100);
        assertEquals(height - 100, header.getBottom());
        assertTrue(box.getWidth() < width);
    }
}
