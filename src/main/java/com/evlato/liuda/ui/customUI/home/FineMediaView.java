/*
 * A home-page strip that shows HomeMediaManager's excellent-media list in a GridView through a
 * MokaAdapter built on the manager's list. While attached it listens to the manager. On "execllent
 * media change" it widens the grid to one column per item and refreshes the adapter. Tapping the
 * header opens MokaActivity, and tapping an item opens that item's detail page through
 * MainActivity.openLinkPage. Each tap logs an analytics count event.
 */
package com.evlato.liuda.ui.customUI.home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.medias.HomeMediaManager;
import com.evlato.liuda.control.app1.medias.adapter.MokaAdapter;
import com.evlato.liuda.model.points.MokaData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.screen.points.MokaActivity;
import com.evlato.liuda.utils.SystemTools;

public class FineMediaView extends LinearLayout implements StringListener {
    private GridView fineList;
    private LinearLayout fineMediaLayout;

    private Context context;

    /**
     * Shared between initViews, the item-click handler and onStrings.
     */
    private MokaAdapter mediaAdapter;

    public FineMediaView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_fine_media, this);
        initViews(context);
    }

    public FineMediaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_fine_media, this);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        fineList = (GridView) findViewById(R.id.fine_list);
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

        // The adapter keeps the list object returned here. Later updates show up after
        // notifyDataSetChanged only if the manager changes that same list rather than returning a
        // new one.
        mediaAdapter = new MokaAdapter(context, R.layout.list_item_fine_media, HomeMediaManager.getInstance().getExcellentList());
        fineList.setAdapter(mediaAdapter);
        fineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // The item is looked up using the row id l, cast to int.
                MokaData mokaData = (MokaData) mediaAdapter.getItem((int)l);
                // The detail page URL is the manager-independent base URL plus
                // "/home/mediaapp/mocdetail/id/" and the item's id.
                String url = HttpManager.bgpBaseUrl + "/home/mediaapp/mocdetail/id/" + mokaData.id;
                MainActivity.openLinkPage(context, "37", url);

                // The event name uses l + 1, so row id 0 logs
                // "home_excellentperson_pickture1_click".
                CountEvent countEvent = new CountEvent("home_excellentperson_pickture" + (l + 1) + "_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });
    }

    @Override
    public void onStrings(String... params) {
        if (params.length > 0) {
            if (params[0].equals("HomeMediaManager")) {
                String code = params[1];
                switch (code) {
                    case "execllent media change":
                        int num = HomeMediaManager.getInstance().getExcellentList().size();
                        // Width is 280 dp per item plus 10 dp per item plus 5 dp. For 3 items this
                        // is dpToPx(875) pixels, and the height matches the parent.
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) (SystemTools.dpToPx(280 * num + num * 10 + 5)), LayoutParams.MATCH_PARENT);
                        fineList.setLayoutParams(params1);
                        // One column per item keeps every item on a single row.
                        fineList.setNumColumns(num);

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

        // The view only listens here and does not ask the manager to load data, so the grid shows
        // the current list until a change message arrives.
        HomeMediaManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregistering stops the manager from holding this view after it leaves the window.
        HomeMediaManager.getInstance().removeListener(this);
    }
}
