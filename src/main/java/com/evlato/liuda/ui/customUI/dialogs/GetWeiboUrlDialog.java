/*
 * Builds a URL-entry panel as a FrameLayout by inflating its layout into itself, and exposes the
 * input plus the error, get-URL and cancel texts as public fields for the hosting code to wire up.
 * A delete icon shows only while the input holds text, and tapping it clears the input.
 * removeFromParent detaches the panel from whatever ViewGroup holds it.
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;

public class GetWeiboUrlDialog extends FrameLayout {

    public EditText urlInput;
    public TextView errorText,getUrlText,cancelText;
    private ImageView deleteIcon;

    public GetWeiboUrlDialog(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_weibo_url_dialog, this);
        initViews(context);
    }

    private void initViews(Context context) {
        urlInput = (EditText) findViewById(R.id.et_url);
        errorText = (TextView) findViewById(R.id.tv_error);
        getUrlText = (TextView) findViewById(R.id.tv_get_url);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        // Hidden at the start because the input begins empty; after that the watcher below keeps
        // it in step with the text.
        deleteIcon.setVisibility(GONE);
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Setting empty text fires afterTextChanged, which hides the icon again.
                urlInput.setText("");
            }
        });
        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even just spaces, shows the icon.
                if(!s.toString().equals("")){
                    deleteIcon.setVisibility(VISIBLE);
                }else deleteIcon.setVisibility(GONE);
            }
        });


    }

    public void removeFromParent() {
        ViewGroup parent = (ViewGroup) this.getParent();
        // A panel with no parent is left alone, so calls after the first do nothing.
        if (parent != null)
            parent.removeView(this);
    }


}
