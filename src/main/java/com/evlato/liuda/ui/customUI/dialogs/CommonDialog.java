/*
 * Shows a dialog with an optional title, an optional body and one or two buttons, all described by
 * a DialogData parcel that newInstance stores in the fragment arguments. onCreateView reads that
 * parcel, hides blank text fields, renders the title, body and labels as HTML, and sizes the
 * buttons by layout weight. The click listeners and the second button's colour are read only
 * inside onCreateView, so setButton1Listener, setButton2Listener and setTextColor must be called
 * before the view is created.
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.utils.StringTools;

public class CommonDialog extends DialogFragment{
    public DialogData data;
    public View.OnClickListener listener1 = null;
    public View.OnClickListener listener2 = null;
    public TextView titleView, contentView;
    public Button button1,button2;
    public ImageView divider;
    /**
     * Colour given to button2 when the view is built; setting it after onCreateView leaves the
     * shown button unchanged.
     */
    private int textColor = 0xff3c3c3c;

    /**
     * Stores the colour and returns it, so the result always equals the argument.
     */
    public int setTextColor(int color){
        textColor = color;
        return textColor;
    }
    /**
     * The parcel travels in the arguments bundle under "dialog_key", the same key onCreateView
     * reads, so it survives fragment re-creation.
     */
    public static CommonDialog newInstance(DialogData data){
        Bundle args = new Bundle();
        args.putParcelable("dialog_key",data);
        CommonDialog dialog = new CommonDialog();
        dialog.setArguments(args);
        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("CommonDialog","on createview");
        View view = inflater.inflate(R.layout.fragment_common_dialog, container, false);
        titleView = (TextView)view.findViewById(R.id.tvTitle);
        contentView = (TextView)view.findViewById(R.id.tvContent);
        button1 = (Button)view.findViewById(R.id.button1);
        button2 = (Button)view.findViewById(R.id.button2);
        // The second button and its divider start hidden and are shown only when btnLabel2 is
        // non-blank.
        button2.setVisibility(View.GONE);
        divider = (ImageView)view.findViewById(R.id.line);
        divider.setVisibility(View.GONE);
        button2.setTextColor(textColor);

        Bundle bundle = getArguments();
        if(bundle!=null){
            data =  bundle.getParcelable("dialog_key");
            // A blank title uses GONE rather than INVISIBLE, so it takes no space in the layout.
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
                button1.setOnClickListener(listener1);
                // Zero width plus a weight lets the row divide space by weights; with a single
                // button the weight is 2, and the block below resets it to 1 when a second label
                // is present.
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

        // getDialog() is null when the fragment is used as an embedded fragment instead of being
        // shown as a dialog, and then the outside-touch setting is skipped.
        if(getDialog()!=null){
            getDialog().setCanceledOnTouchOutside(data.isCanceledOnTouchOutside);
        }

        return view;
    }

    /**
     * Only the stored field changes; onCreateView wires it to button1, so a call after the view
     * exists has no effect on the shown button.
     */
    public void setButton1Listener(View.OnClickListener listener){
        this.listener1 = listener;
    }

    public void setButton2Listener(View.OnClickListener listener){
        this.listener2 = listener;
    }
}
