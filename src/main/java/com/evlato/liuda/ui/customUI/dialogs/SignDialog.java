/*
 * A FrameLayout used as an in-place sign-in popup with no window of its own. The caller adds it to
 * a parent view and fills the public text fields. When its inner frame is tapped, it removes
 * itself from that parent.
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.texts.StrokeTextView;

public class SignDialog extends FrameLayout {

    /**
     * Exposed so the caller can set the point, success, next-day and countdown texts directly.
     */
    public StrokeTextView pointText;
    public TextView successText;
    public TextView afterPointText;
    public TextView countdownText;
    public FrameLayout frameLayout;

    public SignDialog(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_sign_dialog, this);
        bindViews(context);
    }

    private void bindViews(Context context)
    {
        pointText = (StrokeTextView) findViewById(R.id.tv_today_point);
        successText = (TextView) findViewById(R.id.tv_success);
        afterPointText = (TextView) findViewById(R.id.tv_after_point);
        countdownText = (TextView) findViewById(R.id.tv_countdown);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }
    /**
     * Does nothing when there is no parent, so calling it twice or before the view is attached has
     * no effect.
     */
    public void dismiss(){
        ViewGroup viewGroup = (ViewGroup) getParent();
        if(viewGroup != null){
            viewGroup.removeView(SignDialog.this);
        }
    }
}
