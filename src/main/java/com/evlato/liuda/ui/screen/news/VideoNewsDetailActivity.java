/*
 * Handles video articles with the same request flow, share handling and detail parsing as
 * NewsDetailActivity, plus a header that fades in as the web view scrolls past the video. The
 * video area's height is taken as 9/16 of the screen width. Scroll callbacks from the web view's
 * ViewTreeObserver and frame callbacks through onFrame both call onScrollPositionChanged, which
 * sorts the scroll offset into three states. setScrollState makes the header's background and
 * centre container transparent at the top, opaque once the video is scrolled out, and sets a
 * proportional alpha in between.
 */
package com.evlato.liuda.ui.screen.news;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.EnterFrameManager;
import com.evlato.liuda.control.app1.points.ShareInfoManager;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.IndustryInfoRequest;
import com.evlato.liuda.netWork.request.IsShareTwoRequest;
import com.evlato.liuda.netWork.request.ShareNewsReportReq;
import com.evlato.liuda.netWork.request.api.news.NewsReadRequest;
import com.evlato.liuda.netWork.request.api.news.NewsShareRequest;
import com.evlato.liuda.ui.customUI.dialogs.InviteDialog;
import com.evlato.liuda.ui.customUI.panel.ShareMediaPanel;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

public class VideoNewsDetailActivity extends SimpleWebActivity implements ResponseListener, EnterFrameManager.FrameListener, ShareMediaPanel.ShareResultListener {
    /**
     * Each entry must equal a case label in onResponse for its responses to be handled.
     */
    public static final String[] REQUEST_NAMES = new String[]{"news detail req", "is share two req"};


    private String newsId = "";
    private String shareTitle = "";
    private String pageTitle = "";
    private String sharePic = "";
    private String summary = "";

    /**
     * Pixel height of the video area; scrolling down by this height minus the header height counts
     * as fully scrolled out.
     */
    private int videoHeight;

    private int scrollState = 0; // 0：在顶部，1：视频已完全滚出，2：介于两者之间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_video_news_detail);

        title = "WeiQ";
        initData();
        pageTitle = url;

        initViews();
        // The header starts transparent to match the initial scrollState of 0; setScrollState(0)
        // could not do this, since it changes nothing when the state is unchanged.
        header.getBg().setAlpha(0);
        header.getCenterContainer().setAlpha(0);

        // Keys match the extras NewsTopActivity sets; newsId must be read before requestNewsRead
        // builds its request from it.
        newsId = getIntent().getStringExtra("id");
        shareTitle = getIntent().getStringExtra("share_title");
        sharePic = getIntent().getStringExtra("share_pic");

        requestNewsRead();
        requestIndustryInfo(newsId);
        ShareInfoManager.getInstance().requestShareInfo(4);
        // Example: a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607.5, truncated by the cast to
        // 607.
        videoHeight = (int) (SystemTools.getScreenWidth(this) * 9f / 16f);

        // Registered after videoHeight is set, so the first callback already compares against the
        // real threshold.
        webView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onScrollPositionChanged();
            }
        });
    }

    private void requestIndustryInfo(String id) {
        RequestPackage req = IndustryInfoRequest.build(id);
        HttpManager.getInstance().addRequest(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(this, "行业资讯详情页");
        HttpManager.getInstance().addListeners(REQUEST_NAMES, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "行业资讯详情页");
        HttpManager.getInstance().removeListeners(REQUEST_NAMES, this);
    }

    private void requestNewsRead() {
        RequestPackage req = NewsReadRequest.build(newsId);
        HttpManager.getInstance().addRequest(req);
    }

    private void requestNewsShare() {
        RequestPackage req = NewsShareRequest.build(newsId);
        HttpManager.getInstance().addRequest(req);
    }

    private void reportShare() {
        RequestPackage req = ShareNewsReportReq.shareNewsReport(2, newsId);
        HttpManager.getInstance().addRequest(req);
    }

    private void requestIsShareTwo() {
        RequestPackage req = IsShareTwoRequest.build();
        HttpManager.getInstance().addRequest(req);
    }

    @Override
    public void onShareResult(String result) {
        // Only the exact string "success" queues the follow-up requests; the dialog and share
        // report depend on the later response.
        if (result.equals("success")) {
            requestIsShareTwo();
            requestNewsShare();
        }
    }

    @Override
    public void onResponse(String RequestName, String result) {
        switch (RequestName) {
            case "news detail req":
                parseDetail(result);
                break;
            case "is share two req":
                handleShareResponse(result);
                break;
        }
    }

    /**
     * reportShare is queued whenever handleError reports no error, even when parsing fails or
     * data_type is neither "0" nor "2".
     */
    private void handleShareResponse(String result) {
        if (!RespErrorManager.handleError(result)) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.getString("status").equals("success")) {
                    switch (jsonObj.getString("data_type")) {
                        case "0":
                        case "2":
                            DialogData data = new DialogData();

                            data.content = "分享文章获得" + StringTools.wrapColor("10", "#FFA400") + "积分";
                            final InviteDialog dialog = InviteDialog.newInstance(data);
                            dialog.setFullStyle(true);
                            dialog.setCancelable(false);
                            FragmentManager fm = getFragmentManager();
                            dialog.show(fm, "InviteDialog");
                            dialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            reportShare();
        }
    }

    /**
     * A missing key stops the assignments at that point, leaving the later share fields at their
     * previous values.
     */
    private void parseDetail(String result) {
        if (!RespErrorManager.handleError(result)) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.getString("status").equals("success")) {
                    JSONObject data = jsonObj.getJSONObject("data");
                    shareTitle = data.getString("title");
                    sharePic = data.getString("pic");
                    summary = data.getString("summary");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clamps only above 1; values below 0 pass through unchanged. Both header parts always receive
     * the same alpha.
     */
    public void setHeaderAlpha(float r) {
        if (r > 1) {
            r = 1;
        }
        header.getBg().setAlpha(r);
        header.getCenterContainer().setAlpha(r);
    }

    /**
     * Frame callbacks repeat the same state check as scroll callbacks, so the header is updated on
     * each frame as well as on scroll events.
     */
    @Override
    public void onFrame(long t) {
        onScrollPositionChanged();
    }

    /**
     * Example: videoHeight 607 and a header height of 150 give a threshold of 457; scrollY 0 is
     * state 0, 457 or more is state 1, and anything else is state 2.
     */
    private void onScrollPositionChanged() {

        if (webView.getScrollY() == 0) { // 在顶部
            setScrollState(0);
        } else if (webView.getScrollY() >= videoHeight - header.getHeight()) { // 全滚走
            setScrollState(1);
        } else { // 自由滚动
            setScrollState(2);
        }
    }

    /**
     * On a change to 0 or 1 the alpha is set to that number, so 0 is transparent and 1 is opaque.
     * A change into 2 sets no alpha; the proportional alpha is applied only on later calls while
     * the state stays 2.
     */
    public void setScrollState(int s) {
        if (scrollState != s) {
            scrollState = s;
            if (scrollState == 0) {
                setHeaderAlpha(scrollState);
            } else if (scrollState == 1) {
                setHeaderAlpha(scrollState);
            }

        } else {
            if (scrollState == 2) {
                // Example: scrollY 228 with a threshold of 457 gives 228 / 457, about 0.50, so the
                // header is half visible.
                setHeaderAlpha(((float) webView.getScrollY() / (float) (videoHeight - header.getHeight())));
            }
        }

    }
}
