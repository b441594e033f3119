/*
 * Divides its height into 27 equal cells, one for each entry of LETTERS. It uses the same cells
 * both to draw the letters and to map a touch's y to a letter.
 */
package me.iweek.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar beside the contact list: # and A to Z from top to bottom. A touch on a letter
 * tells the listener, and the text view shows the letter while the finger is down.
 */
public class SelectContactsPositionScrollBar extends View {

    public interface TouchBarListener {
        void onTouchLetter(String letter);
    }

    static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TouchBarListener listener;
    private TextView textView;

    public SelectContactsPositionScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchBarListener(TouchBarListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a height of 540 gives cells of 20 and text of size 16.
        float cell = (float) getHeight() / LETTERS.length;
        paint.setTextSize(cell * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            // Each baseline sits one fifth of a cell above the cell's bottom, so "#" is drawn at y
            // 16 in a 540-high bar.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: y 25 in a 540-high bar gives 25/540*27 = 1.25, so index 1, "A". The clamp keeps
        // drags above or below the bar on "#" or "Z".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        String letter = LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))];
        // Moves count as down, so dragging reports each letter passed, and the same letter may be
        // reported again.
        boolean down = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
        if (textView != null) {
            textView.setText(letter);
            textView.setVisibility(down ? VISIBLE : GONE);
        }
        if (down && listener != null) {
            listener.onTouchLetter(letter);
        }
        // Returning true claims the gesture, so the move and up events arrive here too.
        return true;
    }
}
