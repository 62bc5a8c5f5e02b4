/*
 * Fills list rows from ZSTaskDocContData: the task text, a checkbox that mirrors isSelected, a
 * link button that opens SimpleWebActivity, and either an image grid (type 1) or a repost link
 * (any other type). Tapping a grid image lays a full-screen BigImagePanel over the hosting
 * Activity, and tapping the panel removes it. A repost tap opens forward_url when Weibo is
 * installed and forwardurl otherwise. The row text is written last: a selected doc with showAd
 * gets its text parsed as HTML with an emoticon appended through EmoticonManager. Each click is
 * reported to the GrowingIO VdsAgent first.
 */
package com.evlato.liuda.control.app1.task.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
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
import com.evlato.liuda.control.app1.detail.EmoticonManager;
import com.evlato.liuda.model.ZSTaskDocContData;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.customUI.buttons.TextButton;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.panel.BigImagePanel;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

/**
 * tasks is the same list handed to ArrayAdapter, so getView reads the entries that the base
 * adapter counts.
 */
public class TaskDocAdapter2 extends ArrayAdapter<ZSTaskDocContData> {
    private Context context;
    private List<ZSTaskDocContData> tasks;
    private int layoutRes;

    public TaskDocAdapter2(Context context, int id, List<ZSTaskDocContData> sites) {
        super(context, id, sites);
        this.context = context;
        this.tasks = sites;
        this.layoutRes = id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call instead of reusing convertView, so visibility always
        // starts from the layout's defaults.
        View rowView = inflater.inflate(layoutRes, parent, false);

        // doc is final so the anonymous listeners below can capture it.
        final ZSTaskDocContData doc = tasks.get(position);

        TextView contentTextView = (TextView) rowView
                .findViewById(R.id.textContent);
        // This text is replaced by the selection and showAd check at the end of getView.
        contentTextView.setText(doc.text);

        CheckBox checkbox = (CheckBox) rowView.findViewById(R.id.checkbox);
        checkbox.setChecked(doc.isSelected);

        TextButton textButton=(TextButton) rowView.findViewById(R.id.textLink);
        // The button gets a listener whatever link holds, so an empty or null link still starts
        // SimpleWebActivity, with that value as the "url" extra.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context, SimpleWebActivity.class);

                intent.putExtra("title", context.getResources().
                        getString(R.string.task_ad_title));  //任务广告
                intent.putExtra("url", doc.link);
                context.startActivity(intent);
            }
        });
        GridView gridView = (GridView) rowView.findViewById(R.id.gridView);
        LinearLayout repostView=(LinearLayout) rowView.findViewById(R.id
                .repostContent);
        // For type 1 the repost section is hidden, and the grid is shown and filled only when pic
        // is non-null.
        if (doc.type == 1) {// 原创
            repostView.setVisibility(View.GONE);
            if (doc.pic != null) {
                gridView.setVisibility(View.VISIBLE);
                final NineGridAdapter imageAdapter = new NineGridAdapter(
                        context, R.layout.image_loader, doc.pic);
                gridView.setFocusable(false);
                gridView.setClickable(false);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // The grid position indexes the NineGridAdapter's images; the bmiddle URL
                        // of the tapped one is loaded into the full-screen panel.
                        String imageUrl=imageAdapter.getImageData(position).bmiddle;
                        showBigImage(imageUrl);
                    }
                });
                gridView.setAdapter(imageAdapter);
            }
        } else {// 转发
            // Every type other than 1 hides the grid and never reads pic.
            gridView.setVisibility(View.GONE);
            repostView.setVisibility(View.VISIBLE);
            TextView repostContextView = (TextView) rowView
                    .findViewById(R.id.weiboUrl);
            // The row displays forwardurl, while the tap handler below prefers forward_url.
            repostContextView.setText(doc.forwardurl);
            repostContextView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A blank forward_url makes the tap do nothing. Otherwise, forward_url opens
                    // through ACTION_VIEW when Weibo is installed, and forwardurl opens when it is
                    // not.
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

        // Only a doc that is both selected and has showAd gets Html.fromHtml applied, plus
        // EmoticonManager.appendEmoticon with the arguments 1, 15, 15. Every other case shows the
        // raw text without HTML parsing; for example, a selected doc with showAd false shows
        // doc.text unchanged.
        if (doc.isSelected) {
            if (doc.showAd) {
                EmoticonManager instance2 = EmoticonManager.getInstance();
                Spanned fromHtml = Html.fromHtml(doc.text);
                CharSequence appendAdvTag = instance2.appendEmoticon(fromHtml, 1,
                        15, 15);
                contentTextView.setText(appendAdvTag);

            } else {
                contentTextView.setText(doc.text);
            }
        } else {
            contentTextView.setText(doc.text);
        }

        return rowView;
    }


    /**
     * context must be an Activity, or the cast throws ClassCastException. Each call adds a new
     * full-screen panel over the activity's content and starts loading url; the panel removes
     * itself when tapped.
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
