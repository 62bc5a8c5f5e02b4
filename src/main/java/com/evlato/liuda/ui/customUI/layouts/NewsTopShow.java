/*
 * A block listing top news items, whose rows come from NewsTopShowManager's display list in three
 * item layouts. While attached, the view is registered as a listener on that manager. Each
 * notification rebuilds the adapter from the current display list and hides the whole block when
 * the manager reports no items. Tapping a row opens NewsDetailActivity with the item's url, id,
 * title and picture as extras.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.news.NewsTopShowManager;
import com.evlato.liuda.control.app1.news.adapter.NewsTopShowListAdapter;
import com.evlato.liuda.model.news.NewsData;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.screen.news.NewsDetailActivity;

public class NewsTopShow extends LinearLayout implements StringListener {

    private final Context context;
    private ExpandableHeightListView listView;
    private NewsTopShowListAdapter adapter;

    public NewsTopShow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_news_top_show, this);
        // Both constructors set this in code after inflation, so the width fills the parent and
        // the height wraps the list.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        this.context = context;
        initView();
    }


    public NewsTopShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_news_top_show, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        this.context = context;
        initView();
    }

    private void updateAdapter() {
        // A fresh adapter takes whatever list getDisplayList returns at this moment. The click
        // listener reads the adapter field at click time, so it uses this new adapter.
        adapter = new NewsTopShowListAdapter(context,
                NewsTopShowManager.getInstance().getDisplayList(),
                R.layout.layout_news_top_show_1,
                R.layout.layout_news_top_show_2,
                R.layout.layout_news_top_show_3);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        listView = (ExpandableHeightListView) findViewById(R.id.pl_refresh);
        adapter = new NewsTopShowListAdapter(context,
                NewsTopShowManager.getInstance().getDisplayList(),
                R.layout.layout_news_top_show_1,
                R.layout.layout_news_top_show_2,
                R.layout.layout_news_top_show_3);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);

                // The row id, cast to int, is the index passed to getItem.
                NewsData data = (NewsData) adapter.getItem((int) id);
                Intent intent = new Intent(context, NewsDetailActivity.class);
                // The title extra is the fixed string WEIQ. The url, id, share_title and share_pic
                // extras come from the tapped item.
                intent.putExtra("title", "WEIQ");
                intent.putExtra("url", data.url);
                intent.putExtra("id", data.id);
                intent.putExtra("share_title", data.title);
                intent.putExtra("share_pic", data.pic);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the manager reaches this view only
        // while it is in a window.
        NewsTopShowManager.getInstance().addListener(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NewsTopShowManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... values) {
        // The values are ignored, so any notification rebuilds the list. An item count of 0 then
        // hides the block with GONE, so it takes no space.
        updateAdapter();
        if (NewsTopShowManager.getInstance().getItemCount() == 0) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }
}
