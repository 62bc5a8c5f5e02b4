/*
 * A full-size overlay view that inflates a message and two text buttons into itself; either button
 * removes the view from its parent. Callers fill it through setTexts or the per-field setters, and
 * can reach the buttons through getButton1 and getButton2 for styling or extra actions.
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
import com.evlato.liuda.ui.customUI.buttons.WqTextButton;

public class CustomAlertWithButtons extends FrameLayout implements Alert {
    private TextView contentView;
    private WqTextButton button1,button2;
    private LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    public CustomAlertWithButtons(Context context){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_custom_alert_two_button,this);
        contentView = (TextView)findViewById(R.id.tvContent);
        button1 = (WqTextButton)findViewById(R.id.btn1);
        button2 = (WqTextButton)findViewById(R.id.btn2);
        // Both buttons only close the alert; a listener set later through getButton1 or getButton2
        // replaces this one, so it must call close itself if the alert should go away.
        button1.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                close();
            }
        });
        button2.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                close();
            }
        });
    }
    @Override
    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setContent(String content){
        // The content is parsed as HTML, while both button labels are set as plain text.
        contentView.setText(Html.fromHtml(content));
    }
    public void setAlign(int align){
        contentView.setGravity(align);
    }
    public TextView getTvContent(){
        return contentView;
    }

    public void setButton1Label(String label){
        button1.setText(label);
    }
    public WqTextButton getButton1(){
        return button1;
    }
    public void setButton2Label(String label){
        button2.setText(label);
    }
    public WqTextButton getButton2(){
        return button2;
    }

    @Override
    public void setTexts(String ... texts) {
        setContent(texts[0]);
        setButton1Label(texts[1]);
        setButton2Label(texts[2]);
    }
    public void close(){
        // No-op when already detached, so a second click does nothing.
        if(getParent()!=null){
            ((ViewGroup)getParent()).removeView(this);
        }
    }
}
