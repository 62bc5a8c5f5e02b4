/*
 * Shows a dialog whose layout and contents are all supplied by a DialogInfo parcel that
 * newInstance stores in the arguments. onCreateView inflates the layout id taken from that parcel,
 * then applies maps keyed by view id in a fixed order: texts, images, button actions, texts inside
 * BigTextView, visibilities and EditText hints. Ids missing from the layout are skipped. Because
 * visibilities are applied after texts and buttons, which force VISIBLE, a visibility entry for
 * the same id overrides them. The cancel settings are also taken from the parcel.
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.ui.customUI.texts.BigTextView;

import java.util.HashMap;

public class FragmentDialog extends DialogFragment {

    public static FragmentDialog newInstance(DialogInfo data) {
        Bundle args = new Bundle();
        args.putParcelable("dialog_key", data);
        FragmentDialog fragment = new FragmentDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("FragmentDialog", "on createview");
        getDialog().getWindow().setBackgroundDrawableResource(R.color.wqAlpha);
        // getArguments() must hold the parcel under "dialog_key", so the fragment has to be
        // created through newInstance or given the same arguments.
        final DialogInfo dialogData = getArguments().getParcelable("dialog_key");
        // The layout resource comes from the data, so every id used in the maps below must belong
        // to that layout.
        View view = inflater.inflate(dialogData.getRid(), container, false);

        // each map is keyed by the id of the view it applies to
        setTexts(view, dialogData.getTextInfo());

        setImages(view, dialogData.getImages());

        setButtonListeners(view, dialogData.getButtonListeners());

        setBigTexts(view, dialogData.getBigTextInfo());

        setVisibilities(view, dialogData.getShowViews());

        setHints(view, dialogData.getTextHints());

        setCancelable(dialogData.isCancelable());
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(dialogData.isCanceledOnTouchOutside());
        }

        return view;
    }

    private void setHints(View view, HashMap<Integer, CharSequence> hints) {
        if (hints != null) {
            for (final int id : hints.keySet()) {
                // Each id must map to an EditText or the cast fails; ids that are not found are
                // ignored.
                EditText editText = (EditText) view.findViewById(id);
                if (editText != null) {
                    editText.setHint(hints.get(id));
                }
            }
        }
    }

    private void setVisibilities(View view, HashMap<Integer, Integer> shows) {
        if (shows != null) {
            for (final int id : shows.keySet()) {
                View v = view.findViewById(id);
                if (v != null) {
                    // The map value is passed straight to setVisibility; for example, View.GONE
                    // removes the view from the layout.
                    v.setVisibility(shows.get(id));
                }
            }
        }
    }

    private void setTexts(View view, HashMap<Integer, CharSequence> values) {
        if (values != null) {
            for (final int id : values.keySet()) {
                TextView tv = (TextView) view.findViewById(id);
                if (tv != null) {
                    tv.setText(values.get(id));
                    // Text views that receive text are forced visible, so a layout can keep them
                    // hidden until a value arrives.
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }
    }



    private void setBigTexts(View view, HashMap<Integer, CharSequence> values){
        if (values != null) {
            for (final int id : values.keySet()) {
                BigTextView tv = (BigTextView) view.findViewById(id);
                if (tv != null) {
                    // The value goes to the TextView wrapped inside BigTextView, and only that
                    // inner view is made visible.
                    tv.getTextView().setText(values.get(id));
                    tv.getTextView().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setImages(View view, HashMap<Integer, String> images) {
        if (images != null) {
            for (final int id : images.keySet()) {
                ImageView img = (ImageView) view.findViewById(id);
                if (img != null) {
                    // Loading and showing the image named by the string is left to
                    // ImageLoadCenter.
                    ImageLoadCenter.getInstance().loadPlainImage(images.get(id), img);
                }
            }
        }
    }

    private void setButtonListeners(View view, final HashMap<Integer, DialogButtonInfo> buttons) {

        if (buttons != null) {
            for (final int id : buttons.keySet()) {
                View button = view.findViewById(id);
                if (button != null) {
                    // Buttons listed in the map are made visible and get a click action; other
                    // buttons in the layout are left as they are.
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // The entry is read again at click time from the captured map; its
                            // listener runs first, and the dialog is dismissed afterwards only
                            // when isClose is true, so a confirm button with isClose true performs
                            // its action and then closes.
                            DialogButtonInfo button = buttons.get(id);
                            button.getListener().onClick(view);
                            if (button.isClose()) {
                                dismiss();
                            }
                        }
                    });
                }
            }
        }
    }

}
