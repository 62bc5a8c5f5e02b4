/*
 * Shows a wheel picker over the given string list with cancel and confirm texts. Each selection
 * reported by LoopView updates the public selectedItem and selectedPosition fields. The caller
 * attaches its own click listener to the public confirmView and reads those fields when the user
 * confirms. The cancel text only detaches the panel.
 */
package com.evlato.liuda.ui.app2.customUi.panel;

import android.content.Context;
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

import java.util.List;

public class ConsultPanel extends FrameLayout {
    /**
     * Held by reference from the constructor and used both to fill the wheel and to look up the
     * selected text, so it must be non-null.
     */
    private List<String> items;

    public TextView confirmView;
    private TextView cancelView;
    private LoopView loopView;

    /**
     * These defaults stay in place until the wheel reports a selection, even though the wheel
     * starts at index 1.
     */
    public String selectedItem = "增粉";
    public int selectedPosition = 0;

    public ConsultPanel(Context context, List<String> data) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_single_wheel_app2, this);
        items = data;
        init(context);
    }

    private void init(Context context) {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                removeFromParent();
            }
        });

        loopView = (LoopView) findViewById(R.id.loopView);
        loopView.setItems(items);
        loopView.setItemsVisible(7);
        loopView.setLineSpacingMultiplier(3);
        loopView.setTextSize(22);
        loopView.setInitPosition(1);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Log.d("ConsultPanel", "Item " + index);

                // selectedPosition is one-based, so picking index 2 stores 3 and a value of 0
                // means no selection was reported yet. index must lie within items.
                selectedItem = items.get(index);
                selectedPosition = index + 1;
            }
        });

        // No listener is set on the confirm text here; the caller adds one.
        confirmView = (TextView) findViewById(R.id.tv_ok);
    }

    public void removeFromParent() {
        ViewGroup nav = (ViewGroup) getParent();
        if (nav != null) {
            nav.removeView(this);
        }
    }
}
