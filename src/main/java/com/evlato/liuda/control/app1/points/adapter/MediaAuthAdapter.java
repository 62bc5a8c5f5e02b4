/*
 * Turns each MediaData in the backing list into a freshly inflated row showing the nick, avatar,
 * description and a circle checkbox, and always hides the expired overlay. The checkbox mirrors
 * the item's isSelect flag and writes changes back to it, so the list itself keeps the selection
 * when rows are redrawn. Toggles and re-auth taps are passed to listeners typed by
 * MediaSelectAdapter's interfaces, and each call is skipped when its listener is null.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.MediaData;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.TimeTools;

import java.util.List;

public class MediaAuthAdapter extends ArrayAdapter<MediaData> {

    private Context context;
    private List<MediaData> items;
    private int layoutResId;

    /**
     * Callback for the re-auth button; the click handler checks it for null before each use.
     */
    private MediaSelectAdapter.ReAuthListener reAuthListener;

    /**
     * Holds the checkbox of whichever row getView built last, because every call overwrites it.
     */
    public CheckBox checkBox;

    public MediaAuthAdapter(Context context, int textViewResourceId, List<MediaData> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.layoutResId = textViewResourceId;
    }

    /**
     * Inflates a new row on every call instead of reusing convertView, then binds the item at
     * position into it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        //init
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResId, parent, false);

        final MediaData media = items.get(position);

        //text
        TextView tvNick = (TextView) view.findViewById(R.id.tvNick);
        tvNick.setText(media.nick);

        //image
        ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        // Loads the avatar into the image view, with the weibo drawable shown if loading fails.
        ImageLoadCenter.getInstance().loadImageWithError(media.avatar, imageView1, 0, R.drawable.weibo);

        TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        tvDesc.setText(media.friend_des);

        ImageView imageArrow = (ImageView) view.findViewById(R.id.imageArrow);

        //expire check
        long expireMilliSeconds = media.expire * 1000L;

        TimeTools.isBeforeServerTime(expireMilliSeconds);

        //expired various
        View layoutExpired = view.findViewById(R.id.layoutExpired);
        view.findViewById(R.id.expiredBg);

        // Rows from this adapter never show the expired overlay, whatever the item's expire time
        // is.
        layoutExpired.setVisibility(View.GONE);

        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        Drawable checkboxCircleDrawable = context.getResources().getDrawable(R.drawable.checkbox_circle_selector);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the selector gets
        // a 24 by 24 dp box before it is attached on the right of the checkbox text.
        checkboxCircleDrawable.setBounds(0, 0, (int) SystemTools.dpToPx(24.0F), (int) SystemTools.dpToPx(24.0F));
        checkBox.setCompoundDrawables(null, null, checkboxCircleDrawable, null);

        // The checked state is restored before the listener is attached, so this setChecked
        // reaches no listener and sends no select event.
        if (media.isSelect) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Writes the new state back into the item, so a later getView for the same
                // position restores it.
                media.isSelect = isChecked;
                // no setter assigns this listener, so it may be missing
                if (selectListener != null) {
                    selectListener.onSelectChanged(isChecked);
                }
            }
        });

        view.findViewById(R.id.btnReAuth).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (reAuthListener != null) {
                    // Passes the position captured when the row was built, so the receiver can
                    // look the item up in its own list.
                    reAuthListener.onReAuthClick(v, position);
                }
            }
        });
        return view;
    }

    private MediaSelectAdapter.SelectListener selectListener;

}
