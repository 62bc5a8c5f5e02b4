/*
 * Presents an up and a down text button, plus an optional middle one, above Cancel. The
 * constructor records showMiddle before inflating so that initViews can apply it. Only Cancel is
 * wired here, and it closes the panel; the caller attaches its own listeners to upText, middleText
 * and downText.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class SoleSelectPanel extends FrameLayout {
    /** 上方按钮 */
    public TextView upText;
    /** 中间按钮 */
    public TextView middleText;
    /** 下方按钮 */
    public TextView downText;
    /** 中间分割线 */
    private View dividerView;
    /** 是否显示中间按钮 */
    private boolean showMiddle;
    /** 取消按钮 */
    private TextView cancelView;

    public SoleSelectPanel(@NonNull Context context, boolean showMiddle) {
        super(context);
        this.showMiddle = showMiddle;
        LayoutInflater.from(context).inflate(R.layout.layout_sole_select, this);
        initViews(context);
    }

    private void initViews(Context context) {
        upText = (TextView) findViewById(R.id.tv_up);
        middleText = (TextView) findViewById(R.id.tv_middle);
        downText = (TextView) findViewById(R.id.tv_down);
        dividerView = (View) findViewById(R.id.view2);
        // GONE rather than INVISIBLE, so a hidden middle button and divider take no space and the
        // layout closes up around them.
        if (showMiddle) {
            middleText.setVisibility(VISIBLE);
            dividerView.setVisibility(VISIBLE);
        } else {
            middleText.setVisibility(GONE);
            dividerView.setVisibility(GONE);
        }
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //dismiss
    public void dismiss() {
        // Removes the panel from its parent; does nothing if it is already detached.
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }

}
