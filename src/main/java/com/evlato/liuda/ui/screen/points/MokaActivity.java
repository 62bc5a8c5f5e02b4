/*
 * Lists items from MokaManager in a pull-to-refresh list, with a banner carousel added as the list
 * header. onResume registers the activity with HttpManager for the banner key and with
 * MokaManager, then requests the first list page and the banner; onPause unregisters both and
 * stops the carousel. List results come back through onStrings, which refreshes the adapter, the
 * empty view and the refresh indicator. The banner response comes through onResponse, is parsed
 * into bannerData, and is then applied by updateBanner. The adapter is built on the list from
 * getResults, and new pages reach the screen through notifyDataSetChanged.
 */
package com.evlato.liuda.ui.screen.points;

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
import com.evlato.liuda.control.app1.points.MokaManager;
import com.evlato.liuda.control.app1.points.adapter.MokaListAdapter;
import com.evlato.liuda.model.common.PageData;
import com.evlato.liuda.model.common.PageSwitcherData;
import com.evlato.liuda.model.points.MokaData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.MokaBannerListRequest;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.viewPages.ViewPageSwitcher;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.SystemTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MokaActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {
    /**
     * The single key is the same string as the case label in onResponse. The two must stay equal,
     * or the banner response is never parsed.
     */
    public static final String[] bannerRequestKeys = {"moka banner req"};

    private ProgressBar progressBar;
    private PullToRefreshListView listView;
    private WarningLayout emptyView;
    private LinearLayout headerLayout;
    private ViewPageSwitcher bannerSwitcher;
    private PageSwitcherData bannerData;

    private MokaListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moka);

        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("优秀自媒体");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));

        // initBanner must run before initList, because initList adds headerLayout as a list
        // header. initEmpty and initProgress must run before any onStrings call reads their views.
        initBanner();
        initList();
        initEmpty();
        initProgress();

    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(this, "优秀自媒体列表页");
        // Both listeners are registered before the requests they wait for are sent.
        HttpManager.getInstance().addListeners(bannerRequestKeys, this);
        MokaManager.getInstance().addListener(this);

        MokaManager.getInstance().refreshFirstPage();
        requestBanner();
        // Auto-scroll is started again here because onPause stops it.
        bannerSwitcher.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "优秀自媒体列表页");
        HttpManager.getInstance().removeListeners(bannerRequestKeys, this);
        MokaManager.getInstance().removeListener(this);
        bannerSwitcher.stopAutoScroll();
    }

    private void requestBanner() {
        RequestPackage requestPackage = MokaBannerListRequest.build();
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * bannerData starts with no images. The 10dp bottom padding is converted to pixels before it
     * is set on the header.
     */
    private void initBanner() {
        bannerData = new PageSwitcherData();

        bannerSwitcher = new ViewPageSwitcher(this, R.layout.layout_view_page_switcher);
        bannerSwitcher.startAutoScroll();

        headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.addView(bannerSwitcher);
        headerLayout.setPadding(0, 0, 0, (int) SystemTools.dpToPx(10));
    }

    private void initProgress() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

    }

    private void initList() {
        listView = (PullToRefreshListView) findViewById(R.id.pl_refresh);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The item id is used as the adapter index. A header row wrapped by ListView
                // reports a negative id, so a tap on the banner area is skipped here, as is any
                // tap while the list is empty.
                if (adapter.getCount() > 0 && id >= 0) {
                    MokaData data = adapter.getItem((int) id);
                    // The detail address is the HTTP base URL plus the item's id; it is opened as
                    // link page "37".
                    String str = HttpManager.bgpBaseUrl + "/home/mediaapp/mocdetail/id/" + data.id;
                    MainActivity.openLinkPage(MokaActivity.this, "37", str);
                }


            }
        });

        // Pulling down reloads page one and pulling up asks for the next page. Both end in
        // onStrings, which calls onRefreshComplete.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MokaManager.getInstance().refreshFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MokaManager.getInstance().loadNextPage();
            }
        });

        adapter = new MokaListAdapter(this, R.layout.list_item_fine_media_child, MokaManager.getInstance().getResults());
        listView.setAdapter(adapter);

        ListView lv = listView.getRefreshableView();
        lv.addHeaderView(headerLayout);


    }

    private void initEmpty() {
        emptyView = (WarningLayout) findViewById(R.id.empty);
        emptyView.setIcon(R.drawable.train_icon_order);
        emptyView.setVisibility(View.INVISIBLE);
    }


    private void updateEmptyState() {
        Log.d("MokaActivity", "show empty ?" + (adapter.getCount() <= 0));
        if (adapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        showEmptyText();
    }

    private void showEmptyText() {


        emptyView.setText("暂无数据");

        // Clearing the click listener makes the empty text inert after any earlier handler.
        emptyView.getText().setOnClickListener(null);
    }


    @Override
    public void onStrings(String... strings) {
        adapter.notifyDataSetChanged();
        updateEmptyState();
        progressBar.setVisibility(View.INVISIBLE);
        listView.onRefreshComplete();

    }

    @Override
    public void onResponse(String key, String response) {
        switch (key) {
            case "moka banner req":
                parseBannerResponse(response);
                break;
            default:
                break;
        }
    }

    private void parseBannerResponse(String response) {
        // Parsing runs only when RespErrorManager.handleError returns false for the response.
        if (!RespErrorManager.handleError(response)) {

            try {
                JSONObject json = new JSONObject(response);
                if (json.getString("status").equals("success")) {
                    // The server sends seconds and the switcher takes milliseconds: for example, 5
                    // becomes 5000.
                    bannerData.interval = json.getLong("second") * 1000;
                    JSONArray imageList = json.getJSONArray("list");
                    // pics stays null for an empty list, and a null image list hides the banner in
                    // updateBanner.
                    List<PageData> pics = null;
                    if (imageList != null && imageList.length() > 0) {
                        pics = parseImages(imageList);
                    }
                    bannerData.images = pics;
                    updateBanner();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private List<PageData> parseImages(JSONArray list) {
        List<PageData> result = new ArrayList<>();
        // An entry that fails getJSONObject is skipped, so the result can be shorter than the
        // input. For example, three entries with one non-object yield two pages.
        for (int i = 0; i < list.length(); i++) {
            PageData pageData = new PageData();
            JSONObject object = null;
            try {
                object = list.getJSONObject(i);
                pageData.pic = JsonUtils.getString(object, "wap_pic");
                pageData.linkpage = JsonUtils.getString(object, "linkpage");
                pageData.webLink = JsonUtils.getString(object, "link");
                pageData.title = JsonUtils.getString(object, "act_name");
                pageData.linkId = JsonUtils.getString(object, "taskid");
                result.add(pageData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * Only a null image list hides the banner. A non-null list, even an empty one, shows the
     * switcher with those images and the parsed interval.
     */
    private void updateBanner() {
        if (bannerData.images == null) {
            bannerSwitcher.setVisibility(View.GONE);
        } else {
            bannerSwitcher.setVisibility(View.VISIBLE);
            bannerSwitcher.setImageList(bannerData.images);
            bannerSwitcher.setInterval(bannerData.interval);
        }

    }

}
