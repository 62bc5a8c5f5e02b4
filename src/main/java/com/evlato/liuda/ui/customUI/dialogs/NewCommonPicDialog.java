/*
 * A DialogFragment that shows a picture, a line of text and two buttons, built from DialogData
 * passed in by newInstance. onCreateView reads the parcelable back from the arguments, fills the
 * text and image resource, and wires the buttons to the PicDialogListener. Neither button
 * dismisses the fragment itself, so closing is left to the listener.
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.model.common.DialogData;

public class NewCommonPicDialog extends DialogFragment {

    private TextView contentView;
    public Button confirmButton;
    public Button closeButton;

    public DialogData dialogData;
    /**
     * Set through setListener before the buttons are tapped. While it is null, a tap is only
     * logged and reported to VdsAgent.
     */
    public PicDialogListener listener;

    public void setListener(PicDialogListener listener){
        this.listener=listener;
    }
    public interface PicDialogListener{
        public void onConfirm();
        public void onClose();
    }

    /**
     * The data goes into the arguments Bundle rather than a field because the framework restores
     * arguments when it re-creates the fragment.
     */
    public static NewCommonPicDialog newInstance(DialogData dialogData) {
        Bundle args = new Bundle();
        args.putParcelable("dialog_key", dialogData);

        NewCommonPicDialog fragment = new NewCommonPicDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("NewCommonDialog", "on createview");

        View root = inflater.inflate(R.layout.fragment_new_common_pic_dialog, container, false);

        contentView = (TextView)root.findViewById(R.id.tv_content);
        confirmButton = (Button) root.findViewById(R.id.button1);
        closeButton = (Button) root.findViewById(R.id.btn_close);
        ImageView iv_Pic = (ImageView) root.findViewById(R.id.iv_pic);

        // The window background is made transparent so only the layout's own drawing is visible
        // around the picture.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.wqAlpha); //设置透明

        Bundle args = getArguments();
        // Without arguments, the text and picture keep the layout defaults.
        if(args != null) {
            dialogData = args.getParcelable("dialog_key");
            contentView.setText(dialogData.content);
            iv_Pic.setImageResource(dialogData.rid);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.i("NewCommonDialog", "dialogbtn1");
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.i("NewCommonDialog", "dialogCLose");
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        return root;
    }


}
