/*
 * Shows the home page of one account chosen in the account list. It reads platid, avatar and nick
 * from the launching intent, fills the header and the user row, and gives the order, media and
 * income rows fixed labels and images. It then selects the account in WTaskAccountInfoManager,
 * registers with HttpManager for the "wtask home info request" tag and with the manager as a
 * StringListener, and calls requestInfo. onResponse parses the reply into the three rows'
 * descriptions. Each onClick method opens its detail activity with the same platid, and both
 * listeners are removed in onDestroy.
 */
package com.evlato.liuda.ui.screen.wTask;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.ui.buttons.WtaskAccountButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.WtaskAccountButton;
import com.evlato.liuda.ui.customUI.layouts.ImageNickDesLayout;
import com.evlato.liuda.ui.customUI.layouts.WTaskInfoLayout;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.control.app1.wtask.WTaskAccountInfoManager;
import com.evlato.liuda.netWork.HttpManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的微任务主页
 * 头部header<br/>
 */

public class WTaskAccountHomeActivity extends BaseSwipeBackActivity
        implements ResponseListener, StringListener {

    /**
     * Kept as an array because HttpManager's add and remove calls take a list of tags. The single
     * tag must match the case label in onResponse.
     */
    private static final String requestTags[] = {"wtask home info request"};

    private String platId;
    private String avatar;
    private String nick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wtask_account_home);

    //从WTaskAccountActivity的onItemclick传递过来的
        platId = getIntent().getStringExtra("platid");
        // These extras are the ones WTaskAccountActivity puts on the intent when an unexpired
        // account is tapped.
        avatar = getIntent().getStringExtra("avatar");
        nick = getIntent().getStringExtra("nick");

        Log.d("WTaskHomeActivity",avatar + platId+nick);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.wtask_account_title);
        BackButton leftBtn = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(leftBtn);

        WtaskAccountButton activityChangeBtn = WtaskAccountButtonFactory.getInstance().createWtaskAccountButton(this);
        activityChangeBtn.setLabel("切换账号");
        header.addRight(activityChangeBtn);

        // Selection happens before requestInfo is issued at the end of onCreate.
        WTaskAccountInfoManager.getInstance().selectAccount(platId);
        ImageNickDesLayout user = (ImageNickDesLayout) findViewById(R.id.layoutUser);
        WTaskInfoLayout order = (WTaskInfoLayout) findViewById(R.id.layoutOrder);
        WTaskInfoLayout media = (WTaskInfoLayout) findViewById(R.id.layoutMedia);
        WTaskInfoLayout income = (WTaskInfoLayout) findViewById(R.id.layoutIncome);

        //设置账号信息
        ImageLoadCenter.getInstance().loadImageWithError(avatar, user.getImageView(), 0, 0);
        // In the user row the arrow is hidden and the mask and platform icon are shown.
        user.getImageArrow().setVisibility(View.INVISIBLE);
        user.getImageMask().setVisibility(View.VISIBLE);
        user.setNick(nick);
        user.setDesc("新浪微博");
        user.getPlatIcon().setVisibility(View.VISIBLE);
        user.getPlatIcon().setImageDrawable(getResources().getDrawable(R.drawable.wbsr));


        //静态
        order.setNick("我的订单");
        // Row labels and images are fixed; only the descriptions come from the server reply.
        media.setNick("自媒体");
        income.setNick("收入查询");

        //静态
        income.setImage(getResources().getDrawable(R.drawable.shourucx));
        order.setImage(getResources().getDrawable(R.drawable.wodedd));
        media.setImage(getResources().getDrawable(R.drawable.zimeiti));

        // Both listeners are registered before requestInfo is issued, so the reply has a
        // registered receiver.
        HttpManager.getInstance().addListeners(requestTags, this);
        WTaskAccountInfoManager.getInstance().addListener(this);
        WTaskAccountInfoManager.getInstance().requestInfo();
        //若无登录则销毁
        if (StringTools.isBlank(UserInfoManager.getInstance().getUserData().getWeiqtoken())) {
            // This check runs after requestInfo has already been issued, so a user without a
            // weiqtoken still sends the request before the page closes.
            this.finish();
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }
    /**
     * Each detail page receives only the platid this page was opened with.
     */
    public  void onClickOrder(View v){
        Intent intent = new Intent(this,WTaskOrderActivity.class);
        intent.putExtra("platid",platId);
        startActivity(intent);
    }
    public void onClickMedia(View v) {
        Intent intent = new Intent(this, WTaskMediaActivity.class);
        intent.putExtra("platid", platId);
        startActivity(intent);
    }
    public void onClickIncome(View v) {
        Intent intent = new Intent(this, WTaskIncomeActivity.class);
        intent.putExtra("platid", platId);
        startActivity(intent);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        WTaskAccountInfoManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(requestTags, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }

    /**
     * Manager notifications are accepted but do nothing; the rows are filled only from onResponse.
     */
    @Override
    public void onStrings(String... params) {

    }

    @Override
    public void onResponse(String tag, String data) {
        // Only the tag registered in requestTags is handled; any other tag is ignored.
        switch (tag) {
            case "wtask home info request":
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                    // getString throws JSONException when "error" is missing, so the catch below
                    // is the usual path for a reply without an error, and parsing then continues.
                    Object objError = object.getString("error");
                    if (objError != null) {
                        CalloutManager.getInstance().showHtmlToast(objError.toString());
                    }
                } catch (JSONException e) {
                    Log.d("WTaskHomeActivity", "no err!!!");
                }

                try {
                    // Any failure in this block, such as a missing field or a body that was not
                    // parsed, falls into the empty catch and leaves the rows as onCreate set them.
                    if (object.getString("status").equals("success")) {
                        // For a reply like
                        // {"status":"success","data":{"untreated":3,"mediaCount":2}}, the order
                        // row shows 3 and the media row shows 2, each number colored #FFA400.
                        int untreated  = object.getJSONObject("data").getInt("untreated");
                        int mediaCount = object.getJSONObject("data").getInt("mediaCount");
                        //订单
                        WTaskInfoLayout order = (WTaskInfoLayout) findViewById(R.id.layoutOrder);
                        // Arrows appear only once a successful reply has filled the rows.
                        order.getImageArrow().setVisibility(View.VISIBLE);
                        order.setDesc(StringTools.wrapColor("" + untreated, "#FFA400") + "个待处理订单");

                        //自媒体
                        WTaskInfoLayout media = (WTaskInfoLayout) findViewById(R.id.layoutMedia);
                        media.getImageArrow().setVisibility(View.VISIBLE);
                        media.setDesc(StringTools.wrapColor("" + mediaCount, "#FFA400") + "个微博账号");

                        //收入
                        WTaskInfoLayout income = (WTaskInfoLayout) findViewById(R.id.layoutIncome);
                        income.getImageArrow().setVisibility(View.VISIBLE);
                        // The income description is fixed text and is not taken from the reply.
                        income.setDesc("每周五自动结算");
                    }

                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

}
