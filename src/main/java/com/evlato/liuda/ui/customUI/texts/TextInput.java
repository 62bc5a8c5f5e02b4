/*
 * EditText with the shared medium text size and a custom background. On click it reports the click
 * to the GrowingIO agent, then makes itself focusable and requests focus.
 */
package com.evlato.liuda.ui.customUI.texts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.UiDataHelper;

public class TextInput extends EditText {
    public TextInput(Context context) {
        super(context);
        initView();
    }

    public TextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, UiDataHelper.textSizeMedium);
        this.setBackgroundResource(R.drawable.custom_input_bg);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                setFocus(view);
            }
        });
    }

    /**
     * Both focusable flags are set first because requestFocus does nothing on a view that cannot
     * take focus, including in touch mode.
     */
    public void setFocus(View view) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        requestFocusFromTouch();
    }
}
