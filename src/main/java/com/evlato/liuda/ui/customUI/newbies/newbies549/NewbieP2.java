/*
 * Shows the second and last page of the newbies549 guide, a full-screen overlay from
 * layout_newbie_v549_p2 built on the framework DialogFragment. When the user taps through, it
 * dismisses itself and saves a NewbieData holding the current app version through
 * LocalShareManager under the key "Newbie549". That stored record is the only state this guide set
 * writes.
 */
package com.evlato.liuda.ui.customUI.newbies.newbies549;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.model.newbies.NewbieData;

/**
 * 新手引导 - 第二页，关闭时记录当前版本
 */
public class NewbieP2 extends DialogFragment {

    /**
     * Non-cancelable, so the version record is written only through the tap path below.
     */
    public static NewbieP2 newInstance() {
        Bundle args = new Bundle();
        NewbieP2 fragment = new NewbieP2();
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        // Lets the overlay extend under a translucent status bar.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_newbie_v549_p2, null);

        Drawable drawable = new ColorDrawable(Color.BLACK);
        // Alpha 1 out of 255 leaves the window backing almost fully transparent.
        drawable.setAlpha(1);
        dialog.getWindow().setBackgroundDrawable(drawable);

        dialog.getWindow().setContentView(view);
        // The full-screen, centred size is applied when the dialog's window is added on show.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;

        dialog.setCanceledOnTouchOutside(true);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
                // Takes the version from Application at tap time, so the record always reflects
                // the build that showed the page. Any earlier object saved under the same key is
                // overwritten by the save that follows.
                NewbieData data = new NewbieData(Application.getInstance().getAppVersion());
                LocalShareManager.getInstance().saveObject("Newbie549", data);
            }
        });
        return dialog;
    }
}
