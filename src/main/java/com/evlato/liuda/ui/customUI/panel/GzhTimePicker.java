/*
 * Shows two hour wheels, a start and an end, in an inflated double-wheel layout with cancel and OK
 * controls. Both wheels get one list of 24 whole-hour labels and both start on 8:00. Cancel
 * detaches the panel. The OK view is only exposed through getBtnSubmit, so the caller attaches its
 * own handler and reads either the wheel index (getStarttime, getEndtime) or the label
 * (getStartTime, getEndTime).
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.wheelPiker.LoopView;
import com.evlato.liuda.ui.customUI.wheelPiker.OnItemSelectedListener;

import java.util.ArrayList;

public class GzhTimePicker extends FrameLayout {
    private Context context;
    private LoopView startLoopView, endLoopView;
    private ArrayList<String> items;
    private View btnSubmit;
    /**
     * Initialized after super() and before init runs; setLayoutParams below only swaps this field,
     * and getLayoutParams returns it.
     */
    private LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
            .MATCH_PARENT);

    public GzhTimePicker(Context context) {
        super(context);
        init(context);
    }

    public GzhTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressWarnings("ConstantConditions")
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_double_wheel, this);

        startLoopView = (LoopView) findViewById(R.id.loopView0);
        endLoopView = (LoopView) findViewById(R.id.loopView1);
        // Both wheels get the same look: seven visible rows, triple line spacing and text size 22.
        startLoopView.setItemsVisible(7);
        startLoopView.setLineSpacingMultiplier(3.0f);
        startLoopView.setTextSize(22);
        endLoopView.setItemsVisible(7);
        endLoopView.setLineSpacingMultiplier(3.0f);
        endLoopView.setTextSize(22);

        items = new ArrayList<>();
        // The index equals the hour, so index 8 is "8:00" and index 23 is "23:00"; no minutes are
        // offered.
        for (int i = 0; i < 24; ++i) {
            items.add(i + ":00");
        }

        startLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Log.d("GzhTimePicker", "Item " + index);
            }
        });
        // Both wheels receive this one list, so an index means the same hour on either wheel.
        startLoopView.setItems(items);
        startLoopView.setInitPosition(8);

        endLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Log.d("GzhTimePicker", "Item " + index);
            }
        });
        endLoopView.setItems(items);
        endLoopView.setInitPosition(8);

        (findViewById(R.id.tv_cancel)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel only removes itself; the wheel positions are left as they were, so
                // they still hold if the same instance is attached again.
                removeFromParent();
            }
        });

        btnSubmit = findViewById(R.id.tv_ok);
    }

    /**
     * 设置开始时间
     */
    public void setStarttime(int index) {
        // Takes an index into the 24-hour list, which is the hour itself, so 0 to 23 are the
        // positions the list holds.
        startLoopView.setInitPosition(index);
    }

    /**
     * 获得开始时间
     */
    public int getStarttime() {
        return startLoopView.getSelectedItem();
    }

    /*获得开始时间*/
    public String getStartTime() {
        // Looks the label up by the selected index, so selection 8 returns "8:00" while
        // getStarttime returns just 8.
        return startLoopView.getItems().get(startLoopView.getSelectedItem());
    }


    /**
     * 设置结束时间
     */
    public void setEndtime(int index) {
        endLoopView.setInitPosition(index);
    }

    /**
     * 获得结束时间
     */
    public int getEndtime() {
        return endLoopView.getSelectedItem();
    }

    /*获得结束时间*/
    public String getEndTime() {
        return endLoopView.getItems().get(endLoopView.getSelectedItem());
    }

    public View getBtnSubmit() {
        return btnSubmit;
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void removeFromParent() {
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }
}
