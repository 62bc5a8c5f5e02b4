/*
 * A fragment that shows one class's tasks as a paged, sortable list, with a banner carousel above
 * it. lazyLoad reads the class id and sends a request through HttpManager. The reply comes back to
 * onResponse under requestKeys, which onCreate registers. There it is parsed, merged by id into
 * dataList and copied into displayList, which backs the adapter. Tabs in the side panel,
 * pull-to-refresh and load-more each change sortType or page before calling tryLazyLoad again.
 * Banner content comes from BannerManager, and an EventBridge event can trigger a reload when
 * HutuiManager's cid matches this class.
 */
package com.evlato.liuda.ui.screen.points;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.control.app1.points.BannerManager;
import com.evlato.liuda.control.app1.points.HutuiManager;
import com.evlato.liuda.control.app1.points.adapter.OtherSendRecyclerAdapter;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.common.PageSwitcherData;
import com.evlato.liuda.model.points.OtherSendData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.HutuiTaskListRequest;
import com.evlato.liuda.ui.customUI.layouts.HallSidePanel;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.viewPages.ViewPageSwitcher;
import com.evlato.liuda.ui.customUI.viewPages.transformers.PageSwitcherTransformer;
import com.evlato.liuda.ui.screen.bases.BaseLazyFragment;
import com.evlato.liuda.ui.screen.bases.HeaderListAdapter;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HutuiFragment extends BaseLazyFragment implements DataCallback, ResponseListener, StringListener, HallSidePanel.OnTabClickListener, OnLoadMoreListener, OnRefreshListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private HallSidePanel sidePanel;
    private OtherSendRecyclerAdapter adapter;
    private TextView filterText;
    private ImageView filterIcon;
    private WarningLayout emptyLayout;

    private ProgressBar progressBar;
    private ViewPageSwitcher viewPageSwitcher;
    private PageSwitcherData bannerData;

    /**
     * Accumulates every parsed item across pages, one entry per id, because mergeItem updates
     * duplicates in place instead of adding them again.
     */
    private List<OtherSendData> dataList = new ArrayList<>();
    /**
     * The adapter holds this exact list object, so it is only cleared and refilled from dataList
     * and never replaced; a new list object would no longer reach the screen.
     */
    private List<OtherSendData> displayList = new ArrayList<>();
    /**
     * Page numbers start at 1. Load-more increments the page, and a refresh or a sort change
     * resets it to 1; together with pageSize it is sent in each request.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Mirrors the side panel index, which setupSidePanel starts at 1 so the two agree. A reply is
     * applied only when its "type" equals this value.
     */
    private int sortType = 1;
    /**
     * Taken from the "CLASS_ID" argument; a reply is applied only when its "cid" equals it, and
     * onData compares it with HutuiManager's cid.
     */
    private String classId;

    /**
     * HttpManager uses this key to route replies to onResponse; the listener is added in onCreate
     * and removed in onDestroy.
     */
    private static final String[] requestKeys = {"points hutui req"};


    /**
     * Builds a separate fragment carrying the id in its arguments; only the returned fragment has
     * it, not the instance this is called on.
     */
    public HutuiFragment newInstance(String classId) {
        HutuiFragment fragment = new HutuiFragment();

        Bundle args = new Bundle();
        args.putString("CLASS_ID", classId);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    protected void lazyLoad() {
        // Without arguments classId stays null and no request is sent.
        if (getArguments() != null) {
            classId = getArguments().getString("CLASS_ID");
            tryLazyLoad();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This registration and the HttpManager listener are undone in onDestroy, so events and
        // replies reach the fragment only between onCreate and onDestroy.
        EventBridge.register("order tip change", this);
        HttpManager.getInstance().addListeners(requestKeys, this);
    }


    @Override
    protected void initView() {
        // The view is built only once; a later call reuses rootView, so adapters and listeners are
        // not attached twice.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hutui, null);

            bindViews();
            setupSidePanel();
            initList();
            initBanner();

            adapter.setOnItemClickListener(new HeaderListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object data) {
                    // Items with plattype 4 open a web page built from the item id. All other
                    // items open the native detail screen and log an analytics count event.
                    if (((OtherSendData) data).plattype == 4) {
                        Intent intent = new Intent(getActivity(), SimpleWebActivity.class);
                        intent.putExtra("title", "文章详情");
                        intent.putExtra("url", HttpManager.bgpBaseUrl + "home/mediaapp/wctaskdetail/taskid/" + ((OtherSendData) data).id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), OtherSendDetailActivity.class);
                        intent.putExtra("id", ((OtherSendData) data).id);
                        startActivity(intent);

                        // 埋点，互推列表页进入详情
                        CountEvent countEvent = new CountEvent("mutualextension_taskcontentarea_click");
                        JAnalyticsInterface.onEvent(getActivity(), countEvent);
                    }
                }
            });

            refreshLayout.setOnRefreshListener((OnRefreshListener) this);
            refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);

            filterText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    toggleSidePanel();
                }
            });

            filterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    toggleSidePanel();
                }
            });

            // Must come after initBanner, because refreshBanner writes into viewPageSwitcher.
            refreshBanner();
        }
    }

    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.pl_refresh);

        refreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
        sidePanel = rootView.findViewById(R.id.hallSidePanel);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The progress bar stays visible until updateEmptyState runs for an accepted reply.
        progressBar.setVisibility(View.VISIBLE);

        filterText = rootView.findViewById(R.id.tv_filter);
        filterIcon = rootView.findViewById(R.id.iv_filter);

        emptyLayout = rootView.findViewById(R.id.empty);
        emptyLayout.setText("暂无数据");

        emptyLayout.setVisibility(View.GONE);
    }

    private void initBanner() {
        viewPageSwitcher = new ViewPageSwitcher(getActivity(), R.layout.layout_view_page_switcher_other_send);

        // The height is 48% of UiDataHelper.screenWidth minus 80dp in pixels, truncated by the
        // cast. For example, 1080 minus 240 is 840, and 0.48 × 840 gives 403.
        float bannerHeightDouble = 0.48f * (UiDataHelper.screenWidth - SystemTools.dpToPx(80.0f));
        int bannerHeight = (int) bannerHeightDouble;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        viewPageSwitcher.setLayoutParams(layoutParams);

        // Keeps three pages on each side alive, so the transformer can animate neighbouring banner
        // pages without rebuilding them.
        viewPageSwitcher.getViewPager().setOffscreenPageLimit(3);
        viewPageSwitcher.getViewPager().setPageTransformer(true, new PageSwitcherTransformer());
        viewPageSwitcher.startAutoScroll();

        RelativeLayout rlContainer = rootView.findViewById(R.id.rl_container);
        rlContainer.addView(viewPageSwitcher);
    }


    private void toggleSidePanel() {
        // The open state is read from the panel's visibility rather than from a stored flag.
        if (sidePanel.getVisibility() == View.VISIBLE) {
            sidePanel.setOpen(false);
        } else {
            sidePanel.setOpen(true);
        }
    }

    private void setupSidePanel() {
        sidePanel.setVisibility(View.GONE);
        // Starting at index 1 matches the initial sortType, so tapping the first tab does not
        // trigger a reload.
        sidePanel.setIndex(1);
        sidePanel.setClickListener(this);
    }

    private void initList() {
        adapter = new OtherSendRecyclerAdapter(getContext(), displayList, R.layout.layout_item_points_hutui);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Any scroll closes the filter panel and lets the video player react to the list
                // moving.
                sidePanel.setOpen(false);

                WqVideoPlayerShow.onListScroll();
            }
        });
    }

    @Override
    public void onTabClick(int clickIndex) {
        // The label follows the panel's own index rather than clickIndex. Indexes outside 1 to 5
        // fall back to the same label as 1.
        switch (sidePanel.getIndex()) {
            case 1:
                filterText.setText("最新");
                break;
            case 2:
                filterText.setText("原创");
                break;
            case 3:
                filterText.setText("转发多");
                break;
            case 4:
                filterText.setText("微信");
                break;
            case 5:
                filterText.setText("微博");
                break;
            default:
                filterText.setText("最新");
                break;
        }

        // Only a changed index resets paging and clears both lists. The adapter is not notified
        // here; the screen updates when onResponse applies the reply.
        if (sortType != sidePanel.getIndex()) {
            sortType = sidePanel.getIndex();
            page = 1;
            dataList.clear();
            displayList.clear();
            tryLazyLoad();
            progressBar.setVisibility(View.VISIBLE);
        }

        sidePanel.setOpen(false);
    }

    private void refreshBanner() {
        bannerData = BannerManager.getInstance().getBannerData();
        // With no banner data the switcher is left as it was; data without images hides it.
        if (bannerData != null) {
            if (bannerData.images == null) {
                viewPageSwitcher.setVisibility(View.GONE);
            } else {
                viewPageSwitcher.setVisibility(View.VISIBLE);
                viewPageSwitcher.setImageListWithStyle(bannerData.images, 1);
                viewPageSwitcher.setInterval(bannerData.interval);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo("HutuiFragment", "onResume");
        // Banner updates arrive through onStrings only while resumed, because onPause removes this
        // listener.
        BannerManager.getInstance().addListener(this);
        viewPageSwitcher.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logInfo("HutuiFragment", "onPause");
        BannerManager.getInstance().removeListener(this);
        // Videos are released and auto-scroll stops while paused; onResume restarts the scroll.
        WqVideoPlayerShow.releaseAllVideos();
        viewPageSwitcher.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBridge.unregister("order tip change", this);
        HttpManager.getInstance().removeListeners(requestKeys, this);
    }

    // 下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // displayList is not cleared here, so the old rows stay on screen until the reply rebuilds
        // displayList from the emptied dataList.
        page = 1;
        dataList.clear();
        tryLazyLoad();
    }

    // 上拉加载更多
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page advances before the request is sent, so the request asks for the next page.
        page++;
        tryLazyLoad();
    }


    /**
     * The request is built from the current sortType, page, pageSize and classId, so callers must
     * update those fields before calling this.
     */
    public void tryLazyLoad() {
        RequestPackage requestPackage = HutuiTaskListRequest.build(sortType, page, pageSize, classId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String key, String reply) {
        // The refresh and load-more indicators are finished only on the fully accepted path below.
        // An error reply, a non-"success" status, a mismatched type or cid, or an exception leaves
        // them running.
        if (!RespErrorManager.hasError(reply)) {
            try {
                JSONObject jsonObject = new JSONObject(reply);
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    JSONArray orderArray = jsonObject.getJSONArray("data");

                    int type = jsonObject.getInt("type");
                    Log.d("HutuiFragment", "type: " + type);

                    // 返回的type和当前选中状态一致时，才处理这个返回数据
                    if (sortType == type) {
                        // A reply for another class is ignored as well. For example, if the user
                        // switches from sort 1 to sort 2 while a page-1 reply for sort 1 is still
                        // pending, that reply has type 1 and is dropped.
                        int currentPage = JsonUtils.getInt(jsonObject, "page");
                        String current = JsonUtils.getString(jsonObject, "cid");
                        if (current.equals(classId)) {
                            parseOrders(orderArray, dataList, currentPage);
                            // 更新显示列表
                            displayList.clear();
                            displayList.addAll(dataList);
                            adapter.notifyDataSetChanged();
                            // Must run after notifyDataSetChanged, since it reads the count from
                            // the adapter.
                            updateEmptyState();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds every item first and merges afterwards, so a JSONException partway through the array
     * discards the whole batch. An item whose id is already present updates that entry in place.
     * On page 1, unmatched items are inserted at the top in server order: the list is walked from
     * its end and each item is inserted at index 0. For example, reply [A,B,C] into [X] inserts C,
     * then B, then A, giving [A,B,C,X]. On later pages unmatched items are appended in order.
     */
    private void parseOrders(JSONArray orderArray, List<OtherSendData> dataList, int currentPage) {
        if (orderArray != null) {
            try {
                int size = orderArray.length();
                List<OtherSendData> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    JSONObject jo = orderArray.getJSONObject(i);
                    OtherSendData orderData = new OtherSendData();
                    orderData.id = JsonUtils.getString(jo, "id");

                    orderData.state = JsonUtils.getString(jo, "status");
                    orderData.state_name = JsonUtils.getString(jo, "status_name");
                    // pic is null when the field is missing or the array is empty.
                    orderData.pic = parseImages(JsonUtils.getJsonArray(jo, "pic"));
                    orderData.nick = JsonUtils.getString(jo, "nick");
                    orderData.content = JsonUtils.getString(jo, "content");
                    orderData.totalJoin = JsonUtils.getInt(jo, "task_totle");
                    orderData.points = JsonUtils.getString(jo, "price");
                    orderData.time = JsonUtils.getString(jo, "date");
                    orderData.percent = JsonUtils.getString(jo, "percentage");
                    orderData.per = JsonUtils.getInt(jo, "percent");
                    orderData.weiboUrl = JsonUtils.getString(jo, "link");
                    orderData.joins = parseJoinAvatars(JsonUtils.getJsonArray(jo, "user"));
                    orderData.joinNum = JsonUtils.getInt(jo, "user_count");
                    orderData.avatar = JsonUtils.getString(jo, "avatar");
                    orderData.class_name = JsonUtils.getString(jo, "class_name");
                    orderData.paytype = JsonUtils.getInt(jo, "paytype");
                    orderData.is_like = JsonUtils.getInt(jo, "is_like");
                    orderData.like_count = JsonUtils.getInt(jo, "like_count");
                    orderData.is_video = JsonUtils.getInt(jo, "is_video");
                    orderData.video_url = JsonUtils.getString(jo, "video_url");
                    orderData.video_pic = JsonUtils.getString(jo, "video_pic");
                    orderData.original_status = JsonUtils.getInt(jo, "original_status");
                    orderData.original_price = JsonUtils.getString(jo, "original_price");
                    orderData.is_top = JsonUtils.getInt(jo, "is_top");

                    orderData.plattype = JsonUtils.getInt(jo, "plattype");
                    list.add(orderData);

                }

                if (currentPage == 1) {
                    while (list.size() > 0) {
                        OtherSendData orderData = list.remove(list.size() - 1);
                        boolean hasMerge = mergeItem(orderData, dataList);
                        if (!hasMerge) {
                            dataList.add(0, orderData);
                        }
                    }
                } else {
                    for (OtherSendData orderData : list) {
                        boolean hasMerge = mergeItem(orderData, dataList);
                        if (!hasMerge) {
                            dataList.add(orderData);
                        }
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
    }

    /**
     * Each entry is cast to String, so a non-string entry throws ClassCastException, which
     * parseOrders does not catch but onResponse does. The same URL fills all three sizes, and an
     * empty array returns null rather than an empty list.
     */
    public List<ImageData> parseImages(JSONArray imageArray) throws JSONException {
        if (imageArray == null) {
            return null;
        } else {
            int size = imageArray.length();
            List<ImageData> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String imgUrl = (String) imageArray.get(i);
                ImageData imageData = new ImageData();
                imageData.thumbnail = imgUrl;
                imageData.bmiddle = imgUrl;
                imageData.square = imgUrl;
                list.add(imageData);
            }
            return list.size() > 0 ? list : null;
        }
    }

    /**
     * Each entry must be an object with an "avatar" key; a missing key makes getString throw
     * JSONException. The result is a list of URL strings, and an empty array gives null.
     */
    public List<String> parseJoinAvatars(JSONArray avatarArray) throws JSONException {
        if (avatarArray == null) {
            return null;
        } else {
            int size = avatarArray.length();
            List<String> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                JSONObject jo = avatarArray.getJSONObject(i);

                ImageData imageData = new ImageData();
                imageData.thumbnail = jo.getString("avatar");
                list.add(imageData.thumbnail);
            }
            return list.size() > 0 ? list : null;
        }
    }


    /**
     * Linear search by id: the first match takes orderData's values via copy and the search stops.
     * Each call scans the whole list, so merging a page costs the page size times the list length.
     * Ids already in fromList must be non-null, because equals is called on them.
     */
    private <T extends OtherSendData> boolean mergeItem(T orderData, List<T> fromList) {
        boolean hasMerge = false;
        for (T fromOrderData : fromList) {
            if (fromOrderData.id.equals(orderData.id)) {
                fromOrderData.copy(orderData);
                hasMerge = true;
                break;
            }
        }
        return hasMerge;
    }


    private void updateEmptyState() {
        progressBar.setVisibility(View.INVISIBLE);
        // The empty view depends on what the adapter reports as its item count, not on displayList
        // directly.
        int count = adapter.getItemCount();
        if (count <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Playback is released whenever the fragment stops being the visible page, as well as in
        // onPause.
        if (!isVisibleToUser) {
            WqVideoPlayerShow.releaseAllVideos();
        }
    }


    @Override
    public void onStrings(String... datas) {
        refreshBanner();
    }

    @Override
    public void onData(Event2 data) {
        LogUtils.logWarning("HutuiFragment", data.toString());

        // Reloads the current page with the current sortType without resetting paging, and only
        // when this fragment's class matches HutuiManager's cid.
        if (classId != null && classId.equals(HutuiManager.getInstance().getCid())) {
            tryLazyLoad();
        }
    }
}
