/*
 * Shows a full-screen, almost transparent guide overlay built from layout_newbie_v2_p_invite. A
 * tap anywhere on it closes the dialog and writes "1" at position 2 of the progress string held by
 * CallbackManager. The other guide dialogs in this package each write their own position (0, 1 or
 * 3) into that same shared string, so each page leaves the others' marks unchanged whatever order
 * they appear in.
 */
package com.evlato.liuda.ui.customUI.newbies.newbieLdV2_1;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.CallbackManager;

/**
 * Invite 提示框
 */
public class NewbieInvite extends DialogFragment {

    /**
     * Creates the dialog with an empty arguments bundle and marks it non-cancelable, so the back
     * key does not close it and the click listener is the exit.
     */
    public static NewbieInvite newInstance() {
        Bundle args = new Bundle();
        NewbieInvite fragment = new NewbieInvite();
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_newbie_v2_p_invite, null);

        Drawable drawable = new ColorDrawable(Color.BLACK);
        // Drawable alpha runs from 0 to 255, so 1 leaves the black backing nearly invisible while
        // still replacing the theme's window background.
        drawable.setAlpha(1);
        dialog.getWindow().setBackgroundDrawable(drawable);

        dialog.getWindow().setContentView(view);
        // The attributes object is edited in place before the dialog is shown, so the full-screen
        // size is used when the window is added.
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
                // The stored text must be non-null and at least 2 characters long: "0000" becomes
                // "0010", "00" gets the mark appended as "001", and anything shorter makes replace
                // throw StringIndexOutOfBoundsException.
                StringBuilder modify = new StringBuilder(CallbackManager.getInstance().getText());
                modify.replace(2, 3, "1");
                CallbackManager.getInstance().setText(modify.toString());
            }
        });

        return dialog;
    }
}
