/*
 * Shows effect data for one task. onCreate takes the "taskId" extra, sets the header and queues an
 * order effect request through HttpManager. The reply, which reaches this activity only between
 * onResume and onPause, fills five text views and sets the inherited url before reloadPage is
 * called.
 */
package com.evlato.liuda.ui.app2.screens.myOrders;

import android.os.Bundle;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.api.request.order.OrderEffectRequest;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.screens.SimpleWebActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.TimeTools;

import org.json.JSONObject;

public class OrderEffectActivity extends SimpleWebActivity implements ResponseListener {
    public static final String[] effectRequestTypes = new String[]{"order effect req"};
    private String taskId;
    private String startTime;
    private String taskName;
    private String price;
    private String readCounts;
    private String buyReads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentLayout comes from SimpleWebActivity and is used here in place of
        // setContentView.
        setContentLayout(R.layout.activity_order_effect);

        // A missing intent leaves taskId null, and the request is then built with null.
        if (getIntent() != null) {
            this.taskId = getIntent().getStringExtra("taskId");
        }


        Header header = (Header) findViewById(R.id.header);
        header.setTitle("效果数据");

        // The request is queued in onCreate, before onResume registers this activity as a
        // listener.
        setupWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpManager.getInstance().addListeners(effectRequestTypes, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(effectRequestTypes, this);
    }

    private void setupWebView() {
        RequestPackage requestPackage = OrderEffectRequest.create(taskId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String type, String data) {
        switch (type) {
            case "order effect req":
                handleEffectResponse(data);
                break;
        }
    }

    /**
     * A handled error or a non-success status leaves the views unchanged. Parse exceptions are
     * swallowed without logging, so the screen keeps its layout defaults.
     */
    private void handleEffectResponse(String data) {
        if (RespErrorManager.handleError(data)) {
            return;
        }

        try {
            JSONObject responseObject = new JSONObject(data);

            if (responseObject.getString("status").equals("success")) {
                JSONObject dataObject = JsonUtils.getJsonObject(responseObject, "data");
                this.startTime = JsonUtils.getString(dataObject, "starttime");
                this.taskName = JsonUtils.getString(dataObject, "taskname");
                this.price = JsonUtils.getString(dataObject, "price");
                this.buyReads = JsonUtils.getString(dataObject, "buyreads");
                this.readCounts = JsonUtils.getString(dataObject, "readcounts");
                // Appends the platform and a timestamp to effect_url; effect_url "x?id=5" becomes
                // "x?id=5&system=android&timestamp=" followed by TimeTools' current minute string.
                // The leading & means effect_url must already carry a query string.
                this.url = JsonUtils.getString(dataObject, "effect_url") + "&system=android&timestamp=" + TimeTools.getCurrentMinuteString();

                showEffectData();
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Fills the five text views, then calls reloadPage once url has been set.
     */
    private void showEffectData() {
        ((TextView) findViewById(R.id.tvTime)).setText(startTime);
        ((TextView) findViewById(R.id.tvName)).setText(taskName);
        ((TextView) findViewById(R.id.tvCash)).setText(price);
        ((TextView) findViewById(R.id.tvQuantity)).setText(buyReads);
        ((TextView) findViewById(R.id.tvSold)).setText(readCounts);
        reloadPage();
    }

}
