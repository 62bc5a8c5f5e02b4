/*
 * Shows a message dialog whose text is set through setContent, with confirm and cancel buttons.
 * Both buttons only report the click to VdsAgent and then close the dialog. The views are looked
 * up in onCreate, so the dialog must be shown before its text can be set.
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;

public class ConfirmDialog extends Dialog {

    private TextView contentView;
    private Button confirmButton;
    private Button cancelButton;
    private Context context;

    public ConfirmDialog(Context context) {
        super(context, R.style.ExitDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_notitle);
        // Touches outside the window do not close it, so the two buttons are the on-screen way to
        // close it.
        setCanceledOnTouchOutside(false);

        contentView = (TextView) findViewById(R.id.content);

        confirmButton = (Button) findViewById(R.id.dialog_confirm);
        cancelButton = (Button) findViewById(R.id.dialog_cancel);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    /**
     * contentView stays null until onCreate has run, so this must be called after show().
     */
    public void setContent(String content){
        contentView.setText(content);
    }
}
