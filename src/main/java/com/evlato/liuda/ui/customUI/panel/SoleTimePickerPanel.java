/*
 * Hosts a year-month-day picker that is created and shown as soon as the panel is constructed.
 * When the picker is dismissed, the panel removes itself from its parent. Both constructors
 * inflate the same layout and then run initPicker. Callers reach the picker through getTimePicker
 * to read or react to the chosen date.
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

public class SoleTimePickerPanel extends FrameLayout {
    private MyTimePickerView timePicker;
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    /**
     * 初始化timePicker
     * @param context
     */
    public SoleTimePickerPanel(Context context) {
        super(context);
        //inflate本布局
        LayoutInflater.from(context).inflate(R.layout.layout_time_picker_panel, this);

        initPicker(context);

    }

    public SoleTimePickerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        //inflate本布局
        LayoutInflater.from(context).inflate(R.layout.layout_time_picker_panel, this);

        initPicker(context);
    }
    // 初始化
    private void initPicker(Context context){
        // Starts at today's date with looping turned off, and relabels the cancel and submit
        // buttons "取消" and "确定".
        this.timePicker = new MyTimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        this.timePicker.setDate(new Date());
        this.timePicker.setLoopEnabled(false);
        this.timePicker.setCancelable(true);
        this.timePicker.getBtnCancel().setText("取消");
        this.timePicker.getBtnSubmit().setText("确定");
        // Shown during construction, possibly before the panel has a parent. The dismiss listener
        // registered next ties the closing of the picker to the removal of this panel.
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
    public MyTimePickerView getTimePicker() {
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
