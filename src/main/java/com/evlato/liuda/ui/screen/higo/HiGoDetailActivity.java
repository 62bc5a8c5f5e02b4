/*
 * Shows one product's detail screen for the goods id passed in the launching intent. Each onResume
 * clears HigoDetailManager's cached detail and requests it again, and the manager reports back
 * through onStrings. That callback either shows the "not found" state or builds the image pager,
 * its dots and the text fields from getDetail(). EnterFrameManager calls onFrame on every frame
 * while the screen is resumed, and onFrame fades the header in as the scroll view moves down. Both
 * listeners are added in onResume and removed in onPause, while the manager's context is kept
 * until onDestroy.
 */
package com.evlato.liuda.ui.screen.higo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.higo.HigoDetailManager;
import com.evlato.liuda.control.app1.adapter.ImagePagerAdapter;
import com.evlato.liuda.model.HigoDetailData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.panel.BigImagesPanel;
import com.evlato.liuda.ui.customUI.panel.ShareHigoPanel;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.ui.screen.points.subpages.SendSelectAccountActivity;
import com.evlato.liuda.utils.SystemTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 嗨购量商品详情
 * */
public class HiGoDetailActivity extends BaseSwipeBackActivity implements StringListener, EnterFrameManager.FrameListener {

    /**
     * Made visible in initViews and hidden on the first onStrings call. It is not shown again on
     * later resumes or refreshes.
     */
    private RelativeLayout progressLayout;

    private PullToRefreshScrollView refreshScrollView;

    private RelativeLayout goodsPicLayout;
    private ImageView backImage;
    private LinearLayout dotContainer;
    private TextView priceText;
    private TextView commissionText;
    private TextView titleText;
    private TextView countryText;
    private TextView merchantText;
    private TextView payText;
    private TextView patternText;
    private ImageView payIcon;
    private ImageView patternIcon;
    private TextView describeText;
    private ExpandableGridView picGrid;
    private TextView sendText;
    private ViewPager picPager;

    private WarningLayout emptyLayout;

    private NewHeader header;

    /**
     * Taken from the intent's "id" extra. It becomes null if the extra is absent, and it is passed
     * unchanged to every detail request and to the send and share screens.
     */
    private String goodsId = "";
    /**
     * Stays empty until bindData copies detail.merchant_id. A tap on the send button before data
     * arrives therefore passes an empty merchant id.
     */
    private String merchantId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_higo_detail);

        if (getIntent() != null) {
            goodsId = getIntent().getStringExtra("id");
        }

        header = (NewHeader) findViewById(R.id.header);
        header.setTitle("嗨购量");
        // The header starts fully transparent over the picture area, and onFrame raises its alpha
        // as the content scrolls.
        header.setAlpha(0);
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> list = new ArrayList<View>();
        list.add(backButton);
        header.setLeftItems(list);

        initViews();
    }

    /**
     * Builds a new adapter from the current detail's pic list each time data arrives. It also
     * registers another page-change listener on the same pager.
     */
    private void setupPager() {
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, HigoDetailManager.getInstance().getDetail().pic);
        picPager.setAdapter(adapter);
        picPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The dots follow onPageScrolled's position, which is the page at the left edge,
                // so the highlighted dot changes while the user is still dragging.
                updateDots(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Rebuilds one 8dp dot per picture, with a 7dp left margin on every dot except the first. For
     * example, 3 pictures take 8+7+8+7+8 = 38dp of width. It must run after the detail has loaded
     * so that pic holds the new list.
     */
    private void populateDots() {
        dotContainer.removeAllViews();

        for (int i = 0; i < HigoDetailManager.getInstance().getDetail().pic.size(); i++) {
            View v = new View(this);
            v.setBackgroundResource(R.drawable.selector_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) SystemTools.dpToPx(8),
                    (int) SystemTools.dpToPx(8));
            params.leftMargin = i == 0 ? 0 : (int) SystemTools.dpToPx(7);

            v.setLayoutParams(params);
            dotContainer.addView(v);
        }
    }

    private void initViews() {
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.prscrollview);
        // Only pull-down is enabled, so the empty onPullUpToRefresh is never triggered.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // 下拉事件监听
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A refresh re-sends the same request. onStrings later calls onRefreshComplete to
                // stop the refresh indicator.
                HigoDetailManager.getInstance().sendDetailRequest(goodsId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        goodsPicLayout = (RelativeLayout) findViewById(R.id.rl_goods_pic);
        picPager = (ViewPager) findViewById(R.id.viewpager);
        backImage = (ImageView) findViewById(R.id.iv_back);
        dotContainer = (LinearLayout) findViewById(R.id.ll_container);
        priceText = (TextView) findViewById(R.id.tv_price);
        commissionText = (TextView) findViewById(R.id.tv_commission);
        titleText = (TextView) findViewById(R.id.tv_goods_title);
        countryText = (TextView) findViewById(R.id.tv_country);
        merchantText = (TextView) findViewById(R.id.tv_merchant_name);
        payText = (TextView) findViewById(R.id.tv_pay);
        patternText = (TextView) findViewById(R.id.tv_pattern);
        payIcon = (ImageView) findViewById(R.id.iv_pay);
        patternIcon = (ImageView) findViewById(R.id.iv_pattern);
        describeText = (TextView) findViewById(R.id.tv_wenan_content);
        picGrid = (ExpandableGridView) findViewById(R.id.gridView);

        emptyLayout = (WarningLayout) findViewById(R.id.empty);
        emptyLayout.setIcon(R.drawable.wushuju);
        emptyLayout.setText("商品不存在");
        // Stays hidden unless onStrings receives the "empty" status.
        emptyLayout.setVisibility(View.GONE);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressLayout.setVisibility(View.VISIBLE);

        sendText = (TextView) findViewById(R.id.tv_send);
        sendText.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A product marked wxshare opens the share panel in place. Otherwise the user goes
                // to account selection.
                if (HigoDetailManager.getInstance().getDetail().wxshare) {
                    if (!UserInfoManager.getInstance().hasWeiqtoken()) {
                        // The pending intent is cleared, so no screen is queued behind the login.
                        // The user has to tap send again after logging in.
                        LoginIntentManager.getInstance().setPendingIntent(null);
                        Intent intent = new Intent(HiGoDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    ShareHigoPanel sharePanel = new ShareHigoPanel(HiGoDetailActivity.this, HigoDetailManager.getInstance().getDetail().wxshare_url, HigoDetailManager
                            .getInstance()
                            .getDetail(), goodsId);
                    // The panel is laid over the current content using the panel's own layout
                    // params.
                    addContentView(sharePanel, sharePanel.getLayoutParams());
                } else {
                    Intent intent;
                    intent = new Intent(HiGoDetailActivity.this, SendSelectAccountActivity.class);
                    intent.putExtra("page", "HiGoDetailActivity");
                    intent.putExtra("id", goodsId);
                    intent.putExtra("merchant_id", merchantId);

                    // Logged-in users go straight to account selection. Otherwise the prepared
                    // intent is handed to LoginIntentManager as pending before LoginActivity
                    // starts.
                    if (UserInfoManager.getInstance().hasWeiqtoken()) {
                        startActivity(intent);
                    } else {
                        LoginIntentManager.getInstance().setPendingIntent(intent);
                        Intent apIntent = new Intent(HiGoDetailActivity.this, LoginActivity.class);
                        apIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(apIntent);
                    }
                }

                // 极光计数接口
                CountEvent countEvent = new CountEvent("higo_gooddetail_post_click");
                // The event is recorded on every path except the wxshare-without-token path, which
                // returns before reaching this line.
                JAnalyticsInterface.onEvent(HiGoDetailActivity.this, countEvent);

            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * Wraps the position by the dot count, so with 3 dots position 4 selects dot 1. The
     * child-count check avoids a modulo by zero before populateDots has run.
     */
    private void updateDots(int position) {
        if (dotContainer.getChildCount() > 0) {
            int index = position % dotContainer.getChildCount();

            for (int i = 0; i < dotContainer.getChildCount(); i++) {
                dotContainer.getChildAt(i).setSelected(i == index);
            }
        }
    }

    /**
     * Values above 1 are capped, but values below 0 are not. Status-bar flags change only at
     * exactly 0, where dark icons go over the transparent header, or exactly 1. Any value in
     * between keeps the last flags, and on systems below API 23 the flags are never touched.
     */
    public void setHeaderAlpha(float alpha) {
        if (alpha > 1) {
            alpha = 1.0f;
        }

        header.setAlpha(alpha);

        if (alpha == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        if (alpha == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    //帧回调：用来实现header的alpha变化
    @Override
    public void onFrame(long passTime) {
        // A zero scroll is handled separately so that alpha is exactly 0 and the light status bar
        // flags are restored.
        if (refreshScrollView.getRefreshableView().getScrollY() == 0) {
            setHeaderAlpha(0);
        } else {
            // The alpha reaches 1 once the scroll covers the pager height minus the header height.
            // For example, a 600px pager and a 100px header at scrollY 250 give 250/500 = 0.5. Any
            // scrollY of 500 or more is capped at 1.
            float alpha = (refreshScrollView.getRefreshableView().getScrollY()) / ((float) (picPager.getHeight() - header.getHeight()));
            setHeaderAlpha(alpha);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        JAnalyticsInterface.onPageStart(this, "商品详情页");

        EnterFrameManager.getInstance().addListener(this);
        // The cache is cleared before the request so that getDetail cannot return a previously
        // shown product while the new one loads.
        HigoDetailManager.getInstance().clearDetail();
        HigoDetailManager.getInstance().setContext(this);
        HigoDetailManager.getInstance().sendDetailRequest(goodsId);
        HigoDetailManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        JAnalyticsInterface.onPageEnd(this, "商品详情页");

        // Removing the listeners stops paused screens from receiving detail results or frame
        // ticks. The next onResume requests fresh data anyway.
        EnterFrameManager.getInstance().removeListener(this);
        HigoDetailManager.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager's context is only released here, so it keeps this activity while paused or
        // stopped.
        HigoDetailManager.getInstance().setContext(null);
    }

    /**
     * params[1], when present, is a status. "empty" switches to the not-found state. Any other
     * status, or a call with a single parameter, rebuilds the pager, the dots and the fields from
     * the manager's current detail.
     */
    @Override
    public void onStrings(String... params) {
        progressLayout.setVisibility(View.GONE);

        if (params.length > 1) {
            String status = params[1];
            switch (status) {
                case "empty":
                    refreshScrollView.setVisibility(View.GONE);
                    sendText.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    header.setAlpha(1);
                    // Dropping the frame listener keeps the header opaque, because onFrame would
                    // otherwise set the alpha back from the scroll position. onResume adds the
                    // listener again.
                    EnterFrameManager.getInstance().removeListener(this);
                    return;
            }
        }
        setupPager();
        populateDots();
        bindData();

        refreshScrollView.onRefreshComplete();
    }

    /**
     * Copies the merchant id for the send button. It then maps the pay and pattern codes to icons
     * and labels through UiDataHelper, and binds the same pic list to the nine-picture grid.
     */
    private void bindData() {
        final HigoDetailData detail = HigoDetailManager.getInstance().getDetail();
        merchantId = detail.merchant_id;

        priceText.setText(detail.price);
        commissionText.setText(detail.max_commission);
        titleText.setText(detail.goods_name);
        countryText.setText(detail.country_name + "商家");
        merchantText.setText(detail.merchant_name);

        payIcon.setImageResource(UiDataHelper.getPaymentIcon(detail.pay));
        patternIcon.setImageResource(UiDataHelper.getDeliveryIcon(detail.pattern));
        payText.setText(UiDataHelper.getPaymentMethodName(detail.pay));
        patternText.setText(UiDataHelper.getDeliveryTypeName(detail.pattern));

        describeText.setText(detail.describe);

        NineGridAdapter adapter = new NineGridAdapter(this, R.layout.layout_image_loader_auto_size, detail.pic);
        picGrid.setAdapter(adapter);

        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Instrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Opens the full-screen viewer at the tapped picture's index in detail.pic.
                showBigImages(detail.pic, position);
            }
        });

    }

    /**
     * Adds a full-screen BigImagesPanel over the content, starting at the given index. Any tap on
     * the panel removes it, and each call adds a separate panel.
     */
    public void showBigImages(List<ImageData> list, int index) {
        final BigImagesPanel panel = new BigImagesPanel(this);
        addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        panel.setImages(list, index);

        panel.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                panel.removeFromParent();
            }
        });
    }
}
