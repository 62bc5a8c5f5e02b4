/*
 * Inflates a payment panel that holds a payment button and a cancel button; cancel removes the
 * panel from its parent, and dismiss does the same for callers. Both constructors inflate the
 * layout before initViews, because the button lookups need the inflated children.
 */
package com.evlato.liuda.ui.app2.customUi.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;

public class PayPanel extends FrameLayout {

    private Button btnAlipay;
    private Button btnCancel;

    public PayPanel(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_pay_panel, this);
        initViews(context);
    }

    public PayPanel(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_pay_panel, this);
        initViews(context);
    }

    private void initViews(Context context) {
        btnAlipay = findViewById(R.id.btn_alipay);
        btnAlipay.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });

        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Detaching from the parent is the whole close action, since the panel keeps no
                // state that needs resetting.
                dismiss();
            }
        });
    }


    public void dismiss() {
        // A null parent means the panel is already detached, so dismiss does nothing and can be
        // called more than once.
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }

}
