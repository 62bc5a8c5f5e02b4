/*
 * Shows a modal dialog built from a DialogData passed in the fragment arguments: newInstance
 * stores it under "dialog_key", and onCreateView reads it back, hiding the title and content when
 * blank and rendering them as HTML otherwise. A second button and its divider appear only when a
 * second label exists, and the button weights switch between button1 alone and an even split of
 * the row. Click listeners are held in fields and attached only during onCreateView, so they must
 * be set before the view is created.
 */
package com.evlato.liuda.ui.app2.customUi.dialogs;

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
import com.evlato.liuda.model.app2.common.DialogData;
import com.evlato.liuda.utils.StringTools;

public class CommonDialog extends DialogFragment {

  /**
   * Read from the arguments in onCreateView; stays null until then.
   */
  public DialogData dialogData;

  public TextView titleView;
  public TextView contentView;
  public Button button1;
  public Button button2;
  public ImageView divider;

  /**
   * Attached to button1 only when onCreateView runs with a non-blank first label; assigning the
   * field later does not change the shown button.
   */
  public View.OnClickListener button1Listener = null;
  public View.OnClickListener button2Listener = null;

  public static CommonDialog newInstance(DialogData dialogData) {
    Bundle bundle = new Bundle();
    // Keeping the data in the arguments bundle lets the framework hand it back when it recreates
    // the fragment.
    bundle.putParcelable("dialog_key", dialogData);
    CommonDialog f = new CommonDialog();
    f.setArguments(bundle);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.d("CommonDialog", "on createview");
    View v = inflater.inflate(R.layout.fragment_common_dialog, container, false);
    titleView = (TextView) v.findViewById(R.id.tvTitle);
    contentView = (TextView) v.findViewById(R.id.tvContent);
    button1 = (Button) v.findViewById(R.id.button1);
    button2 = (Button) v.findViewById(R.id.button2);
    // The second button and divider start hidden and are shown below only when btnLabel2 is not
    // blank.
    button2.setVisibility(View.GONE);
    divider = (ImageView) v.findViewById(R.id.line);
    divider.setVisibility(View.GONE);
    Bundle bundle = getArguments();
    if (bundle != null) {
      dialogData = bundle.getParcelable("dialog_key");
      if (StringTools.isBlank(dialogData.title)) {
        titleView.setVisibility(View.GONE);
      } else {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(Html.fromHtml(dialogData.title));
      }

      if (StringTools.isBlank(dialogData.content)) {
        contentView.setVisibility(View.GONE);
      } else {
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(Html.fromHtml(dialogData.content));
      }
      if (!StringTools.isBlank(dialogData.btnLabel1)) {
        button1.setText(Html.fromHtml(dialogData.btnLabel1));
        button1.setOnClickListener(button1Listener);
        // Width 0 with a weight lets the LinearLayout share the row by weight; with no second
        // button, button1 takes all the free space.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
        button1.setLayoutParams(lp1);
      }
      if (!StringTools.isBlank(dialogData.btnLabel2)) {
        divider.setVisibility(View.VISIBLE);
        button2.setVisibility(View.VISIBLE);
        button2.setText(Html.fromHtml(dialogData.btnLabel2));
        button2.setOnClickListener(button2Listener);
        // With two labels this replaces button1's weight-2 params from above, so both buttons get
        // weight 1 and each takes half the row.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        button1.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        button2.setLayoutParams(lp2);
      }
    }

    // getDialog() is null when the fragment is shown embedded rather than as a dialog, so the
    // outside-touch setting applies only in dialog mode.
    if (getDialog() != null) {
      getDialog().setCanceledOnTouchOutside(dialogData.isCanceledOnTouchOutside);

    }
    return v;
  }

  /**
   * Must be called before the dialog's view is created, since onCreateView reads the field once.
   */
  public void setButton1Listener(View.OnClickListener listener) {
    button1Listener = listener;
  }

  public void setButton2Listener(View.OnClickListener listener) {
    button2Listener = listener;
  }


}
