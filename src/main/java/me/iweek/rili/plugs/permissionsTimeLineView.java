package me.iweek.rili.plugs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.views.TouchListener;
import me.iweek.rili.R;

/**
 * A timeline row that asks the user for something (a permission, background running): its text,
 * and a tap that runs the plug-in's action. Layout permissions_timeline_view.
 */
public class permissionsTimeLineView extends TouchListener {

    /** The plug-in's action on a tap; the result is not used by the row. */
    public interface OnRequestListener {
        boolean onRequest(View view);
    }

    public permissionsTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static View create(LayoutInflater inflater, String text, final OnRequestListener listener) {
        permissionsTimeLineView view = (permissionsTimeLineView) inflater.inflate(R.layout.permissions_timeline_view, null);
        ((TextView) view.findViewById(R.id.permissionsTimelineText)).setText(text);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRequest(v);
            }
        });
        return view;
    }
}
