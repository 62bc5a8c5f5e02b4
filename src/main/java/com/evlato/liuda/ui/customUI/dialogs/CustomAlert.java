/*
 * A full-size overlay view that inflates a message and one submit button into itself; pressing the
 * button removes the view from whatever parent it was added to. Texts are set through setTexts or
 * the single setters, and the getters expose the inner views for further styling.
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.alerts.Alert;
import com.evlato.liuda.ui.customUI.buttons.WqButton;

public class CustomAlert extends FrameLayout implements Alert {
    private TextView contentView;
    private WqButton button;
    /**
     * Returned by getLayoutParams, so the view always reports match-parent in both directions.
     */
    private LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    public CustomAlert(Context context){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_custom_alert,this);
        contentView = (TextView)findViewById(R.id.tvContent);
        button = (WqButton)findViewById(R.id.btnSubmit);
        button.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // After the analytics agent records the click, the alert detaches itself.
                close();
            }
        });
    }

    @Override
    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setContent(String content){
        contentView.setText(Html.fromHtml(content));
    }
    public void setAlign(int align){
        contentView.setGravity(align);
    }

    public void setButtonLabel(String label){
        button.setText(label);
    }

    public TextView getTvContent(){
        return contentView;
    }
    public WqButton getButton(){
        return button;
    }

    @Override
    public void setTexts(String ... texts) {
        setContent(texts[0]);
        setButtonLabel(texts[1]);
    }
    public void close(){
        // Does nothing when the alert is not attached.
        if(getParent()!=null){
            ((ViewGroup)getParent()).removeView(this);
        }
    }
}
