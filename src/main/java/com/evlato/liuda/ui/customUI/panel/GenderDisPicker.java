/*
 * Builds a wheel picker for splitting 100 into two parts, each row showing both parts side by
 * side, and hosts it in an inflated layout with close and submit buttons. Close detaches the panel
 * from its parent. Submit gets no handler here, so the caller fetches it with getBtnSubmit and,
 * from its own listener, reads getSelectedValue or getSelectedItem.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.wheelPiker.LoopView;
import com.evlato.liuda.ui.customUI.wheelPiker.OnItemSelectedListener;

import java.util.ArrayList;

public class GenderDisPicker extends FrameLayout {
    private Context context;
    private LoopView loopView;
    private ArrayList<String> items;
    private Button btnSubmit;
    /**
     * Java runs this initializer after super() returns and before init, so init can already use it
     * when it adds the wheel.
     */
    private LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
            .MATCH_PARENT);

    public GenderDisPicker(Context context) {
        super(context);
        init(context);
    }

    public GenderDisPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressWarnings("ConstantConditions")
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_gender_dis, this);

        loopView = new LoopView(context);
        items = new ArrayList<>();

        // Index i stands for the split i to 100 - i, which gives 101 rows; for example, index 30
        // shows 30 and then 70.
        for (int i = 0; i <= 100; ++i) {
            items.add(i + "         " + (100 - i));
        }

        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Log.d("GenderDisPicker", "Item " + index);
            }
        });
        loopView.setItems(items);
        // Starts on index 50, the even split.
        loopView.setInitPosition(50);

        LinearLayout loopParent = (LinearLayout) findViewById(R.id.container);
        loopParent.addView(loopView, layoutParams);

        ((Button) findViewById(R.id.btnClose)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromParent();
            }
        });

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    /**
     * 设置选中项
     */
    public void setSelectedItem(int index) {
        loopView.setInitPosition(index);
    }

    /**
     * 获得选中的比例字符串
     */
    public String getSelectedValue() {
        // Builds the pair from the index, not from the row label, so index 30 gives "30,70".
        return getSelectedItem() + "," + (100 - getSelectedItem());
    }

    /**
     * 获得选中项的序号
     */
    public int getSelectedItem() {
        return loopView.getSelectedItem();
    }

    public Button getBtnSubmit() {
        return btnSubmit;
    }

    /**
     * Returns this field, not the params kept by the base View. setLayoutParams below only
     * replaces the field, so a value set after init does not reach the wheel, which was added with
     * the earlier object.
     */
    @Override
    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void removeFromParent() {
        // getParent is null when the panel is not attached, and then this does nothing, so a
        // second call is a no-op.
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }
}
