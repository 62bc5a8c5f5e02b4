/*
 * Hosts the library's TimePickerView in its ALL mode, set to the current time with cyclic
 * scrolling off, and shows it as soon as the panel is constructed. When the picker is dismissed,
 * the panel removes itself from its parent. Both constructors share initPicker. Callers use
 * getTimePicker to configure the picker further or read the chosen value.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.evlato.liuda.R;

import java.util.Date;

public class TimePickerPanel extends FrameLayout {
    private TimePickerView timePicker;
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    /**
     * 初始化timePicker
     * @param context
     */
    public TimePickerPanel(Context context) {
        super(context);

        //inflate本布局
        LayoutInflater.from(context).inflate(R.layout.layout_time_picker_panel, this);

        initPicker(context);
    }
    public TimePickerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        //inflate本布局
        LayoutInflater.from(context).inflate(R.layout.layout_time_picker_panel, this);

        initPicker(context);
    }
    //初始化
    private void initPicker(Context context){
        this.timePicker = new TimePickerView(context, TimePickerView.Type.ALL);
        this.timePicker.setTime(new Date());
        this.timePicker.setCyclic(false);
        this.timePicker.setCancelable(true);
        // Shown before the dismiss listener is attached; the listener then makes the panel's
        // removal follow the closing of the picker.
        this.timePicker.show();
        this.timePicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                dismiss();
            }
        });
    }
    /**
     * 获取外观参数
     *
     * @return 外观参数
     */
    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        // Fixed MATCH_PARENT params, so a plain addView makes the panel fill its parent.
        return this.layoutParams;
    }
    /**
     * 获取timePickerView
     */
    public TimePickerView getTimePicker() {
        return this.timePicker;
    }
    //dismiss
    public void dismiss() {
        // Does nothing when there is no parent, so a second dismiss call has no effect.
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }
}
