/*
 * A full-size overlay view that inflates a title, a message, a submit button and a close icon into
 * itself. Both the submit button and the close icon remove the view from its parent, and the
 * getters expose the inner views so callers can restyle them or attach other actions. Text is
 * filled through setTexts or the individual setters.
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.alerts.Alert;
import com.evlato.liuda.ui.customUI.buttons.WqButton;

public class CustomAlertWithClose extends FrameLayout implements Alert {
    private TextView contentView, titleView;
    private WqButton button;
    private ImageView closeButton;
    /**
     * Handed back by getLayoutParams, so the alert reports match-parent width and height.
     */
    private LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    public CustomAlertWithClose(Context context){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_custom_alert_with_close,this);

        closeButton = (ImageView)findViewById(R.id.btnClose);
        titleView = (TextView)findViewById(R.id.tvTitle);
        contentView = (TextView)findViewById(R.id.tvContent);
        button = (WqButton)findViewById(R.id.btnSubmit);
        // Both click handlers end in close(); replacing one through getButton or getBtnClose drops
        // that behaviour for that view.
        button.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                close();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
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
        contentView.setText(Html.fromHtml(content));
    }
    public void setTitle(String title){
        // The title and content accept HTML markup; the button label does not.
        titleView.setText(Html.fromHtml(title));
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
        setTitle(texts[0]);
        setContent(texts[1]);
        setButtonLabel(texts[2]);
    }

    public void close(){
        // Detaches only when a parent exists, so repeated close calls have no further effect.
        if(getParent()!=null){
            ((ViewGroup)getParent()).removeView(this);
        }
    }
    public ImageView getBtnClose(){
        return closeButton;
    }
    public TextView getTvTitle(){
        return titleView;
    }
}
