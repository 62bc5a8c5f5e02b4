/*
 * A vertical list of entries from OtherSendManager2's list, shown with OtherSendAdapter3 in a
 * single item layout. initView builds the adapter once. While attached, the view is registered as
 * a callback on the manager, and each callback only tells the adapter that its data changed.
 * Tapping an entry opens OtherSendDetailActivity with the entry's id.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.points.OtherSendManager2;
import com.evlato.liuda.control.app1.points.adapter.OtherSendAdapter3;
import com.evlato.liuda.model.points.OtherSendData;
import com.evlato.liuda.ui.screen.bases.HeaderListAdapter;
import com.evlato.liuda.ui.screen.points.OtherSendDetailActivity;
import com.evlato.liuda.utils.LogUtils;

public class OtherSendTopShow extends LinearLayout implements StringListener {

    private final Context context;
    private RecyclerView recyclerView;
    private OtherSendAdapter3 adapter;

    public OtherSendTopShow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_hutui_top_show, this);
        this.context = context;
        initView();
    }


    public OtherSendTopShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_hutui_top_show, this);
        this.context = context;
        initView();
    }


    private void initView() {
        LogUtils.logWarning("OtherSendTopShow", "init list");

        recyclerView = (RecyclerView) findViewById(R.id.pl_refresh_hutui);

        LinearLayoutManager mgr = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so an enclosing scroll container scrolls the list as a whole.
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new OtherSendAdapter3(
                context,
                OtherSendManager2.getInstance().getOtherSendList(),
                R.layout.layout_item_points_other_send_topshow);
        recyclerView.setAdapter(adapter);

        // The clicked object is cast to OtherSendData, so the adapter must pass items of that
        // type. Only the id goes into the intent.
        adapter.setOnItemClickListener(new HeaderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object item) {
                OtherSendData info = (OtherSendData) item;
                Intent intent = new Intent(context, OtherSendDetailActivity.class);
                intent.putExtra("id", info.id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added here and removed in onDetachedFromWindow, so the manager reaches this view only
        // while it is in a window.
        OtherSendManager2.getInstance().addCallback(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OtherSendManager2.getInstance().removeCallback(this);
    }

    @Override
    public void onStrings(String... values) {
        Log.d("OtherSendTopShow", "other send top show change");
        // The values are ignored. The adapter is not rebuilt, getOtherSendList is not called
        // again, and the view's visibility is never changed.
        adapter.notifyDataSetChanged();
    }
}
