/*
 * A non-cancelable, full-screen dialog fragment showing a near-transparent guide layout. One tap
 * anywhere on it dismisses it and stores a NewbieData built from the current app version under the
 * key Newbie1. Build it with newInstance so the non-cancelable setting is applied.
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
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.model.newbies.NewbieData;

public class NewbieSendBtn extends DialogFragment {
    /**
     * setCancelable(false) keeps the back key from dismissing the dialog, leaving the tap handler
     * as the way out.
     */
    public static NewbieSendBtn newInstance() {
        Bundle args = new Bundle();
        NewbieSendBtn fragment = new NewbieSendBtn();
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        // A translucent status bar lets the overlay extend under it.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View itemView = getActivity().getLayoutInflater().inflate(R.layout.layout_newbie_send_btn, null);

        Drawable dr_bg = new ColorDrawable(Color.BLACK);
        // Alpha 1 of 255 makes the black window background almost invisible.
        dr_bg.setAlpha(1);
        dialog.getWindow().setBackgroundDrawable(dr_bg);
        dialog.getWindow().setContentView(itemView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window fills the screen, so the inflated view covers it all and catches every tap.
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(true);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the analytics agent before the handler's own work.
                VdsAgent.onClick(this, v);
                NewbieSendBtn.this.dismiss();

                LocalShareManager.getInstance().saveObject("Newbie1", new NewbieData(Application.getInstance().getAppVersion()));
            }
        });

        return dialog;
    }
}
