/*
 * Same menu pattern as a three-button menu, built from TextViews. Cancel detaches the panel, and
 * the caller handles the other two, fetched with getTv_roll and getTv_catch. The fields are final
 * and set once in the constructor, which also asks the input method service to hide the soft
 * keyboard.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class SelectPicPanel extends FrameLayout {
    private final TextView tv_roll;
    private final TextView tv_catch;
    private final TextView tv_cancel;

    public SelectPicPanel(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_select_pic_menu, this);
        tv_roll=(TextView) findViewById(R.id.tv_roll);
        tv_catch=(TextView) findViewById(R.id.tv_catch);
        tv_cancel=(TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromParent();
            }
        });

        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY leaves a keyboard on screen if the user opened it explicitly.
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);//隐藏键盘
    }

    public void removeFromParent() {
        // A detached panel has a null parent, and the call then does nothing.
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }

    public TextView getTv_roll() {
        return tv_roll;
    }

    public TextView getTv_catch() {
        return tv_catch;
    }

    public TextView getTv_cancel() {
        return tv_cancel;
    }
}
