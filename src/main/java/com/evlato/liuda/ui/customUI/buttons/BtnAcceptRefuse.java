/*
 * Row of an accept button and a refuse button, inflated from layout_btn_accept_refuse and held by
 * reference. No click handling is set here; the buttons are reached through the two getters.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evlato.liuda.R;

public class BtnAcceptRefuse extends LinearLayout {
    private Button acceptButton;
    private Button refuseButton;

    public BtnAcceptRefuse(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_btn_accept_refuse, this);
        // A view built in code has no XML layout params, so it is given full width and content
        // height; the attrs constructor leaves sizing to the params from the enclosing layout.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        acceptButton = (Button) findViewById(R.id.btnAccept);
        refuseButton = (Button) findViewById(R.id.btnRefuse);

    }

    public BtnAcceptRefuse(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_btn_accept_refuse, this);
        // Both constructors look up the same two ids, so the layout must supply btnAccept and
        // btnRefuse as Button views.
        acceptButton = (Button) findViewById(R.id.btnAccept);
        refuseButton = (Button) findViewById(R.id.btnRefuse);

    }

    public Button getBtnAccept() {
        return acceptButton;
    }

    public Button getBtnRefuse() {
        return refuseButton;
    }





}
