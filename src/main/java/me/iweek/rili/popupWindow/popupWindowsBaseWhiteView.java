package me.iweek.rili.popupWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A white panel (layout popupwindow_base_whiteview) that shows a content view in a popup over the
 * anchor's window; a tap outside it closes it.
 */
public class popupWindowsBaseWhiteView extends LinearLayout {
    public popupWindowsBaseWhiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** fromBottom: at the bottom of the anchor's window, else just below the anchor. */
    public void show(View anchor, View content, boolean fromBottom) {
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        addView(content);
        PopupWindow popup = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        if (fromBottom) {
            popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        } else {
            popup.showAsDropDown(anchor);
        }
    }
}
