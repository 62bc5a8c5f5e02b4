/*
 * An EditText with the shared medium text size and a rounded background that takes focus when
 * clicked. Both constructors run initStyle, so a subclass overriding it changes the styling on
 * both paths.
 */
package com.evlato.liuda.ui.app2.customUi.texts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.UiDataHelper;

public class TextInput extends EditText{


    public TextInput(Context context){
        super(context);

        initStyle();
    }

    public TextInput(Context context, AttributeSet attrs){
        super(context, attrs);

        initStyle();
    }

    protected void initStyle(){
        setTextSize(TypedValue.COMPLEX_UNIT_SP, UiDataHelper.textSizeMedium);
        setBackgroundResource(R.drawable.btn_with_corners2);

        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                setFocus(view);
            }
        });
    }

    /**
     * The view is made focusable in both modes first because requestFocus has no effect on a view
     * that cannot take focus, so this order matters.
     */
    public void setFocus(View view){
        // 设置需要focus
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // 请求获得焦点
        this.requestFocus();
        // 强制获得焦点
        this.requestFocusFromTouch();
    }
}
