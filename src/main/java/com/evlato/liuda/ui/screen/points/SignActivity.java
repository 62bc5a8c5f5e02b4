/*
 * Shows the user's sign-in details from the PointsManager singleton: a grid of sign-in days, the
 * day count, the monthly rank with its defeat text, and the points for signing tomorrow. Tapping
 * the sign button queues a sign request through HttpManager. While resumed, the screen listens for
 * the IDs in signRequests and for PointsManager updates. A successful sign reply is stored into
 * PointsManager, shown in a points dialog after a tap, and then the screen is redrawn from
 * PointsManager. PointsManager's own updates arrive through onStrings and redraw the screen the
 * same way.
 */
package com.evlato.liuda.ui.screen.points;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.control.app1.points.adapter.SignInDayAdapter;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.SignInReq;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.dialogs.NewSignDialog;
import com.evlato.liuda.ui.customUI.texts.BigTextView;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SignActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {
    /**
     * Request IDs registered in onResume and dropped in onPause. Both re-enable the sign button;
     * onResponse parses only the sign reply.
     */
    public static final String[] signRequests = {
            "sign req", //签到成功
            "get point info req", //获取到用户积分信息
    };

    /*
     *  签到详情界面
     */
    private GridView gridView;
    private TextView signButton; //签到按钮
    private TextView defeatText;
    private BigTextView signDaysText;
    private TextView daysText;
    private TextView ruleText;

    private TextView overText; //签到情况
    private SignInDayAdapter adapter;

    /**
     * Set by the sign button and never reset in this class, so after one tap every later
     * successful sign reply for this instance opens the points dialog.
     */
    private boolean signClicked; //是否点击了签到按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        Header header = (Header) findViewById(R.id.header);
        header.getTvTitle().setTextColor(Color.WHITE);
        header.setTitle("签到");
        header.getBg().setAlpha(0.0f);
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_white));

        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setSelector(new ColorDrawable(0)); //不显示背景

        signDaysText = (BigTextView) findViewById(R.id.tv_sign_days);
        daysText = signDaysText.getTextView();
        defeatText = (TextView) findViewById(R.id.tv_defeat);
        signButton = (TextView) findViewById(R.id.tv_sign);
        signButton.setEnabled(false); //签到前先禁用按钮 等服务器返回是否签到后，再说
        ruleText = (TextView) findViewById(R.id.tv_sign_guize);
        overText = (TextView) findViewById(R.id.tv_sign_over);

        ruleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens SignRuleOrgActivity, the layout-based rule screen, not the web-based
                // SignRuleActivity.
                Intent intent = new Intent(SignActivity.this, SignRuleOrgActivity.class);
                startActivity(intent);
            }
        });

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Marks that the user asked to sign, so onResponse shows the points dialog for
                // this reply.
                signClicked = true;
                requestSign();
            }
        });

        // The first draw uses values PointsManager already holds; onCreate sends no request.
        refreshSignInfo();
    }

    /**
     * Redraws every view from PointsManager. It shows the tomorrow-points line, hides the sign
     * button, and builds a new SignInDayAdapter, because the day count is a constructor argument.
     * For example, signDay 3 with after point 20 gives a day text of "3" and "明日签到+20积分".
     */
    private void refreshSignInfo() {
        overText.setVisibility(View.VISIBLE);
        signButton.setVisibility(View.GONE);

        int signDay = PointsManager.getInstance().getSignDay();
        overText.setText("明日签到+" + PointsManager.getInstance().getAfterPoint() + "积分");

        adapter = new SignInDayAdapter(this, R.layout.item_sign_days, signDay);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Concatenating with "" turns the int into text; setText(int) would treat the number as a
        // string resource ID.
        daysText.setText("" + signDay);
        defeatText.setText("您本月排名" +
                PointsManager.getInstance().getRank() +
                "名，击败了" + PointsManager.getInstance().getDefeatText() + "的用户");
    }

    /**
     * 请求签到
     */
    private void requestSign() {
        // The reply is read in onResponse under the ID "sign req" while the activity is resumed.
        RequestPackage requestPackage = SignInReq.signIn();
        HttpManager.getInstance().addRequest(requestPackage);
    }

    @Override
    public void onResponse(String pID, String result) {
        // This runs before the error check, so the button is re-enabled even when the reply is an
        // error.
        signButton.setEnabled(true);
        // When RespErrorManager.handleError returns true, nothing is parsed and PointsManager
        // keeps its values.
        if (RespErrorManager.handleError(result)) {
            return;
        }
        // A point-info reply carries "issign", not "issuccess"; PointsManager parses it and then
        // calls onStrings, so only the sign reply is parsed here.
        if (!"sign req".equals(pID)) {
            return;
        }

        JSONObject json;
        JSONObject data;
        try {
            json = new JSONObject(result);

            // A missing status key throws JSONException, which is caught below; any status other
            // than "success" leaves the screen and PointsManager unchanged.
            if (json.getString("status").equals("success")) {
                data = JsonUtils.getJsonObject(json, "data");

                // All fields are stored before the dialog and the redraw, so both read the new
                // values; showSignDialog gets after_point as its second argument.
                PointsManager.getInstance().setAfterPoint(JsonUtils.getInt(data, "after_point"));
                PointsManager.getInstance().setIsSigned(JsonUtils.getInt(data, "issuccess"));
                PointsManager.getInstance().setDefeatText(JsonUtils.getString(data, "defeat"));
                // allpoint arrives as a string. If Integer.parseInt throws, after_point, issuccess
                // and defeat are already stored but signday is not, and no dialog or redraw
                // follows.
                PointsManager.getInstance().setAllPoint(Integer.parseInt(JsonUtils.getString(data, "allpoint")));
                PointsManager.getInstance().setSignDay(JsonUtils.getInt(data, "signday"));

                if (signClicked) { //显示签到信息
                    showSignDialog(JsonUtils.getInt(data, "integral"), PointsManager.getInstance().getAfterPoint());
                }

                refreshSignInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStrings(String... paras) {
        // The arguments are ignored; the redraw reads everything from PointsManager.
        refreshSignInfo();
    }

    /**
     * 显示签到成功对话框
     *
     * @param point
     * @param allPoints
     */
    private void showSignDialog(int point, int allPoints) {
        final DialogData data = new DialogData();
        // The dialog content is today's points as text, for example 35 becomes "35", as in
        // PointsManager.showSignDialog.
        data.content = "" + point;
        final NewSignDialog dialog = NewSignDialog.newInstance(data);
        dialog.setCancelable(true);
        dialog.setCancelable(true);
        dialog.setListener(new NewSignDialog.SignDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onClose() {
                dialog.dismiss();
            }
        });
        // The dialog is shown under the tag "CommonDialog"; as a DialogFragment it goes through
        // VdsAgent.showDialogFragment for GrowingIO tracking.
        FragmentManager ft = getFragmentManager();
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(ft, "CommonDialog");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, ft, "CommonDialog");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(this, "签到详情页");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        // Both listeners are added here and removed in onPause, so they are registered only
        // between onResume and onPause.
        PointsManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(signRequests, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "签到详情页");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        PointsManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(signRequests, this);
    }
}
