package app.range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

/**
 * Yields start to end inclusive by step; for example, (0, 6, 2) gives 0, 2, 4, 6, and (0, 5, 2)
 * gives 0, 2, 4. A step of 0 is treated as descending and yields start once.
 */
public final class IntRangeIterator extends IntIterator {
    private final int end;
    private final int step;
    private boolean hasMore;
    private int nextValue;

    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        // the last value the steps reach from start, which is where the iteration ends
        this.end = step == 0 ? start : (int) (start + ((long) end - start) / step * step);
        if (this.step > 0) {
            this.hasMore = start <= end;
        } else {
            this.hasMore = start >= end;
        }

        // For an empty range, nextValue is end and hasMore is false, so nextInt throws at once.
        this.nextValue = this.hasMore ? start : this.end;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public int nextInt() {
        int value = this.nextValue;
        if (value == this.end) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        } else {
            this.nextValue = value + this.step;
        }

        return value;
    }
}
