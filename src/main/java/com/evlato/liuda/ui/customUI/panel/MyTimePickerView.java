/*
 * Date and time picker dialog built on the pickerview library's BasePickerView. It inflates its
 * own layout into the base view's content container and drives the wheels through a WheelTime. The
 * wheels open on the current time and setDate moves them. Submit reads the wheel text, parses it
 * with WheelTime.dateFormat and passes the Date to the OnTimeSelectListener before dismissing;
 * cancel only dismisses.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelTime;
import com.evlato.liuda.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class MyTimePickerView extends BasePickerView implements View.OnClickListener {
    WheelTime timePicker;
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    private TextView tvTitle;
    private TextView btnSubmit;
    private TextView btnCancel;
    private TimePickerView.OnTimeSelectListener listener;

    public MyTimePickerView(Context context, TimePickerView.Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.my_pickerview_time, contentContainer);

        btnSubmit = (TextView) findViewById(R.id.btn_Submit);
        // onClick tells the two buttons apart by these tags.
        btnSubmit.setTag("submit");
        btnCancel = (TextView) findViewById(R.id.btn_Cancel);
        btnCancel.setTag("cancel");
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        View timepickerview = findViewById(R.id.time_picker);
        // WheelTime gets the inflated wheel view and the caller's TimePickerView.Type, which is
        // the library's type, not the nested enum above.
        timePicker = new WheelTime(timepickerview, type);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH); //从0开始计数
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        timePicker.setPicker(year, month, day, hour, minute);
    }


    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        // A null date falls back to the current time, the same starting point the constructor
        // uses.
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH); //从0开始计数
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        timePicker.setPicker(year, month, day, hours, minute);
    }



    public void setLoopEnabled(boolean enabled) {
        // Forwards to WheelTime.setCyclic, so the wheels can wrap from their last value back to
        // the first.
        timePicker.setCyclic(enabled);
    }

    @Override
    public void onClick(View v) {
        // The clicked view must carry a String tag, and only the two buttons registered in the
        // constructor do. Any tag other than "cancel" is handled as submit.
        String tag = (String) v.getTag();
        if (tag.equals("cancel")) {
            dismiss();
        } else {
            if (listener != null) {
                try {
                    // The picker's text is parsed back into a Date. If parsing fails the listener
                    // is not called, but dismiss() still runs below.
                    Date date = WheelTime.dateFormat.parse(timePicker.getTime());
                    listener.onTimeSelect(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        }
    }

    /**
     * Passing null leaves submit calling only dismiss().
     */
    public void setOnTimeSelectListener(TimePickerView.OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public TextView getBtnSubmit() {
        return btnSubmit;
    }

    public TextView getBtnCancel() {
        return btnCancel;
    }

}
