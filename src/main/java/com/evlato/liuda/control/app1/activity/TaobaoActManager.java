/*
 * Runs a one-off activity flow that requires a logged-in user. start opens LoginActivity when
 * there is no weiqtoken; otherwise requestAuth sends an AliBindRequest. The reply arrives in
 * onResponse, which stores the boolean data as authorized and calls showResult; that either shows
 * a toast or opens an external app through a deep link. reset, called from UserInfoManager.logout,
 * clears both flags.
 */
package com.evlato.liuda.control.app1.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.api.common.AliBindRequest;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.SystemTools;

import org.json.JSONObject;

public class TaobaoActManager implements ResponseListener {
    public static final String[] REQUEST_TYPES = {
            "get shou tao auth req",
    };

    private static TaobaoActManager instance = new TaobaoActManager();

    // data
    private boolean requested = false;
    /**
     * requested, above, blocks repeat requests and is cleared only by a success reply or by reset,
     * so a failed or non-success reply leaves requestAuth doing nothing until logout.
     */
    private boolean authorized = false;

    /**
     * Taken from the last start call and used later by showResult, which runs when the reply
     * arrives.
     */
    private Context context;

    private TaobaoActManager(){
        HttpManager.getInstance().addListeners(REQUEST_TYPES, this);
    }

    public static TaobaoActManager getInstance(){
        return instance;
    }

    public void reset(){
        requested = false;
        authorized = false;
    }

    //=========================================
    // net callback
    //=========================================
    @Override
    public void onResponse(String type, String response){
        // Only one request type is registered, so the type is not checked.
        handleAliBind(response);
    }

    private void handleAliBind(String response){
        if(!RespErrorManager.handleError(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");

                if (status.equals("success")) {
                    authorized = JsonUtils.getBoolean(json, "data");
                    requested = false;

                    showResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void requestAuth(){
        if(requested)
            return;

        RequestPackage request = AliBindRequest.createAliBindRequest();
        HttpManager.getInstance().addRequest(request);

        requested = true;
    }

    public void start(Context context){
        LogUtils.logWarning("STaoActManager", "bsend:" + requested + " bauth:" + authorized);

        this.context = context;

        // determine weiqtoken
        if(!UserInfoManager.getInstance().hasWeiqtoken()){
            // Records a target path with LoginIntentManager before the login screen opens; on this
            // path the auth request is not sent.
            LoginIntentManager.getInstance().setTargetPath("20010");

            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK lets the activity start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            requestAuth();
        }
    }

    private void showResult(){
        if(authorized){
            CalloutManager.getInstance().showHtmlToast("您已参加该活动");
        } else {
            // Not yet authorized: if the package checked here is missing, only a toast is shown;
            // otherwise a deep link is opened.
            if(!SystemTools.isAppInstalled("com.taobao.taobao")){
                CalloutManager.getInstance().showHtmlToast("还没有安装淘宝app");
            } else {
                String url = "https://mo.m.taobao.com/beian?authoravatar=https://acme-pic.example/cms/201810/15396869461064015377.png&" +
                        "authorid=" + UserInfoManager.getInstance().getUserData().getUserid() + "&" +
                        "authorname=" + UserInfoManager.getInstance().getUserData().getUsername() + "&source=acme";

                // The page address, carrying the user's id and name, is encoded whole so that it
                // fits as a single h5Url value inside the deep link below.
                url = Uri.encode(url);

                String taobaoLink = "tbopen://m.taobao.com/tbopen/index.html?&action=ali.open.nav&module=h5&bootImage=0&source=alimama&appkey=YOUR_APP_KEY&appName=Acme自媒体&packageName=com.example.acme&backURL=acmeFromWeb://" +
                        "&h5Url=" + url  + "&bc_fl_src=tunion_wl_tk_reg";

                LogUtils.logWarning("STaoActManager", taobaoLink);

                Uri uri = Uri.parse(taobaoLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

    }

}
