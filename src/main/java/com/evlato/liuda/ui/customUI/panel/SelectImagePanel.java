/*
 * Three-button menu inflated from a layout. Cancel detaches the panel, and the caller handles the
 * other two buttons through the getters. The constructor also asks the input method service to
 * hide the soft keyboard.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evlato.liuda.R;

public class SelectImagePanel extends FrameLayout {
    private Button btnCatch;
    private Button btnRoll;
    private Button btnCancel;
    public SelectImagePanel(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_select_image_menu, this);
        btnCatch = (Button) findViewById(R.id.btnCatch);
        btnRoll = (Button) findViewById(R.id.btnRoll);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromParent();
            }
        });

        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides the keyboard only if the user did not open it explicitly; the
        // token comes from this view's window.
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);//隐藏键盘
    }

    public void removeFromParent() {
        // With no parent there is nothing to remove, and the call does nothing.
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }

    public Button getBtnCatch() {
        return btnCatch;
    }

    public Button getBtnRoll() {
        return btnRoll;
    }

    public Button getBtnCancel() {
        return btnCancel;
    }
}
