/*
 * Inflates layout_dialog_add_time into a full-size overlay that has an input box, a tips text, and
 * cancel and submit buttons. Callers set their handlers with setClickCancelListener and
 * setClickSubmitListener, and they can read the typed value or show a hint through getInput and
 * getTips. A tap on either button first calls the matching listener, when one is set, and then
 * takes the panel out of its parent. So the listener always sees the panel attached with its text
 * intact.
 */
package com.evlato.liuda.ui.app2.customUi.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;

public class AddTimePanel extends FrameLayout {

    /**
     * Always handed out by the getLayoutParams override, so callers read MATCH_PARENT width and
     * height whatever params were set on the panel afterwards.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private Context context;

    private View cancelButton, submitButton;
    private EditText input;
    private TextView tips;

    /**
     * Stays null until setClickCancelListener runs; a null listener means the cancel button just
     * closes the panel.
     */
    protected OnClickListener cancelListener;

    protected OnClickListener submitListener;

    public AddTimePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public AddTimePanel(Context context) {
        super(context);
        init(context);
    }

    public EditText getInput() {
        return input;
    }

    public TextView getTips() {
        return tips;
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_dialog_add_time, this);

        cancelButton = findViewById(R.id.btnCancel);
        submitButton = findViewById(R.id.btnSubmit);
        input = (EditText) findViewById(R.id.input);
        tips = (TextView) findViewById(R.id.tvTips);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
                removeFromParent();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Removal follows the listener call, so an exception thrown by the listener leaves
                // the panel in place.
                if (submitListener != null) {
                    submitListener.onClick(view);
                }
                removeFromParent();
            }
        });
    }


    public void setClickCancelListener(final View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setClickSubmitListener(final View.OnClickListener listener) {
        this.submitListener = listener;
    }


    /**
     * A panel without a parent is left as it is, so repeated calls after the first removal change
     * nothing.
     */
    public void removeFromParent() {
        ViewGroup group = (ViewGroup) getParent();
        if (group != null) {
            group.removeView(this);
        }
    }


    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
