/*
 * Balance panel that listens to FinanceInfoManager while attached to a window and refreshes its
 * balance text when notified. The withdraw button forwards to FinanceInfoManager.onWithdrawClick.
 * refreshData asks FinanceInfoManager and PayWayManager to request data only when hasWeiqtoken is
 * true.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.finance.FinanceInfoManager;
import com.evlato.liuda.control.app1.finance.PayWayManager;

public class FinanceShow extends LinearLayout implements StringListener {
    private Context context;
    private View withdrawButton;

    public FinanceShow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_home_finance_show, this);
        init(context);
    }

    public FinanceShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_home_finance_show, this);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        withdrawButton = findViewById(R.id.btnTixian);
        withdrawButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                FinanceInfoManager.getInstance().onWithdrawClick();
            }
        });
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach means the view is registered only while it
        // is in a window.
        FinanceInfoManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FinanceInfoManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... strings) {
        Log.d("FinanceShow", "other send top show change");
        // Only notifications whose first string is FinanceInfoManager refresh the balance; empty
        // calls and other senders are ignored.
        if (strings.length > 0) {
            switch (strings[0]) {
                case "FinanceInfoManager":
                    refreshBalance();
                    break;

            }
        }
    }

    private void refreshBalance() {

        TextView balanceText = (TextView) findViewById(R.id.tvMoney);

        // The balance is shown with 元 appended, so a balance of 12.5 shows as 12.5元.
        String txt = FinanceInfoManager.getInstance().getInfo().getBalance() + "元";
        balanceText.setText(txt);
    }


    public void refreshData() {
        // When hasWeiqtoken is false nothing is requested, and the balance text is left unchanged.
        if (UserInfoManager.getInstance().hasWeiqtoken()) {
            FinanceInfoManager.getInstance().requestInfo();
            PayWayManager.getInstance().requestPayWay();
        }
    }
}
