/*
 * Shows a dialog at the bottom of the screen holding a row of a left label, a wheel of evenly
 * spaced numbers and a right label. The wheel stores no values: its item count and texts are
 * worked out from range and step on every call. The constructor posts show() to the main looper,
 * so the caller's setRange, configure, labels and getSelection().index set just after construction
 * are in place before onStart positions the wheel. From then on each wheel change writes
 * selection.index and calls onDateChanged; closing the dialog calls onDialogDismissed.
 */
package me.iweek.rili.dateSelecter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.iweek.widget.wheel.WheelView;
import range.DateRange;
import wheeladapter.WheelTextAdapter;

/**
 * A one-wheel number picker between a left and a right label. It shows itself once the caller's
 * set-up has run (the show is posted from the constructor), opens at getSelection().index, and
 * reports every choice at once through OnDateChangedListener.
 */
public class DateSelectorDialog extends Dialog {

    public interface OnDateChangedListener {
        void onDateChanged(DateSelectorDialog dialog);

        void onDialogDismissed(DateSelectorDialog dialog);
    }

    /** index is the wheel item: the value is range.min + index * step. */
    public static class Selection {
        public int index = 0;
    }

    /**
     * Handed out by getSelection: the caller writes index before the dialog shows and reads it in
     * onDateChanged.
     */
    private final Selection selection = new Selection();
    private final TextView leftLabel;
    private final TextView rightLabel;
    private final WheelView wheel;
    /**
     * While null the wheel has no items, so the dialog is empty until setRange.
     */
    private DateRange range = null;
    private int step = 1;
    private boolean listening = false;
    private OnDateChangedListener onDateChangedListener = null;

    public DateSelectorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        leftLabel = new TextView(context);
        rightLabel = new TextView(context);
        wheel = new WheelView(context, null);
        wheel.setViewAdapter(new WheelTextAdapter(context) {
            @Override
            public int getItemsCount() {
                // Example: min 1900, max 2000, step 5 gives 100 / 5 + 1 = 21 items. Integer
                // division drops any remainder, so max 2002 also gives 21 items and 2002 itself is
                // not offered.
                return range == null ? 0 : (range.max - range.min) / step + 1;
            }

            @Override
            protected CharSequence getItemText(int index) {
                // Index 3 with min 1900 and step 5 shows 1915.
                return String.valueOf(range.min + index * step);
            }
        });
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                context.getResources().getDisplayMetrics());
        layout.addView(leftLabel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(wheel, new LinearLayout.LayoutParams(0, height, 1));
        layout.addView(rightLabel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        setContentView(layout);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDateChangedListener != null) {
                    onDateChangedListener.onDialogDismissed(DateSelectorDialog.this);
                }
            }
        });
        // Posting defers show() until the current main-thread work, including the caller's set-up
        // after this constructor, has finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    public void setRange(DateRange range) {
        this.range = range;
        // The item count depends on range, so the wheel is redrawn.
        wheel.invalidateWheel(true);
    }

    /** step: the difference between neighbouring values; canceledOnTouchOutside: a touch outside closes it. */
    public void configure(int step, boolean canceledOnTouchOutside) {
        // Clamped to at least 1, which keeps getItemsCount from dividing by zero and neighbouring
        // items from showing the same value.
        this.step = Math.max(1, step);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        wheel.invalidateWheel(true);
    }

    public Selection getSelection() {
        return selection;
    }

    public TextView getLeftLabel() {
        return leftLabel;
    }

    public TextView getRightLabel() {
        return rightLabel;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.onDateChangedListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The wheel opens at the index the caller set; only the user's choices are reported.
        wheel.setCurrentItem(selection.index);
        // selection.index is made to match the position the wheel actually shows.
        selection.index = wheel.currentItem;
        // onStart runs on every show; the flag adds the changing listener only once, so a change
        // is not reported several times.
        if (!listening) {
            listening = true;
            wheel.addChangingListener((w, oldValue, newValue) -> {
                // Written before the callback so getSelection() inside onDateChanged already holds
                // the new index.
                selection.index = newValue;
                if (onDateChangedListener != null) {
                    onDateChangedListener.onDateChanged(DateSelectorDialog.this);
                }
            });
        }
    }
}
