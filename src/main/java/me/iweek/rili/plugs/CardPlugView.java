package me.iweek.rili.plugs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import model.CalendarEvent;

/**
 * A card shown on the card screen (CardNewActivity): its menu (close, share, del, finish) is
 * reported to the MenuClickListener, and captureBitmap draws it for sharing.
 */
public class CardPlugView extends RelativeLayout {

    /**
     * word is "close", "share", "del" or "finish"; item is the plug-in the entry belongs to. The
     * callback, when given, is called once the action is done (share: the menu is shown again).
     */
    public interface MenuClickListener {
        void onMenuClick(String word, CardItem item, CalendarEvent entry, boolean lunarSite, Handler.Callback callback);
    }

    protected MenuClickListener menuClickListener;

    public CardPlugView(Context context) {
        super(context);
    }

    public CardPlugView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuClickListener(MenuClickListener listener) {
        this.menuClickListener = listener;
    }

    /**
     * The picture of view on a white ground; a ScrollView gives its whole content, also the part
     * scrolled out of sight.
     */
    public Bitmap captureBitmap(View view) {
        View content = view;
        if (view instanceof ScrollView && ((ScrollView) view).getChildCount() > 0) {
            content = ((ScrollView) view).getChildAt(0);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(content.getWidth(), 1), Math.max(content.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        return bitmap;
    }
}
