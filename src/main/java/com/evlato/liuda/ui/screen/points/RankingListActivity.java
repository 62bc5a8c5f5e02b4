/*
 * Shows a header, an auto-scrolling image banner and a ranking list. The banner switcher is built
 * in code, sized from the screen width and appended to a container in the layout. Each onResume
 * fills it from HomeManager's cached page-switcher data, asks HomeManager to refresh and restarts
 * auto-scroll, and onPause stops it. If a response with the key "other send banner req" reaches
 * onResponse, handleBannerResponse and parseBannerList turn its JSON into PageData items and load
 * them into the same switcher.
 */
package com.evlato.liuda.ui.screen.points;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.home.HomeManager;
import com.evlato.liuda.model.common.PageData;
import com.evlato.liuda.model.common.PageSwitcherData;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.viewPages.ViewPageSwitcher;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingListActivity extends BaseSwipeBackActivity implements ResponseListener {
    public static final String[] requestKeys = {"other send banner req"};

    private ExpandableHeightListView rankingList;
    private LinearLayout container;
    private ViewPageSwitcher bannerSwitcher;
    private PageSwitcherData bannerData;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("商业价值榜");
        BackButton btnLeft = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<View>();
        leftItems.add(btnLeft);
        header.setLeftItems(leftItems);

        initBanner();

        rankingList = (ExpandableHeightListView) findViewById(R.id.rankingList);
        rankingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
            }
        });

    }

    private void initBanner() {
        container = (LinearLayout) findViewById(R.id.ll_container);

        // Built in code rather than in the layout, so initBanner must run after setContentView to
        // find the container it is added to.
        bannerSwitcher = new ViewPageSwitcher(this, R.layout.layout_view_page_switcher);
        bannerData = new PageSwitcherData();

        bannerSwitcher.setDotsVisible(false);

        // Height is screenWidth × 0.35, truncated to int; e.g. 1000 gives 350 px.
        float height = UiDataHelper.screenWidth * 0.35f;

        bannerSwitcher.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height));

        container.addView(bannerSwitcher);

        // Scrolling starts here and again in every onResume, because onPause stops it.
        bannerSwitcher.startAutoScroll();
    }

    private void refreshBanner()
    {
        bannerSwitcher.setVisibility(View.VISIBLE);
        // Uses HomeManager's cached data, not bannerData, so what shows depends on what
        // HomeManager already holds.
        bannerSwitcher.setImageList(HomeManager.getInstance().getPageSwitcherData().images);
        bannerSwitcher.setInterval(HomeManager.getInstance().getPageSwitcherData().interval);
    }

    @Override
    public void onResponse(String requestKey, String result) {
        switch(requestKey)
        {
            case "other send banner req":
                handleBannerResponse(result);
                break;
        }
    }

    private void handleBannerResponse(String result)
    {
        if(RespErrorManager.handleError(result) == false )
        {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getString("status").equals("success"))
                {

                    // The payload gives the interval in seconds and the switcher is given
                    // milliseconds; for example, 5 becomes 5000.
                    bannerData.interval = jsonObject.getLong("second") * 1000;
                    JSONArray pageList = jsonObject.getJSONArray("list");
                    // An empty list leaves pageDatas null, so setImageList below receives null
                    // rather than an empty list.
                    List<PageData> pageDatas = null;
                    if (pageList != null && pageList.length() > 0) {
                        pageDatas = parseBannerList(pageList);
                    }
                    bannerData.images = pageDatas;

                    bannerSwitcher.setVisibility(View.VISIBLE);
                    bannerSwitcher.setImageList(bannerData.images);
                    bannerSwitcher.setInterval(bannerData.interval);
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each entry needs wap_pic, linkpage and link. If any of these is missing, getString throws
     * and the outer catch skips only that entry, so the result can be shorter than arr. act_name
     * and taskid are optional: each has its own catch, so a missing one leaves only that field
     * unset.
     */
    private List<PageData> parseBannerList(JSONArray arr) {
        List<PageData> imageList = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            PageData imageUrl = new PageData();
            try {
                JSONObject ob = arr.getJSONObject(i);
                imageUrl.pic = ob.getString("wap_pic");

                imageUrl.linkpage = ob.getString("linkpage"); // 链接页面
                imageUrl.webLink = ob.getString("link"); // 链接

                try
                {
                    imageUrl.title = ob.getString("act_name"); // 标题
                }
                catch(Exception ex){}

                try
                {
                    imageUrl.linkId = ob.getString("taskid");
                }
                catch(Exception ex){}

                imageList.add(imageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return imageList;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Shows the cached banner data before refreshAll is called.
        refreshBanner();
        HomeManager.getInstance().refreshAll();

        // Restarts the scrolling that onPause stopped.
        bannerSwitcher.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerSwitcher.stopAutoScroll();
    }
}
