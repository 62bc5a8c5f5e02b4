/*
 * Shows a wheel of string items with Cancel and Confirm, and records the index the wheel lands on.
 * The constructor stores the list, inflates the layout and configures the wheel. The wheel's
 * listener keeps selectedIndex current. confirmButton is exposed without a handler, so the caller
 * decides what Confirm does and reads selectedIndex at that point.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.wheelPiker.LoopView;
import com.evlato.liuda.ui.customUI.wheelPiker.OnItemSelectedListener;

import java.util.List;

public class SinglePointPanel extends FrameLayout{
    /** 循环滚动列表 */
    private LoopView loopView;
    /** 确定按钮 */
    public TextView confirmButton;
    /** 取消按钮 */
    private TextView cancelView;
    /** 选中item索引 */
    public int selectedIndex;

    private List<String> items;

    public SinglePointPanel(Context context, List<String> items) {
        super(context);
        selectedIndex = 0;
        LayoutInflater.from(context).inflate(R.layout.layout_single_point, this);
        this.items = items;
        initViews(context);
    }

    private void initViews(Context context) {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        loopView = (LoopView) findViewById(R.id.loopView);
        loopView.setItems(items);
        // Seven rows are visible, spaced at three times the line height with text size 22. The
        // wheel starts at position 0, matching the initial selectedIndex.
        loopView.setItemsVisible(7);
        loopView.setLineSpacingMultiplier(3);
        loopView.setTextSize(22);
        loopView.setInitPosition(0);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Log.d("ConsultPanel", "Item " + index);
                selectedIndex = index;
            }
        });
        // No click listener is set here; the caller attaches one and calls dismiss if the panel
        // should close on Confirm.
        confirmButton = (TextView) findViewById(R.id.tv_ok);
    }


    //dismiss
    public void dismiss() {
        // Removes the panel from its parent; does nothing if it is already detached.
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }
}
