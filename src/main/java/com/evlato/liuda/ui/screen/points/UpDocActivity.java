/*
 * Shows a task's growth report as a web page and handles sharing it. The task ID comes from the
 * "id" intent extra and forms the page URL. When ShareMediaPanel reports a "success" share, the
 * activity sends "is share two req". That reply may show a 10-point dialog, and it then triggers
 * "share news report req". A successful report reply makes PointsManager request point info again.
 * Both request IDs are listened for only between onResume and onPause.
 */
package com.evlato.liuda.ui.screen.points;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.IsShareTwoRequest;
import com.evlato.liuda.netWork.request.ShareNewsReportReq;
import com.evlato.liuda.ui.customUI.dialogs.InviteDialog;
import com.evlato.liuda.ui.customUI.panel.ShareMediaPanel;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

/**
 * 增长报告界面
 */

public class UpDocActivity extends SimpleWebActivity implements ResponseListener, ShareMediaPanel.ShareResultListener {
    public static final String[] shareRequests = {
            "share news report req",
            "is share two req",
    };

    private String taskId = "";
    private String nickName = "";
    private String avatar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getStringExtra returns null for an absent extra, so these fields can hold null instead
        // of their "" defaults.
        taskId = getIntent().getStringExtra("id");
        nickName = getIntent().getStringExtra("nick");
        avatar = getIntent().getStringExtra("avatar");

        // For example, taskId "42" gives bgpBaseUrl followed by "home/mediaapp/record/taskid/42".
        url = HttpManager.bgpBaseUrl + "home/mediaapp/record/taskid/" + taskId;
        title = "增长报告";

        reloadUrl();
        refreshTitle();
    }

    private void requestShareNewsReport() {
        // Called only from onResult, so the report always follows the share-check reply.
        RequestPackage requestPackage = ShareNewsReportReq.shareNewsReport(1, taskId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    private void requestIsShareTwo() {
        RequestPackage requestPackage = IsShareTwoRequest.build();
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onShareResult(String result) {
        // Any result other than exactly "success" ends the flow here.
        if (result.equals("success")) {
            requestIsShareTwo();
        }
    }

    @Override
    public void onResponse(String pID, String result) {
        // IDs not listed are ignored.
        switch (pID) {
            case "share news report req":
                handleNewsDetail(result);
                break;
            case "is share two req":
                onResult(result);
                break;
        }
    }

    private void onResult(String result) {
        // A handled error stops the flow before the share report is requested.
        if (RespErrorManager.handleError(result)) {
            return;
        }

        JSONObject json;
        try {
            json = new JSONObject(result);

            if (json.getString("status").equals("success")) {
                // everySign stays -1, meaning no dialog, unless data_type is "0" or "1", which map
                // to 10; for example, "2" shows nothing. A missing data_type throws and is caught
                // below.
                int everySign = -1;
                final String dataType = json.getString("data_type");
                switch (dataType) {
                    case "0":
                    case "1":
                        everySign = 10;
                        break;
                }

                // data_type 为 0 或 1 时弹出获得积分的提示
                switch (everySign) {
                    case -1:
                        break;
                    case 10:
                        final DialogData data2 = new DialogData();
                        // The amount is the literal "10", colored #FFA400 by
                        // StringTools.wrapColor, not a value read from the reply.
                        data2.content = "分享互推报告获得" + StringTools.wrapColor("10", "#FFA400") + "积分";
                        final InviteDialog dialog = InviteDialog.newInstance(data2);
                        dialog.setFullStyle(true);
                        // The dialog is not cancelable, so back presses and outside taps do not
                        // close it; only the confirm listener dismisses it.
                        dialog.setCancelable(false);
                        FragmentManager ft = getFragmentManager();
                        if (!(dialog instanceof DialogFragment)) {
                            dialog.show(ft, "InviteDialog");
                        } else {
                            VdsAgent.showDialogFragment((DialogFragment) dialog, ft, "InviteDialog");
                        }
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                dialog.dismiss();
                            }
                        });
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs after the try block whatever the status or parse outcome, so the share report
        // is sent after any reply that passes the error check.
        requestShareNewsReport();
    }

    /**
     * 处理分享报告返回，成功后刷新积分信息
     *
     * @param result
     */
    private void handleNewsDetail(String result) {
        // A handled error skips the point-info refresh.
        if (RespErrorManager.handleError(result)) {
            return;
        }

        JSONObject json;
        try {
            json = new JSONObject(result);

            if (json.getString("status").equals("success")) {
                // On success, point info is requested again; PointsManager handles its reply.
                PointsManager.getInstance().requestPointInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpManager.getInstance().addListeners(shareRequests, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(shareRequests, this);
    }
}
