/*
 * Builds the same kind of dialog as CommonDialog from a DialogData parcel held in the fragment
 * arguments, but inflates a layout whose buttons are plain TextViews and applies no custom text
 * colour. onCreateView hides blank title and body fields, renders the title, body and labels as
 * HTML, attaches the stored listeners and weights the buttons. Listeners must be set through
 * setButton1Listener and setButton2Listener before onCreateView runs, since they are read only
 * there.
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.utils.StringTools;

public class CommonDialogWithTextButton extends DialogFragment{
    public DialogData data;
    public View.OnClickListener listener1 = null;
    public View.OnClickListener listener2 = null;
    public TextView titleView, contentView;
    public TextView button1,button2;
    public ImageView divider;

    public static CommonDialogWithTextButton newInstance(DialogData data){
        Bundle args = new Bundle();
        // Stored under "dialog_key", the key onCreateView reads back.
        args.putParcelable("dialog_key",data);
        CommonDialogWithTextButton dialog = new CommonDialogWithTextButton();
        dialog.setArguments(args);
        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("CommonDialog","on createview");
        View view = inflater.inflate(R.layout.fragment_common_dialog_text_button, container, false);
        titleView = (TextView)view.findViewById(R.id.tvTitle);
        contentView = (TextView)view.findViewById(R.id.tvContent);
        // The ids are looked up as TextView, so button1 and button2 in the layout must be
        // TextViews or subclasses of it.
        button1 = (TextView)view.findViewById(R.id.button1);
        button2 = (TextView)view.findViewById(R.id.button2);
        // The second button and the divider stay GONE unless btnLabel2 is non-blank.
        button2.setVisibility(View.GONE);
        divider = (ImageView)view.findViewById(R.id.line);
        divider.setVisibility(View.GONE);

        Bundle bundle = getArguments();
        if(bundle!=null){
            data =  bundle.getParcelable("dialog_key");
            // Blank fields are set GONE, so they take no room in the layout.
            if(StringTools.isBlank(data.title)){
                titleView.setVisibility(View.GONE);
            }else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(Html.fromHtml(data.title));
            }
            if(StringTools.isBlank(data.content)){
                contentView.setVisibility(View.GONE);
            }else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(Html.fromHtml(data.content));
            }
            if(!StringTools.isBlank(data.btnLabel1)){
                button1.setText(Html.fromHtml(data.btnLabel1));
                // listener1 may still be null here, which leaves the label without a click action.
                button1.setOnClickListener(listener1);
                // Width 0 with weight 2 while it is alone; the next block lowers it to 1 when a
                // second label is present.
                button1.setLayoutParams(
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,2));
            }
            if(!StringTools.isBlank(data.btnLabel2)){
                // with a second button both buttons share the row equally
                divider.setVisibility(View.VISIBLE);
                button2.setVisibility(View.VISIBLE);
                button2.setText(Html.fromHtml(data.btnLabel2));
                button2.setOnClickListener(listener2);
                button1.setLayoutParams(
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1));
                button2.setLayoutParams(
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1));
            }
        }

        // Skipped when the fragment is not hosted as a dialog, since getDialog() then returns
        // null.
        if(getDialog()!=null){
            getDialog().setCanceledOnTouchOutside(data.isCanceledOnTouchOutside);
        }

        return view;
    }

    /**
     * Stores the listener for the next onCreateView; buttons that are already built keep the one
     * they were given.
     */
    public void setButton1Listener(View.OnClickListener listener){
        this.listener1 = listener;
    }

    public void setButton2Listener(View.OnClickListener listener){
        this.listener2 = listener;
    }
}
