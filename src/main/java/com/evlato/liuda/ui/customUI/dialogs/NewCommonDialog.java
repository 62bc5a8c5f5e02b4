/*
 * Shows a dialog with text from a DialogData parcel kept in the fragment arguments, plus a confirm
 * button and a close button. The confirm button gets the label btnLabel1 and confirmListener only
 * when that label is not blank, and the close button dismisses the dialog. setConfirmListener must
 * run before onCreateView, because that is where the listener is attached.
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.utils.StringTools;

public class NewCommonDialog extends DialogFragment {

    public DialogData data;
    private TextView contentText;
    public View.OnClickListener confirmListener = null;

    public static NewCommonDialog newInstance(DialogData data) {
        Bundle args = new Bundle();
        args.putParcelable("dialog_key", data);
        NewCommonDialog dialog = new NewCommonDialog();
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("NewCommonDialog", "on createview");

        View mView = inflater.inflate(R.layout.fragment_new_common_dialog, container, false);
        contentText = (TextView) mView.findViewById(R.id.tv_content);
        Button confirm = (Button) mView.findViewById(R.id.button1);
        Button close = (Button) mView.findViewById(R.id.btn_close);
        // The window background comes from the wqAlpha colour resource in place of the default
        // dialog background.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.wqAlpha);

        Bundle arg = getArguments();
        // Without arguments no text and no listeners are set, not even the close handler.
        if (arg != null) {
            data = arg.getParcelable("dialog_key");
            // Set as plain text, unlike InviteDialog, which parses its content as HTML.
            contentText.setText(data.content);
            // With a blank label the button keeps its layout text and gets no listener from here.
            if (!StringTools.isBlank(data.btnLabel1)) {
                confirm.setText(data.btnLabel1);
                confirm.setOnClickListener(confirmListener);
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NewCommonDialog.this.dismiss();
                }
            });


        }


        return mView;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

}
