// Stand-in for bigkoo Android-PickerView's TimePickerView (not served by Maven Central).
// A small working replacement: a BasePickerView holding a title row (取消, 确定) over a WheelTime. 确定 parses the
// picked time and tells the OnTimeSelectListener, then dismisses; 取消 only dismisses.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelTime;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView implements View.OnClickListener {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    private final WheelTime wheelTime;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setBackgroundColor(0xFFF5F5F5);
        TextView btnCancel = button(context, "取消", TAG_CANCEL);
        TextView btnSubmit = button(context, "确定", TAG_SUBMIT);
        titleRow.addView(btnCancel);
        // An empty spacer fills the middle of the row where the library's picker shows a title, so
        // this stub has no title text.
        titleRow.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        titleRow.addView(btnSubmit);
        content.addView(titleRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        content.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer.addView(content);

        wheelTime = new WheelTime(wheels, type);
        setTime(null);
    }

    private TextView button(Context context, String text, String tag) {
        TextView button = new TextView(context);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 12);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.rgb(0x05, 0x7d, 0xff));
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(this);
        return button;
    }

    /** A null date means the current time. */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(date);
        }
        wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    public void onClick(View v) {
        if (TAG_CANCEL.equals(v.getTag())) {
            dismiss();
            return;
        }
        if (timeSelectListener != null) {
            try {
                timeSelectListener.onTimeSelect(WheelTime.dateFormat.parse(wheelTime.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        dismiss();
    }
}
