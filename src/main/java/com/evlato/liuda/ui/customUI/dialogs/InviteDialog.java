/*
 * Shows a message dialog whose content comes from a DialogData parcel that newInstance stores in
 * the fragment arguments. onCreateView makes the window background transparent, picks one of two
 * looks from fullStyle, renders the content as HTML and attaches confirmListener to the one
 * button. fullStyle and confirmListener are read only in onCreateView, so their setters take
 * effect only if called before the view is created.
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.StringTools;

public class InviteDialog extends DialogFragment {

    public DialogData data;
    public TextView contentText;
    public Button confirmButton;
    public View lineView;
    public View.OnClickListener confirmListener = null;
    private RelativeLayout dialogLayout;
    private boolean fullStyle;

    public static InviteDialog newInstance(DialogData data) {
        Bundle args = new Bundle();
        // The data travels in the arguments Bundle under dialog_key, which onCreateView reads
        // back.
        args.putParcelable("dialog_key", data);
        InviteDialog dialog = new InviteDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_dialog, container, false);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        contentText = (TextView) view.findViewById(R.id.tvContent);
        confirmButton = (Button) view.findViewById(R.id.button1);
        lineView = view.findViewById(R.id.line);
        lineView.setVisibility(View.GONE);
        dialogLayout = (RelativeLayout) view.findViewById(R.id.ll_dialog);
        // Full style hides the line, pushes the content down 71 dp, fixes the panel height at 186
        // dp and uses an image background. Otherwise the line shows, the white rounded background
        // is used, and the layout keeps its own height.
        if (fullStyle) {
            lineView.setVisibility(View.GONE);
            contentText.setPadding(0, (int) SystemTools.dpToPx(71), 0, 0);
            ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
            params.height = (int) SystemTools.dpToPx(186);
            dialogLayout.setLayoutParams(params);
            dialogLayout.setBackgroundResource(R.drawable.hdjfyc_gxhdjf_tc);
        } else {
            lineView.setVisibility(View.VISIBLE);
            dialogLayout.setBackgroundResource(R.drawable.bg_with_corners_white);
        }

        Bundle arg = getArguments();
        if (arg != null) {
            data = arg.getParcelable("dialog_key");
            // Blank content hides the text view; otherwise the content is parsed as HTML, so tags
            // in it render as formatting.
            if (StringTools.isBlank(data.content)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(Html.fromHtml(data.content));
            }
        }


        // When no listener was set this passes null, and tapping the button neither runs code from
        // here nor closes the dialog.
        confirmButton.setOnClickListener(confirmListener);

        return view;
    }

    public void setFullStyle(boolean fullStyle) {
        this.fullStyle = fullStyle;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }


}
