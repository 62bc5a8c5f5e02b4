/*
 * Shows NewsTopShowManager's display list in a pull-to-refresh list and opens NewsDetailActivity
 * when a row is tapped. Pulling down calls reload and pulling up calls loadMore; the manager
 * answers through onStrings, which redraws the adapter and ends the pull indicator. The activity
 * is a manager listener only between onResume and onPause, and every resume triggers a reload.
 */
package com.evlato.liuda.ui.screen.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.news.NewsTopShowManager;
import com.evlato.liuda.control.app1.news.adapter.NewsTopShowListAdapter;
import com.evlato.liuda.model.news.NewsData;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

public class NewsTopActivity extends BaseActivity implements StringListener {


    private PullToRefreshListView listView;
    private NewsTopShowListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_top);

        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();

        NewsTopShowManager.getInstance().addListener(this);
        // The listener is added before reload is called, so even a notification made during reload
        // reaches onStrings; returning from a detail screen also refetches the list.
        NewsTopShowManager.getInstance().reload();

    }

    @Override
    protected void onPause() {
        super.onPause();

        NewsTopShowManager.getInstance().removeListener((StringListener) this);
    }

    @Override
    public void onStrings(String... args) {
        refreshAdapter();
        // Runs for every notification, whether it followed reload or loadMore, so either pull
        // indicator is cleared.
        listView.onRefreshComplete();
    }


    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);
        // BOTH enables pulling from either end, which maps to onPullDownToRefresh and
        // onPullUpToRefresh below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter gets the list returned by getDisplayList() now; later changes show up only
        // after notifyDataSetChanged in refreshAdapter.
        adapter = new NewsTopShowListAdapter(this, NewsTopShowManager.getInstance().getDisplayList(), R.layout.layout_news_top_show_1, R.layout.layout_news_top_show_2, R.layout.layout_news_top_show_3);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked NewsData supplies url, id, title and pic as extras under the keys
                // NewsDetailActivity reads; the "title" extra is a fixed string.
                NewsData data = (NewsData) adapter.getItem((int) id);
                Intent nt = new Intent(NewsTopActivity.this, NewsDetailActivity.class);
                nt.putExtra("title", "WEIQ");
                nt.putExtra("url", data.url);
                nt.putExtra("id", data.id);
                nt.putExtra("share_title", data.title);
                nt.putExtra("share_pic", data.pic);
                startActivity(nt);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                NewsTopShowManager.getInstance().reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                NewsTopShowManager.getInstance().loadMore();
            }
        });
    }


    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }


}
