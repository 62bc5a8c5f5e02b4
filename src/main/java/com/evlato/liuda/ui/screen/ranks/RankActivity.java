/*
 * Shows a paged ranking list under an auto-scrolling image banner that sits in the list's header
 * row. Ranking data lives in the RankManager singleton: the adapter is built on its getRanks list,
 * pull gestures call refresh or loadMore, and every onStrings callback redraws the list, updates
 * the empty view and ends the refresh animation. The banner is fetched separately through
 * HttpManager on each resume. Its reply is parsed into the reused bannerData and pushed into the
 * ViewPageSwitcher by updateBanner. Listeners and auto-scroll are active only between onResume and
 * onPause.
 */
package com.evlato.liuda.ui.screen.ranks;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.rank2.RankManager;
import com.evlato.liuda.control.app1.rank2.adapter.RankListAdapter;
import com.evlato.liuda.model.common.PageData;
import com.evlato.liuda.model.common.PageSwitcherData;
import com.evlato.liuda.model.rank.RankData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.rank.RankBannerReq;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.viewPages.ViewPageSwitcher;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {
    /**
     * Public request-type keys for the banner; onResponse must match the same string.
     */
    public final static String [] rankBannerReqs = {"rank banner req"};
    private PullToRefreshListView listView;
    private RankListAdapter adapter;
    private WarningLayout emptyLayout;
    private ProgressBar progressBar;
    private LinearLayout headerContainer;
    private ViewPageSwitcher bannerSwitcher;
    /**
     * Kept for the activity's lifetime; each successful banner reply overwrites its interval and
     * images.
     */
    private PageSwitcherData bannerData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);

        initHeader();
        initBanner();
        initList();
        initEmptyLayout();
        initProgressBar();
    }

    private void initHeader() {
        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("商业价值榜");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));
    }



    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(this, "排行榜列表页");

        HttpManager.getInstance().addListeners(rankBannerReqs, this);
        // Registered before refresh is called, so a result RankManager reports for this refresh
        // reaches onStrings.
        RankManager.getInstance().addListener(this);
        RankManager.getInstance().refresh();

        // The banner is requested again on every resume, so returning to the screen reloads it
        // from the server.
        requestRankList();
        bannerSwitcher.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "排行榜列表页");

        HttpManager.getInstance().removeListeners(rankBannerReqs, this);
        RankManager.getInstance().removeListener(this);
        // Auto-scroll is stopped while paused and restarted in onResume.
        bannerSwitcher.stopAutoScroll();
    }

    private void requestRankList() {
        RequestPackage req = RankBannerReq.getRankBanner();
        HttpManager.getInstance().addRequest(req);
    }

    private void initBanner() {
        bannerData = new PageSwitcherData();
        bannerSwitcher = new ViewPageSwitcher(this, R.layout.layout_view_page_switcher);
        bannerSwitcher.startAutoScroll();

        // The vertical container wraps the switcher so it can become the list header in initList;
        // onCreate therefore calls initBanner before initList.
        headerContainer = new LinearLayout(this);
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        headerContainer.addView(bannerSwitcher);
    }

    private void initProgressBar() {
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void initList() {
        listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Uses id rather than position. Position counts the header row added in initList,
                // while for data rows the id comes from the wrapped adapter. Header rows report -1.
                if (id < 0) return;
                RankData data = (RankData)adapter.getItem((int)id);
                // The detail URL is built from the row's rank id on the bgpBaseUrl host.
                String webLink = HttpManager.bgpBaseUrl + "/home/mediaapp/listdetail/id/" + data.id;
                MainActivity.openLinkPage(RankActivity.this, "37", webLink);
            }
        });


        // Both gestures end in an onStrings callback, which calls onRefreshComplete to stop the
        // pull indicator.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                RankManager.getInstance().refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                RankManager.getInstance().loadMore();
            }
        });
        adapter = new RankListAdapter(this, R.layout.list_item_ranking, RankManager.getInstance().getRanks());
        // The header is added after the adapter is set, which is why ListView item ids are used
        // instead of positions in the click handler.
        listView.setAdapter(adapter);
        ((ListView)listView.getRefreshableView()).addHeaderView(headerContainer);
    }

    private void initEmptyLayout() {
        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.train_icon_order);
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    private void refreshEmptyState() {
        Log.d("RankActivity", "show empty ?" + (adapter.getCount() <= 0));
        // The count comes from RankListAdapter itself, so the header row is not counted; zero
        // ranks show the empty view.
        if (adapter.getCount() <= 0 ) {
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
        setEmptyText();
    }

    private void setEmptyText() {
        emptyLayout.setText("暂无数据");
        // The listener is cleared so the "暂无数据" text does nothing when tapped.
        emptyLayout.getText().setOnClickListener(null);
    }

    @Override
    public void onStrings(String... params) {
        // The string parameters are ignored; any notification from RankManager redraws the whole
        // list.
        adapter.notifyDataSetChanged();
        refreshEmptyState();

        progressBar.setVisibility(View.INVISIBLE);
        listView.onRefreshComplete();
    }

    @Override
    public void onResponse(String requestType, String data) {
        switch (requestType) {
            case "rank banner req":
                parseBannerResponse(data);
                break;
        }
    }

    private void parseBannerResponse(String content) {
        if (RespErrorManager.handleError(content)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(content);
            String status = object.getString("status");
            if (status.equals("success")) {
                // The server gives seconds and the switcher takes milliseconds, so for example
                // "second": 5 becomes 5000. A missing key throws and is caught below, leaving the
                // banner unchanged.
                bannerData.interval = object.getLong("second") * 1000;
                List<PageData> images = null;
                JSONArray array = object.getJSONArray("list");
                if (array != null && array.length() > 0) {
                    images = parseBannerList(array);
                }
                // An empty "list" leaves images null, and updateBanner then hides the switcher.
                bannerData.images = images;
                updateBanner();
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * An entry that fails to parse is logged and skipped while the rest are kept, so the result
     * can be shorter than the array.
     */
    private List<PageData> parseBannerList(JSONArray array) {
        List<PageData> images = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            PageData data = new PageData();
            try {
                JSONObject object = array.getJSONObject(i);
                data.pic = JsonUtils.getString(object, "wap_pic");
                data.linkpage = JsonUtils.getString(object, "linkpage");
                data.webLink = JsonUtils.getString(object, "link");
                data.title = JsonUtils.getString(object, "act_name");
                data.linkId = JsonUtils.getString(object, "taskid");
                images.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return images;
    }

    private void updateBanner() {
        if (bannerData.images == null) {
            // GONE rather than INVISIBLE, so the header row takes no space when there are no
            // banner images.
            bannerSwitcher.setVisibility(View.GONE);
        }else {
            bannerSwitcher.setVisibility(View.VISIBLE);
            bannerSwitcher.setImageList(bannerData.images);
            bannerSwitcher.setInterval(bannerData.interval);
        }
    }
}
