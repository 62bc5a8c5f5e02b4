/*
 * Runs an Alipay payment and reports the server-verified outcome. Once onConfirm registers it, a
 * show pay event supplies the order string and amount. A background thread then runs PayTask.payV2
 * against the current activity and hands the raw result to payHandler, which sends a pay success
 * req built from the result's status, result and memo. HttpManager passes that reply to
 * onResponse, and a success status leads to a pay success UserEvent carrying the amount. payInfo
 * and payAmount are shared across these steps, so a later show pay replaces them.
 */
package com.evlato.liuda.thirdPart.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.packages.account.PaySuccessRequest;
import com.evlato.liuda.thirdPart.login.event.AuthEvent;
import com.evlato.liuda.thirdPart.login.event.UserEvent;
import com.evlato.liuda.ui.screen.pay.PayResult;
import com.evlato.liuda.utils.LogUtils;

import java.util.Map;

import org.json.JSONObject;

public class PayManager implements DataCallback, ConfirmListener, ResponseListener {

    /**
     * This is the request tag registered with HttpManager in the constructor, and onResponse acts
     * only on this type.
     */
    private static final String[] payRequestTypes = new String[]{"pay success req"};
    /**
     * Events that onConfirm registers with EventBridge and onCancel removes.
     */
    public static final String[] showPayEvents = new String[]{"show pay"};
    /**
     * Created when the class loads, so the HttpManager registration in the constructor happens at
     * that point.
     */
    private static PayManager instance = new PayManager();
    private ListenerDispatcher dataSource = new ObserverHub();

    /**
     * The order string passed to payV2 and the amount used in the log and the success event, both
     * taken from the latest show pay event.
     */
    private String payInfo;
    private String payAmount;


    public PayManager() {
        HttpManager.getInstance().addListeners(payRequestTypes, this);
    }

    public static PayManager getInstance() {
        return instance;
    }

    @Override
    public void onData(Event2 event) {
        // Only show pay starts a payment. Both fields are stored before the thread starts because
        // the runnable and the later verification read them.
        switch (event.type) {
            case "show pay":
                payInfo = ((AuthEvent) event).payInfo;
                payAmount = ((AuthEvent) event).payAmount;
                startPayTask();
                break;
            default:
                break;
        }
    }

    /**
     * payV2 blocks until the payment flow ends, so it runs on a new thread. If no activity is
     * current, nothing is sent and no verification follows.
     */
    private void startPayTask() {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                Activity activity = EventBridge.getCurrentActivity();
                if (activity != null) {
                    // 构造PayTask 对象，调用支付接口，获取支付结果
                    Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
                    Log.i("msp", result.toString());

                    // The result goes back through payHandler with what set to 1, the only code
                    // handleMessage acts on, so the verification request is built on the handler's
                    // thread.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Handler bound to the looper of the thread that creates PayManager. The HandlerLeak lint
     * warning is suppressed for this anonymous subclass.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Sends the payment status, result and memo to the server for checking, and
                    // the reply comes back to onResponse under pay success req.
                    RequestPackage requestPackage = PaySuccessRequest.build(payResult.getResultStatus(), resultInfo, payResult.getMemo());
                    HttpManager.getInstance().addRequest(requestPackage);

                    LogUtils.logWarning("AlipayManager", "充值成功金额：" + payAmount);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onResponse(String type, String data) {
        switch (type) {
            case "pay success req":
                verifyPayResult(data);
                break;
            default:
                break;
        }
    }

    private void verifyPayResult(String result) {
        // When handleError returns true, the reply is dropped and no event is posted.
        if (RespErrorManager.handleError(result)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(result);

            // A status other than success, a missing status field or unparsable JSON posts
            // nothing, and parse failures are only printed.
            if (json.getString("status").equals("success")) {
                EventBridge.post(new UserEvent("pay success", this.payAmount));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm() {
        // Listening for show pay begins on confirmation and stops on cancel, so payments start
        // only between those two calls.
        EventBridge.register(showPayEvents, this);
    }

    @Override
    public void onCancel() {
        EventBridge.unregister(showPayEvents, this);
    }
}
