/*
 * Hosts a news article in the inherited web view and sends the server calls around it. onCreate
 * takes the article id and share fields from the intent, then queues NewsReadRequest and
 * IndustryInfoRequest for that id and asks ShareInfoManager for share info. A successful share
 * from the share panel queues IsShareTwoRequest and NewsShareRequest. The "is share two req"
 * response may show a points dialog and then queues a share report, while a "news detail req"
 * response overwrites the share fields. Responses arrive through onResponse from HttpManager
 * listeners added in onResume and removed in onPause.
 */
package com.evlato.liuda.ui.screen.news;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.evlato.liuda.callback.ResponseListener;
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
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

public class NewsDetailActivity extends SimpleWebActivity implements ResponseListener, ShareMediaPanel.ShareResultListener {
    /**
     * Subscription keys for HttpManager; each entry must equal a case label in onResponse,
     * otherwise responses under that name reach no handler.
     */
    public static final String[] REQUEST_NAMES = new String[]{"news detail req", "is share two req"};


    /**
     * Defaults are empty strings, but onCreate replaces newsId, shareTitle and sharePic with
     * intent extras, which are null when the launching intent lacks that key.
     */
    private String newsId = "";
    private String shareTitle = "";
    private String pageTitle = "";
    private String sharePic = "";
    private String summary = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initData(); pageTitle below copies url only after initData() has run, so
        // it gets whatever url holds at that point.
        title = "WeiQ";
        initData();
        pageTitle = url;

        initViews();

        // The extra keys match those NewsTopActivity puts on its intent; newsId must be read
        // before requestNewsRead, which builds its request from the field.
        newsId = getIntent().getStringExtra("id");
        shareTitle = getIntent().getStringExtra("share_title");
        sharePic = getIntent().getStringExtra("share_pic");

        requestNewsRead();
        requestIndustryInfo(newsId);
        ShareInfoManager.getInstance().requestShareInfo(4);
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
        // Only the exact string "success" continues; the points dialog and share report come
        // later, from the "is share two req" response.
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
     * Runs only when RespErrorManager.handleError reports no error. reportShare is queued after
     * the try block, so it still runs when parsing throws, status is not "success", or data_type
     * matches no case.
     */
    private void handleShareResponse(String result) {
        if (!RespErrorManager.handleError(result)) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.getString("status").equals("success")) {
                    // Only data_type "0" or "2" shows the dialog; any other value falls through
                    // with no dialog. The points figure in the text is a fixed 10, not read from
                    // the response.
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
     * getString throws on a missing key and the fields are assigned in order: a data object with
     * "title" but no "pic" updates shareTitle, then the exception is caught and sharePic and
     * summary keep their previous values.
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
}
