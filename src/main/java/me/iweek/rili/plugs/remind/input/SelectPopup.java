package me.iweek.rili.plugs.remind.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The pop-up that a row of the remind's date and time view opens with its picker: it shows under
 * the row (above it with showAbove), and a touch outside closes it.
 */
public class SelectPopup {

    public interface PopupCallback {
        void onDismissed();

        void onShown();
    }

    private PopupWindow window;

    public SelectPopup(Context context) {
    }

    public void show(View anchor, View content, final PopupCallback callback, boolean showAbove) {
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) callback.onDismissed();
            }
        });
        if (showAbove) {
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            window.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
        } else {
            window.showAsDropDown(anchor);
        }
        if (callback != null) callback.onShown();
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }
}
