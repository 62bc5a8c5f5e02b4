/*
 * Presents the dial-code list from RegionCodeManager on a wheel, preselected on the entry that
 * findIndex returns for 86, and lets callers read the chosen entry back. Wheel rows are built in
 * the same order as getSortedCodes, so a wheel index doubles as an array index in
 * getSelectedValue. Cancel closes the panel. Confirm gets no listener here, so the caller attaches
 * one through getBtnSubmit.
 */
package com.evlato.liuda.ui.app2.customUi.panel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app2.region.RegionCodeManager;
import com.evlato.liuda.ui.customUI.wheelPiker.LoopView;
import com.evlato.liuda.ui.customUI.wheelPiker.OnItemSelectedListener;
import com.evlato.liuda.utils.SystemTools;

import java.util.ArrayList;

public class RegionPanel extends FrameLayout {
    private LoopView loopView;
    /**
     * Row labels, parallel to RegionCodeManager's sorted array: element i describes
     * getSortedCodes()[i].
     */
    private ArrayList<String> items;
    private View btnSubmit;
    private Context context;

    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    public RegionPanel(Context context) {
        super(context);
        init(context);
    }

    public RegionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_region_panel, this);

        loopView = findViewById(R.id.loopView);
        items = new ArrayList<>();

        // Each label is "+", the dial code, a space and the name; a code with dialCode 86 and name
        // N becomes "+86 N".
        for (int i = 0; i < RegionCodeManager.getInstance().getSortedCodes().length; i++) {
            items.add("+" + RegionCodeManager.getInstance().getSortedCodes()[i].dialCode
                    + " " + RegionCodeManager.getInstance().getSortedCodes()[i].name);
        }

        loopView.setItemsVisible(7);
        loopView.setLineSpacingMultiplier(3);
        loopView.setTextSize(22);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Log.d("RegionPanel", "Item " + index);
            }
        });
        loopView.setItems(items);
        int pos = RegionCodeManager.getInstance().findIndex(86);
        loopView.setInitPosition(pos);

        findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });


        // No listener is attached here; the caller wires up confirm through getBtnSubmit.
        btnSubmit = findViewById(R.id.btnOk);

        if (context instanceof Activity) {
            SystemTools.hideSoftInput((Activity) context);
        }
    }

    public void setSelectedItem(int idx) {
        loopView.setInitPosition(idx);
    }

    public int getSelectedItem() {
        return loopView.getSelectedItem();
    }

    public RegionCodeManager.CountryCode getSelectedValue() {
        // Relies on the label list and the sorted array sharing order and length, so the wheel
        // index picks the matching CountryCode.
        return RegionCodeManager.getInstance().getSortedCodes()[loopView.getSelectedItem()];
    }

    public View getBtnSubmit() {
        return btnSubmit;
    }

    @Override
    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Replaces the params that getLayoutParams returns; it takes FrameLayout.LayoutParams, so it
     * overloads View.setLayoutParams rather than overriding it.
     */
    public void setLayoutParams(FrameLayout.LayoutParams params) {
        this.layoutParams = params;
    }

    public void dismiss() {
        // With no parent, nothing happens.
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }
}
