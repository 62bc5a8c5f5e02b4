/*
 * Fills list rows for read tasks. Each row shows the task text, a checkbox that mirrors
 * isSelected, an optional link button that opens SimpleWebActivity, and either an image grid (type
 * 1) or a grid plus a repost link (any other type). Tapping a grid image calls showBigImage, which
 * lays a full-screen BigImagePanel over the hosting Activity; tapping the panel removes it.
 * Tapping a repost opens forward_url when WeiboManager reports Weibo as installed and forwardurl
 * otherwise. Each click is reported to the GrowingIO VdsAgent before it is handled.
 */
package com.evlato.liuda.control.app1.read.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.model.task.readTask.ReadTaskDocContData;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.customUI.buttons.TextButton;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.panel.BigImagePanel;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

/**
 * tasks is the same list handed to ArrayAdapter, so entries changed in it appear the next time
 * getView runs.
 */
public class ReadTaskAdapter extends ArrayAdapter<ReadTaskDocContData> {
    private Context context;
    private List<ReadTaskDocContData> tasks;
    private int layoutRes;

    public ReadTaskAdapter(Context context, int id, List<ReadTaskDocContData> sites) {
        super(context, id, sites);
        this.context = context;
        this.tasks = sites;
        this.layoutRes = id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call without reusing convertView, so each visibility
        // change below starts from the layout's defaults.
        View rowView = inflater.inflate(layoutRes, parent, false);

        // doc is final so that the anonymous click listeners below can capture it.
        final ReadTaskDocContData doc = tasks.get(position);
        TextView contentTextView = (TextView) rowView.findViewById(R.id.textContent);
        contentTextView.setText(doc.text);

        CheckBox cb = (CheckBox) rowView.findViewById(R.id.checkbox);
        // The checkbox only mirrors isSelected; nothing here writes a change back to doc.
        cb.setChecked(doc.isSelected);

        //Set text link
        TextButton textButton = (TextButton) rowView.findViewById(R.id.textLink);
        // link must not be null, because equals would then throw NullPointerException. An empty
        // link hides the button. Any other value keeps the layout's visibility and, on tap, starts
        // SimpleWebActivity with the task ad title and the link as the extras "title" and "url".
        if (tasks.get(position).link.equals("")) {
            textButton.setVisibility(View.GONE);
        } else {
            textButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(context, SimpleWebActivity.class);

                    intent.putExtra("title", context.getResources().getString(R.string.task_ad_title));  //任务广告
                    intent.putExtra("url", doc.link);
                    context.startActivity(intent);
                }
            });
        }

        GridView gridView = (GridView) rowView.findViewById(R.id.gridView);
        LinearLayout repostView = (LinearLayout) rowView.findViewById(R.id.repostContent);

        // For type 1 the repost section is hidden. The grid is shown and filled only when pic is
        // non-null; otherwise it keeps whatever visibility the layout gives it.
        if (doc.type == 1) {// 原创
            repostView.setVisibility(View.GONE);
            if (doc.pic != null) {
                gridView.setVisibility(View.VISIBLE);
                final NineGridAdapter imageAdapter = new NineGridAdapter(context, R.layout.image_loader, doc.pic);
                gridView.setFocusable(false);
                gridView.setClickable(false);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // The grid position indexes the NineGridAdapter's image data, and the
                        // bmiddle URL of the tapped image is what the full-screen panel loads.
                        String imageUrl = imageAdapter.getImageData(position).bmiddle;
                        showBigImage(imageUrl);
                    }
                });
                gridView.setAdapter(imageAdapter);
            }
        } else {// 转发
            // Every other type shows the grid even when pic is null; in that case the grid gets no
            // adapter and no item listener.
            gridView.setVisibility(View.VISIBLE);

            if (doc.pic != null) {
                gridView.setVisibility(View.VISIBLE);
                final NineGridAdapter imageAdapter = new NineGridAdapter(context, R.layout.image_loader, doc.pic);

                gridView.setFocusable(false);
                gridView.setClickable(false);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        String imageUrl = imageAdapter.getImageData(position).bmiddle;
                        showBigImage(imageUrl);
                    }
                });
                gridView.setAdapter(imageAdapter);
            }

            repostView.setVisibility(View.VISIBLE);
            TextView repostContextView = (TextView) rowView.findViewById(R.id.weiboUrl);
            // The row displays forwardurl, while the tap handler below prefers forward_url.
            repostContextView.setText(doc.forwardurl);

            repostContextView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A blank forward_url makes the tap do nothing, even if forwardurl has a
                    // value. Otherwise, forward_url opens through ACTION_VIEW when Weibo is
                    // installed, and forwardurl opens when it is not.
                    if (!StringTools.isBlank(doc.forward_url)) {
                        if (WeiboManager.getInstance().isWeiboInstalled()) {
                            Uri uri = Uri.parse(doc.forward_url);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(it);
                        } else {
                            Uri uri = Uri.parse(doc.forwardurl);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(it);
                        }
                    }
                }
            });

        }

        contentTextView.setText(doc.text);
        return rowView;
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException. Each call adds a new
     * MATCH_PARENT panel on top of the activity's content and starts loading url. Tapping the
     * panel removes it, so repeated image taps stack one panel per tap until each is dismissed.
     */
    public void showBigImage(String url) {
        final BigImagePanel bib = new BigImagePanel(context);
        ((Activity) context).addContentView(bib, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        bib.loadImage(url);

        bib.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                bib.removeFromParent();
            }
        });
    }
}
