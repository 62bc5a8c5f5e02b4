/*
 * Builds rows for a list of OrderContentData, each with a text block, a grid of images parsed from
 * a comma-separated pic string, a tappable link and a review-status label. getView inflates a
 * fresh row and hides the image and link sections when their strings are empty. It wires the grid
 * so a tap either runs the image's own listener or opens a full-screen preview through
 * showBigImage. showBigImage adds an overlay to the hosting Activity and removes it again on tap.
 */
package com.evlato.liuda.control.app2.myOrders.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.model.app2.common.ImageData;
import com.evlato.liuda.model.app2.myOrders.OrderContentData;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.app2.customUi.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.app2.customUi.gridViews.adapters.ImageGridAdapter;
import com.evlato.liuda.ui.app2.customUi.panel.BigImagePanel;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

public class OrderContentAdapter extends ArrayAdapter<OrderContentData> {
    private Context context;
    private int layoutId;
    private List<OrderContentData> items;

    public OrderContentAdapter(Context context, int layout, List<OrderContentData> data) {
        super(context, layout, data);
        this.context = context;
        this.items = data;
        this.layoutId = layout;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutId, parent, false);
        final OrderContentData info = items.get(position);
        LinearLayout ll_second = (LinearLayout) view.findViewById(R.id.ll_second);
        LinearLayout ll_third = (LinearLayout) view.findViewById(R.id.ll_third);

        TextView content1 = (TextView) view.findViewById(R.id.tvContent);
        content1.setText(info.text);

        // pic, link and status must be non-null, since equals is called on each of them.
        if (info.pic.equals(""))

        {
            ll_second.setVisibility(View.GONE);
        }
        List<ImageData> imgs = new ArrayList<ImageData>();
        // Each comma-separated entry becomes one ImageData that serves as both thumbnail and
        // bmiddle, so "a.jpg,b.jpg" gives two tiles. An empty pic still yields one entry, because
        // "".split(",") returns a single empty string.
        String[] pics = info.pic.split(",");
        for (int i = 0;
             i < pics.length;
             i++)

        {
            ImageData imageData = new ImageData();
            imageData.thumbnail = pics[i];
            imageData.bmiddle = pics[i];
            imgs.add(imageData);
        }

        ExpandableGridView gridView = (ExpandableGridView) view.findViewById(R.id.gridView);

        gridView.setVisibility(View.VISIBLE);
        // Final so the item-click listener can look up the tapped ImageData by index.
        final ImageGridAdapter gridAdapter = new ImageGridAdapter(this.context, R.layout.image_loader, imgs);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                VdsAgent.onItemClick(this, arg0, arg1, index, arg3);
                // An image's own clicListener takes precedence; if it has none, its bmiddle URL is
                // shown enlarged.
                if (gridAdapter.getImage(index).clicListener == null)
                    showBigImage(gridAdapter.getImage(index).bmiddle);
                else gridAdapter.getImage(index).clicListener.onClick(arg1);
            }

        });

        gridView.setAdapter(gridAdapter);

        if (info.link.equals("")) {
            ll_third.setVisibility(View.GONE);
        }
        TextView content3 = (TextView) view.findViewById(R.id.tvContent3);
        content3.setText(info.link);
        content3.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The tap opens the link through WeiboManager only when the link isn't blank.
                if (!StringTools.isBlank(info.link)) {
                    WeiboManager.getInstance().openUrl(info.link);
                }
            }
        });

        TextView content4 = (TextView) view.findViewById(R.id.tvContent4);
        // Status "0" maps to 待审核 and "1" maps to 已通过; any other value leaves the label empty.
        String w = info.status.equals("0") ? "待审核" : (info.status.equals("1") ? "已通过" : "");
        content4.setText(w);

        return view;
    }

    /**
     * context must be an Activity, because it is cast for addContentView. Each call layers a new
     * panel over the current content at full width and height, and that panel removes itself from
     * its parent when tapped.
     */
    public void showBigImage(String url) {
        final BigImagePanel p = new BigImagePanel(context);
        ((Activity) context).addContentView(p, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        p.loadImage(url);

        p.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                p.removeFromParent();
            }
        });
    }
}
