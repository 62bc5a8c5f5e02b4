/*
 * Shows HomeMediaManager's excellent-media list in a horizontal RecyclerView through a
 * MokaRecyclerAdapter built on the manager's list. When attached it registers with the manager and
 * calls requestPointRank. On "execllent media change" it only refreshes the adapter, since the
 * layout manager handles a row of any length. Tapping the header opens MokaActivity. Tapping an
 * item opens its detail page and logs an event numbered from 1.
 */
package com.evlato.liuda.ui.customUI.home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.medias.HomeMediaManager;
import com.evlato.liuda.control.app1.medias.adapter.MokaRecyclerAdapter;
import com.evlato.liuda.model.points.MokaData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.screen.points.MokaActivity;

public class FineMediaViewSole extends LinearLayout implements StringListener {
    private RecyclerView recyclerView;
    private LinearLayout fineMediaLayout;

    private Context context;

    private MokaRecyclerAdapter mediaAdapter;

    public FineMediaViewSole(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_fine_media_sole, this);
        initViews(context);
    }

    public FineMediaViewSole(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_fine_media_sole, this);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        recyclerView = (RecyclerView) findViewById(R.id.list);
        fineMediaLayout = (LinearLayout) findViewById(R.id.ll_fine_media);
        fineMediaLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context, MokaActivity.class);
                context.startActivity(intent);

                CountEvent countEvent = new CountEvent("home_excellentperson_more_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });

        // The adapter keeps the list object returned here, so refreshes only reflect changes made
        // to that same list.
        mediaAdapter = new MokaRecyclerAdapter(context, R.layout.layout_item_yx_media, HomeMediaManager.getInstance().getExcellentList());

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Items are laid out in one horizontally scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        //如果Item够简单，高度是确定的，打开FixSize将提高性能
        recyclerView.setNestedScrollingEnabled(false);
        // Nested scrolling is disabled above, so the list does not pass its scrolls on to an
        // enclosing scrolling parent.
        recyclerView.setAdapter(mediaAdapter);
        // The adapter's own click interface passes the bound item as object. This handler does not
        // forward the click to VdsAgent.
        mediaAdapter.setOnItemClickListener(new MokaRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                MokaData mokaData = (MokaData)object;
                String url = HttpManager.bgpBaseUrl + "/home/mediaapp/mocdetail/id/" + mokaData.id;
                MainActivity.openLinkPage(context, "37", url);

                // The position is 0-based, so the first item logs
                // "home_excellentperson_pickture1_click".
                CountEvent countEvent = new CountEvent("home_excellentperson_pickture" + (position + 1) + "_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });
    }

    @Override
    public void onStrings(String... params) {
        if (params.length > 0) {
            if (params[0].equals("HomeMediaManager")) {
                // The second element is read as the event code only when the sender is
                // HomeMediaManager.
                String code = params[1];
                switch (code) {
                    case "execllent media change":
                        mediaAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The view registers before requesting, so a change message sent in response to the
        // request can reach it.
        HomeMediaManager.getInstance().addListener(this);
        HomeMediaManager.getInstance().requestPointRank();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregistering stops the manager from holding this view after it leaves the window.
        HomeMediaManager.getInstance().removeListener(this);
    }
}
