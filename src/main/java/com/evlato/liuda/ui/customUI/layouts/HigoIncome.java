/*
 * Custom RelativeLayout that shows day, month and total income text views, which are public so
 * callers fill them directly. It also shows a dismissable tips box that stays hidden once it has
 * been closed on this device.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.LocalShareManager;

public class HigoIncome extends RelativeLayout {
    public TextView dayText;
    public TextView monthText;
    public TextView totalIncomeText;

    public HigoIncome(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HigoIncome(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_higo_income, this);
        dayText = (TextView) findViewById(R.id.tvDay);
        monthText = (TextView) findViewById(R.id.tvMonth);
        totalIncomeText = (TextView) findViewById(R.id.tvTotalIncome);

       final HigoTips tips = (HigoTips)findViewById(R.id.highgoTips);
        // The tips are shown until the user has closed them once
        if (LocalShareManager.getInstance().hasData("HigoIncome")) {
            tips.setVisibility(GONE);
        } else {
            tips.setVisibility(VISIBLE);
        }
        tips.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                tips.setVisibility(View.GONE);
                // Stores the app version under the same key the check above reads. Only the key's
                // presence decides visibility, not the stored value.
                LocalShareManager.getInstance().saveObject("HigoIncome", Application.getInstance().getAppVersion());
            }
        });
    }
}
