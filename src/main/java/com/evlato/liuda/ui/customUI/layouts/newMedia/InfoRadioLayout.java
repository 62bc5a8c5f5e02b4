/*
 * Form row with a label, a read-only text and a two-button radio group; editable swaps the text
 * for the group. A checked-change listener turns the group's state into checkId, 0 or 1, and
 * forwards it to an optional OnCheckedListener. Callers can therefore either poll getCheckId or be
 * told on each change.
 */
package com.evlato.liuda.ui.customUI.layouts.newMedia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;

public class InfoRadioLayout extends RelativeLayout {

    private TextView tvLabel;
    private TextView tvContent;
    private TextView tvStar;

    private RadioGroup radioGroup;
    private RadioButton radioButton0;
    private RadioButton radioButton1;

    private Boolean editable = false;
    private Boolean need = false;

    /**
     * Starts at 0 whatever button the layout checks initially, until the first change event
     * arrives.
     */
    private int checkId = 0;

    public InfoRadioLayout(Context context) {
        super(context);
        initView(context);
    }

    public InfoRadioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextView getTvLabel() {
        return tvLabel;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
        if (this.editable) {
            tvContent.setVisibility(View.INVISIBLE);

            radioGroup.setVisibility(View.VISIBLE);

        } else {
            tvContent.setVisibility(View.VISIBLE);

            radioGroup.setVisibility(View.INVISIBLE);

        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_new_media_info_radio, this);
        tvLabel = (TextView) this.findViewById(R.id.tvLabel);
        tvContent = (TextView) this.findViewById(R.id.tvContent);
        tvStar = (TextView) this.findViewById(R.id.tvStar);


        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioButton0 = (RadioButton) findViewById(R.id.radio0);
        radioButton1 = (RadioButton) findViewById(R.id.radio1);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Any state other than radioButton0 checked maps to 1, including neither button
                // checked, for example after clearCheck.
                if (radioButton0.isChecked()) {
                    checkId = 0;
                } else {
                    checkId = 1;
                }
                // checkId is updated before the callback, so getCheckId called inside onChecked
                // already returns the new value.
                if(listener != null){
                    listener.onChecked(checkId);
                }
            }
        });


    }

    public void setLabel(String label) {
        tvLabel.setText(label);
    }

    public void setContent(String s) {
        tvContent.setText(s);
    }

    public Boolean getNeed() {
        return need;
    }

    public void setNeed(Boolean n) {
        need = n;
        if (need) {
            tvStar.setVisibility(VISIBLE);
        } else {
            tvStar.setVisibility(INVISIBLE);
        }
    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    public RadioButton getRadioButton0() {
        return radioButton0;
    }

    public RadioButton getRadioButton1() {
        return radioButton1;
    }

    public int getCheckId() {
        return checkId;
    }

    /**
     * Declared after initView but initialized before any constructor body runs. The inner listener
     * reads this field at event time, so a listener set later still receives events.
     */
    private OnCheckedListener listener = null;
    public void setListener(OnCheckedListener listener){
        this.listener = listener;
    }

    /**
     * Receives 0 for radioButton0 and 1 otherwise, not the Android view id of the checked button.
     */
    public interface OnCheckedListener {
        void onChecked(int checkedId);
    }
}
