/*
 * Builds one row per MediaData with nick, avatar, description and a circle checkbox. It switches
 * each row between an expired look and a normal one by comparing the item's expire time with
 * server time. Non-expired rows show either the checkbox or an arrow, depending on the flag passed
 * to setCheckable. Checkbox toggles write isSelect back into the item and go to the
 * SelectListener, and re-auth taps go to the ReAuthListener with the row position. Neither
 * listener is checked for null, so each must be set before the user can toggle a box or tap
 * re-auth.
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

public class MediaSelectAdapter extends ArrayAdapter<MediaData> {

    private Context context;
    private List<MediaData> items;
    private int layoutResId;

    private ReAuthListener reAuthListener;

    /**
     * Holds the checkbox of the last row built, since every getView call replaces it.
     */
    public CheckBox checkBox;
    /**
     * When true, non-expired rows show the checkbox instead of the arrow; it is read in each
     * getView, so rows already on screen change only when they are rebuilt.
     */
    private boolean checkable;

    public MediaSelectAdapter(Context context, int textViewResourceId, List<MediaData> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.layoutResId = textViewResourceId;
    }

    /**
     * Inflates a new row on every call, ignoring convertView, then binds the item at position into
     * it.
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
        ImageLoadCenter.getInstance().loadImageWithError(media.avatar, imageView1, 0, R.drawable.weibo);

        TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        tvDesc.setText(media.friend_des);

        ImageView imageArrow = (ImageView) view.findViewById(R.id.imageArrow);

        //expire check
        long expireMilliSeconds = media.expire * 1000L;

        // The 1000L factor above turns expire from seconds into milliseconds and makes the product
        // a long, e.g. expire 1000 becomes 1000000 ms; a true result selects the expired look
        // below.
        boolean isExpired = TimeTools.isBeforeServerTime(expireMilliSeconds);

        //expired various
        View layoutExpired = view.findViewById(R.id.layoutExpired);
        View expiredBg = view.findViewById(R.id.expiredBg);

        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        Drawable checkboxCircleDrawable = context.getResources().getDrawable(R.drawable.checkbox_circle_selector);
        // setCompoundDrawables draws nothing without bounds, so the selector is given a 24 by 24
        // dp box before being attached on the right.
        checkboxCircleDrawable.setBounds(0, 0, (int) SystemTools.dpToPx(24.0F), (int) SystemTools.dpToPx(24.0F));
        checkBox.setCompoundDrawables(null, null, checkboxCircleDrawable, null);

        // Expired rows hide the arrow and show the expired layer and its background; the checkbox
        // keeps its layout visibility, because only the non-expired branch sets it.
        if (isExpired) {

            imageArrow.setVisibility(View.GONE);
            layoutExpired.setVisibility(View.VISIBLE);
            expiredBg.setVisibility(View.VISIBLE);
        } else {

            imageArrow.setVisibility(View.VISIBLE);
            layoutExpired.setVisibility(View.GONE);
            expiredBg.setVisibility(View.GONE);

            // In a non-expired row exactly one of checkbox and arrow is visible, chosen by the
            // checkable flag.
            if (checkable) {
                checkBox.setVisibility(View.VISIBLE);
                imageArrow.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.GONE);
                imageArrow.setVisibility(View.VISIBLE);
            }

        }

        // Restored before the listener is attached, so this call fires no select event.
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
                media.isSelect = isChecked;
                // Requires setSelectListener to have been called; the listener gets only the new
                // state, not the position.
                selectListener.onSelectChanged(isChecked);
            }
        });

        View btnReAuth = view.findViewById(R.id.btnReAuth);
        btnReAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Requires setReAuthListener to have been called before the tap; passes the
                // position captured at bind time.
                reAuthListener.onReAuthClick(v, position);
            }
        });
        return view;
    }

    public void setReAuthListener(ReAuthListener reAuthListener) {
        this.reAuthListener = reAuthListener;
    }

    /**
     * Callback for a row's re-auth button, given the clicked view and the row position.
     */
    public interface ReAuthListener {
        void onReAuthClick(View v, int pos);
    }

    private SelectListener selectListener;

    /**
     * Only rows built after this call use the new value; existing rows keep their look until
     * redrawn.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Callback for checkbox toggles; it carries only the new checked state, so a receiver has to
     * read each item's isSelect to find which rows are selected.
     */
    public interface SelectListener {
        void onSelectChanged(boolean isSelect);
    }

}
