/*
 * Shows a scrolling wheel of caller-supplied strings with cancel and confirm buttons, as a view
 * that removes itself from its parent when either button is tapped. Callers fill it with setItems,
 * may preselect a row with setSelectedItem, and register a SubmitListener. Confirm reports the
 * wheel's current index to that listener before the view detaches. Because getLayoutParams always
 * returns a match-parent value, adding the picker to a container without explicit parameters makes
 * it cover that container.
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
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.wheelPiker.LoopView;
import com.evlato.liuda.ui.customUI.wheelPiker.OnItemSelectedListener;
import com.evlato.liuda.utils.SystemTools;

import java.util.List;

public class CustomPicker extends FrameLayout {
    private LoopView loopView;
    /**
     * Public and nullable; when it is null, confirm only dismisses the picker.
     */
    public SubmitListener submitListener;
    private TextView btnCancel;
    private TextView btnSubmit;
    private Context context;

    /**
     * Returned by getLayoutParams in place of whatever the parent assigned, so the picker always
     * asks for the full width and height of its container.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * selected is the wheel's index at the moment of the tap, which is an index into the list
     * passed to setItems.
     */
    public interface SubmitListener {
        void onClickSubmit(View v, int selected);
    }


    public CustomPicker(Context context) {
        super(context);
        initView(context);
    }


    public CustomPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_region_panel, this);

        loopView = findViewById(R.id.loopView);
        // Seven visible rows, triple line spacing and text size 22 set the wheel's look; the
        // selection listener below only logs the index.
        loopView.setItemsVisible(7);
        loopView.setLineSpacingMultiplier(3);
        loopView.setTextSize(22);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Log.d("CustomPicker", "Item " + index);
            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });


        btnSubmit = findViewById(R.id.btnOk);
        btnCancel = findViewById(R.id.btnCancel);
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (submitListener != null) {
                    // The index is read at tap time, and dismiss runs afterwards whether or not a
                    // listener is set.
                    submitListener.onClickSubmit(v, loopView.getSelectedItem());
                }
                dismiss();
            }
        });

        // Hides the keyboard only when the picker was built with an Activity context; any other
        // context skips this step.
        if (context instanceof Activity) {
            SystemTools.hideSoftInput((Activity) context);
        }
    }


    public void setItems(List<String> items) {
        loopView.setItems(items);
    }

    public void setSelectedItem(int idx) {
        loopView.setInitPosition(idx);
    }

    public int getSelectedItem() {
        return loopView.getSelectedItem();
    }

    public TextView getBtnCancel() {
        return btnCancel;
    }

    public View getBtnSubmit() {
        return btnSubmit;
    }

    public LoopView getLoopView() {
        return loopView;
    }

    public void dismiss() {
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }

    @Override
    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

}
