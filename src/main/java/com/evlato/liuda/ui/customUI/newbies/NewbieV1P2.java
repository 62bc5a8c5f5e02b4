/*
 * Second screen of the guide opened by NewbieV1P1: a full-screen, near-transparent dialog whose
 * tap only dismisses it, without saving anything or opening another step.
 */
package com.evlato.liuda.ui.customUI.newbies;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;

public class NewbieV1P2 extends DialogFragment {
    /**
     * NewbieV1P1 creates it here; setCancelable(false) means the back key cannot close it, so the
     * tap is the exit.
     */
    public static NewbieV1P2 newInstance() {
        Bundle args = new Bundle();
        NewbieV1P2 fragment = new NewbieV1P2();
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View itemView = getActivity().getLayoutInflater().inflate(R.layout.layout_newbie_v1_p2, null);

        Drawable dr_bg = new ColorDrawable(Color.BLACK);
        // Alpha 1 of 255 keeps the black window background nearly invisible.
        dr_bg.setAlpha(1);
        dialog.getWindow().setBackgroundDrawable(dr_bg);
        dialog.getWindow().setContentView(itemView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Match-parent width and height make the window cover the screen, so every tap lands on
        // the inflated view.
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(true);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the analytics agent before dismissing.
                VdsAgent.onClick(this, v);
                NewbieV1P2.this.dismiss();
            }
        });
        return dialog;
    }
}
