/*
 * Tracks the count returned by the "get has mj price request" response and, when the count is
 * positive, asks the UI to show a dialog about it. The eagerly built singleton registers itself
 * with HttpManager in its constructor. onResponse passes matching responses to parseMjPrice, which
 * stores data.count, notifies listeners through the ObserverHub and then calls showMjPriceDialog.
 * The dialog is not opened directly: it is posted as a DialogEvent on EventBridge for the handler
 * of "show common dialog".
 */
package com.evlato.liuda.control.app1.medias;

import android.text.Html;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.control.app1.event.DialogEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

public class MjPriceManager implements ResponseListener{
    private static final String[] requestTypes = new String[]{
        "get has mj price request",
    };

    /**
     * Built in the static initializer when the class loads, so getInstance needs no locking and
     * the HTTP registration happens on first use of the class.
     */
    private static final MjPriceManager instance;

    static {
        instance = new MjPriceManager();
    }

    private final ListenerDispatcher listeners;

    /**
     * Zero until a successful response. resetCount returns it to zero, and an error response or a
     * parse failure leaves the previous value in place.
     */
    private int mjPriceCount;

    private MjPriceManager() {
        listeners = new ObserverHub();
        mjPriceCount = 0;
        HttpManager.getInstance().addListeners(requestTypes,this);
    }

    public void addListener(StringListener listener) {
        listeners.addListener(listener);
    }

    public void requestData(String... args) {
        for(String s : args) Log.d("MjPriceManage",s);
        listeners.armDispatch();
        listeners.dispatch(args);
    }

    public static MjPriceManager getInstance(){
        return instance;
    }

    public void resetCount(){
        mjPriceCount = 0;
    }

    @Override
    public void onResponse(String request, String response) {
        switch (request) {
            case "get has mj price request":
                parseMjPrice(response);
                break;
            default:
                break;
        }
    }

    /**
     * Listeners are notified on every successful response, even when the count is 0. This happens
     * before the dialog is posted, so getMjPriceCount already returns the new value inside their
     * callbacks. Exceptions are caught and dropped.
     */
    private void parseMjPrice(String response) {
        if(!RespErrorManager.hasError(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");
                if (status.equals("success")) {
                    mjPriceCount = JsonUtils.getInt(JsonUtils.getJsonObject(json,"data"),"count");
                    requestData("MjPriceManage");

                    // A count of 3 notifies listeners and shows the dialog; a count of 0 only
                    // notifies.
                    if(mjPriceCount > 0){
                        showMjPriceDialog();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public int getMjPriceCount() {
        return mjPriceCount;
    }

    /**
     * Shows whatever count is stored when called, including when called directly. The count is
     * passed through StringTools.wrapColor with #FFA400 and rendered with Html.fromHtml, and the
     * dialog can be cancelled.
     */
    public void showMjPriceDialog() {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.setTag("layout_has_mj_price_dialog");
        dialogInfo.setRid(R.layout.layout_has_mj_price_dialog);
        dialogInfo.addTextInfo(R.id.tvContent, Html.fromHtml("您有"+StringTools.wrapColor( getMjPriceCount()+"","#FFA400")+"个账号价格调整待处理为了不影响您的正常接单请尽快处理"));

        dialogInfo.setCancelable(true);

        // The close button only logs the click.
        dialogInfo.addButtonListener(R.id.btn_close, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("MjPriceManage", v.toString());
            }
        }, true));

        // The submit button logs, then opens link page "12" on the activity EventBridge reports as
        // current.
        dialogInfo.addButtonListener(R.id.btn_submit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("MjPriceManage", v.toString());
                MainActivity.openLinkPage(EventBridge.getCurrentActivity(),"12");
            }
        }, true));
        EventBridge.post(new DialogEvent("show common dialog", dialogInfo));
    }
}
