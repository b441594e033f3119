/*
 * Is a RecyclerView that, once inflated from XML, gives itself a LinearLayoutManager built from
 * the constructor's context. A LinearLayoutManager is vertical by default, so callers only have to
 * set an adapter to get a vertical list.
 */
package me.iweek.rili.found;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;

public class FoundDataListView extends RecyclerView {
    private RecyclerView recyclerView;
    private ArrayList<FoundData> items = new ArrayList<FoundData>();
    private Context context;

    public FoundDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setLayoutManager(new LinearLayoutManager(context));

    }

}
