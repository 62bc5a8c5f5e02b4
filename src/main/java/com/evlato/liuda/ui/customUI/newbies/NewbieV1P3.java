/*
 * A full-screen guide dialog with a near-transparent background; a tap dismisses it and saves the
 * app version under the key Newbie1. NewbieSendBtn writes the same key but wraps the version in a
 * NewbieData, so the stored object's type depends on which dialog saved last.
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

public class NewbieV1P3 extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View itemView = getActivity().getLayoutInflater().inflate(R.layout.layout_newbie_v1_p3, null);

        Drawable dr_bg = new ColorDrawable(Color.BLACK);
        // Alpha 1 of 255 keeps the black background nearly invisible.
        dr_bg.setAlpha(1);
        dialog.getWindow().setBackgroundDrawable(dr_bg);
        dialog.getWindow().setContentView(itemView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window fills the screen so the whole view takes taps.
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(true);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NewbieV1P3.this.dismiss();
                // The raw version value is stored, not a NewbieData; code that reads Newbie1 has
                // to expect either form.
                LocalShareManager.getInstance().saveObject("Newbie1", Application.getInstance().getAppVersion());
            }
        });

        return dialog;
    }
}
