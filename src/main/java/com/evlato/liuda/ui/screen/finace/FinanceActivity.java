/*
 * Wallet screen that shows balance, fee, frozen amount and yesterday's income from
 * FinanceInfoManager's info, and leads to the income list, withdrawal list and withdrawal screens.
 * While resumed it listens to WithdrawalsManager, FinanceInfoManager and HomeManager, and asks for
 * fresh finance info and pay ways. onPause unregisters all three again. Every notification lands
 * in onStrings, which dispatches on the first string: a HomeV5Manager tag only updates the
 * new-income dot, a WithdrawalsManager tag opens withdrawal or the real-name dialog, and every
 * case except HomeV5Manager rewrites the four amounts.
 */
package com.evlato.liuda.ui.screen.finace;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.finance.FinanceInfoManager;
import com.evlato.liuda.control.app1.finance.PayWayManager;
import com.evlato.liuda.control.app1.finance.WithdrawalsManager;
import com.evlato.liuda.control.app1.home.HomeManager;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;
import com.umeng.analytics.MobclickAgent;

/**
 * 资产界面
 */
public class FinanceActivity extends BaseSwipeBackActivity implements StringListener {
    /**
     * Filled from the lastScreen extra; stays empty when the intent lacks it.
     */
    private String lastScreen = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finace);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.finace_title);

        if (getIntent().hasExtra("lastScreen")) {
            lastScreen = getIntent().getStringExtra("lastScreen");
        }

        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));

        RightTitleButton rightTitleButton = TitleButtonFactory.getInstance().createRightTitleButton(this);
        rightTitleButton.setLabel("提现设置");
        header.addRight(rightTitleButton);

        rightTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Hands a fixed page code to MainActivity.openLinkPage.
                MainActivity.openLinkPage(FinanceActivity.this, "20003");
            }
        });

        // An empty call skips both tag checks and fills the amounts from whatever info
        // FinanceInfoManager already holds, before onResume's request is made.
        onStrings(new String[]{});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen. Every key, Back included, returns false without calling the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        JAnalyticsInterface.onPageEnd(this, "我的钱包");
        MobclickAgent.onPageEnd("我的钱包");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        // Mirrors the adds in onResume, so the managers stop holding this screen as a listener
        // while it is paused.
        WithdrawalsManager.getInstance().removeListener(this);
        FinanceInfoManager.getInstance().removeListener(this);
        HomeManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        JAnalyticsInterface.onPageStart(this, "我的钱包");
        MobclickAgent.onPageStart("我的钱包");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        WithdrawalsManager.getInstance().addListener(this);
        FinanceInfoManager.getInstance().addListener(this);
        // The listener is added before the request, so any notification the request triggers can
        // reach onStrings.
        FinanceInfoManager.getInstance().requestInfo();

        PayWayManager.getInstance().requestPayWay();

        HomeManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClickIncomeList(View view) {
        Log.d("FinanceActivity", "click income button");

        Intent intent = new Intent(this, IncomeListActivity.class);
        startActivity(intent);

        // Stores the current time in whole seconds: integer division drops the milliseconds, so
        // 90,500 ms becomes 90. The new-income flag is then set to false.
        HomeManager.getInstance().setIncomeTime(TimeTools.getNowMillis() / 1000);
        HomeManager.getInstance().setNewIncome(false);
        JAnalyticsInterface.onEvent(
                this, new CountEvent("personalcenter_wallet_incomelist_click"));
    }

    public void onClickWithDrawalsList(View view) {
        Log.d("FinanceActivity", "click withdraw list button");

        Intent intent = new Intent(this, WithdrawalsListActivity.class);
        startActivity(intent);
        JAnalyticsInterface.onEvent(
                this, new CountEvent("personalcenter_wallet_withdrawlist_click"));
    }

    public void onClickWithdraw(View view) {
        FinanceInfoManager.getInstance().onWithdrawClick();
    }

    private void showRealNameDialog() {
        DialogData data = new DialogData();
        data.title = "温馨提示";
        data.content = "为保障您的账户和资金安全，请前往电脑端（" + StringTools.wrapColor("www.portal.example", "#369df4") + "）进行实名认证或修改操作，认证完成后即可提现。";
        data.btnLabel1 = "关闭";

        final CommonDialog dialog = CommonDialog.newInstance(data);
        // Not cancelable, so Back or an outside tap leaves the dialog open; only the close
        // button's listener dismisses it.
        dialog.setCancelable(false);
        VdsAgent.showDialogFragment(dialog, getFragmentManager(), "CommonDialog");

        dialog.setButton1Listener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        dialog.dismiss();
                    }
                }
        );
    }

    @Override
    public void onStrings(String... strings) {
        // A HomeV5Manager message returns early and never touches the amounts. A second string
        // other than the new-income one is ignored.
        if (strings.length > 0 && strings[0].equals("HomeV5Manager")) {
            if (strings.length > 1) {
                switch (strings[1]) {
                    case "new income change":
                        refreshTipsCircle();
                        break;
                }
            }
            return;
        }

        if (strings.length > 0 && strings[0].equals("WithdrawalsManager")) {
            // There is no return here: after withdrawal or the dialog is opened, the amounts below
            // are still rewritten.
            openWithdrawOrVerify();
        }

        TextView tvBalance = (TextView) findViewById(R.id.tvBalance);
        TextView tvFee = (TextView) findViewById(R.id.tvFee);
        TextView tvFreeze = (TextView) findViewById(R.id.tvFreeze);
        TextView tvYesterdayIncome = (TextView) findViewById(R.id.tvYesterdayIncome);


        // Each amount is read from getInfo() at call time, so the view always reflects the
        // manager's current info.
        tvBalance.setText(MoneyFormat.formatYuan(FinanceInfoManager.getInstance().getInfo().getBalance()));
        tvFee.setText(MoneyFormat.formatYuan(FinanceInfoManager.getInstance().getInfo().getFee()));
        tvFreeze.setText(MoneyFormat.formatYuan(FinanceInfoManager.getInstance().getInfo().getFreeze()));
        tvYesterdayIncome.setText(MoneyFormat.formatYuan(FinanceInfoManager.getInstance().getInfo().getYesterday_income()));
    }

    private void refreshTipsCircle() {
        View tips = findViewById(R.id.ivTipsCircle);
        // Shows the dot while HomeManager reports new income. Otherwise GONE removes the dot from
        // the layout entirely.
        if (HomeManager.getInstance().hasNewIncome()) {
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }
    }

    private void openWithdrawOrVerify() {
        // A flag of "0" shows the real-name dialog instead of the withdrawal screen; every other
        // value opens WithdrawalsActivity.
        if (WithdrawalsManager.getInstance().getFlag().equals("0")) {
            showRealNameDialog();
        } else {
            Intent intent = new Intent(this, WithdrawalsActivity.class);
            startActivity(intent);
        }
    }
}
