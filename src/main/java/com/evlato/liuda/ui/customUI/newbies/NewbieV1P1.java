/*
 * First screen of a two-step guide: a full-screen dialog with a near-transparent background whose
 * tap dismisses it and opens NewbieV1P2 through the same fragment manager. It has no newInstance
 * and does not call setCancelable(false), so unlike the next step the back key can close it.
 */
package com.evlato.liuda.ui.customUI.newbies;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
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

public class NewbieV1P1 extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View itemView = getActivity().getLayoutInflater().inflate(R.layout.layout_newbie_v1_p1, null);

        Drawable dr_bg = new ColorDrawable(Color.BLACK);
        dr_bg.setAlpha(1);
        dialog.getWindow().setBackgroundDrawable(dr_bg);
        dialog.getWindow().setContentView(itemView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        // The window is match-parent, so there is no outside area to touch; the tap handler below
        // covers the whole view.
        dialog.setCanceledOnTouchOutside(true);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NewbieV1P1.this.dismiss();
                // newInstance makes the next step non-cancelable.
                NewbieV1P2 f =  NewbieV1P2.newInstance();
                FragmentManager fm = NewbieV1P1.this.getFragmentManager();
                // NewbieV1P2 extends DialogFragment, so this check always holds and the dialog is
                // shown through the analytics agent under the tag NewbieV1P2.
                if (f instanceof DialogFragment) {
                    VdsAgent.showDialogFragment((DialogFragment) f, fm, "NewbieV1P2");
                } else {
                    f.show(fm, "NewbieV1P2");
                }
            }
        });
        return dialog;
    }
}
