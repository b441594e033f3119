package me.iweek.rili.owner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of the owner's screens: a left (back) button, the title, and a right button that
 * shows only when it has a text. The listener hears the two buttons.
 */
public class HeadView extends LinearLayout {

    public interface HeadViewListener {
        void onLeftClick();

        void onRightClick();
    }

    private final TextView left;
    private final TextView title;
    private final TextView right;
    private HeadViewListener listener;

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        left = addText(context, 0);
        title = addText(context, 1);
        right = addText(context, 0);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onLeftClick();
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRightClick();
            }
        });
        setTitle("", "");
    }

    private TextView addText(Context context, float weight) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(24, 24, 24, 24);
        addView(text, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return text;
    }

    /** The left button's text (empty: "<", back) and the title; no right button. */
    public void setTitle(String leftText, String titleText) {
        setTitle(leftText, titleText, "");
    }

    public void setTitle(String leftText, String titleText, String rightText) {
        left.setText(leftText.length() == 0 ? "<" : leftText);
        title.setText(titleText);
        right.setText(rightText);
        right.setVisibility(rightText.length() == 0 ? INVISIBLE : VISIBLE);
    }

    public void setHeadViewListener(HeadViewListener listener) {
        this.listener = listener;
    }
}
