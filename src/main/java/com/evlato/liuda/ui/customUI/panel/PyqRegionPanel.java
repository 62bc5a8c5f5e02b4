/*
 * Single wheel of region names taken from MediaRegions.getRegions(), hosted in an inflated layout
 * with close and submit buttons. Close detaches the panel. The caller wires submit through
 * getBtnSubmit and reads getRegion, which is a position in that region list, not a name.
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

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.medias.MediaRegions;
import com.evlato.liuda.ui.customUI.wheelPiker.LoopView;
import com.evlato.liuda.ui.customUI.wheelPiker.OnItemSelectedListener;

import java.util.ArrayList;

public class PyqRegionPanel extends FrameLayout {
    private Context context;
    private LoopView regionPicker;
    private ArrayList<String> regions;
    private Button btnSubmit;
    /**
     * Initialized after super() and before init runs; setLayoutParams only swaps this field, and
     * getLayoutParams returns it.
     */
    private LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
            .MATCH_PARENT);

    public PyqRegionPanel(Context context) {
        super(context);
        init(context);
    }

    public PyqRegionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_pyq_region_picker, this);
        regionPicker = (LoopView) findViewById(R.id.region);


        // The wheel shows this list in its own order, so the indices used by setRegion and
        // getRegion are positions in it.
        regions = MediaRegions.getRegions();
        regionPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Log.d("PyqRegionPanel", "Item " + index);
            }
        });
        regionPicker.setItems(regions);
        // Opens on the first region, index 0.
        regionPicker.setInitPosition(0);

        ((Button) findViewById(R.id.btnClose)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromParent();
            }
        });

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    /**
     * 设置地域
     */
    public void setRegion(int index) {
        // Uses setInitPosition, the same call init uses to pick the starting row.
        regionPicker.setInitPosition(index);
    }

    /**
     * 获得选中的地域序号
     */
    public int getRegion() {
        return regionPicker.getSelectedItem();
    }

    public Button getBtnSubmit() {
        return btnSubmit;
    }

    @Override
    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void removeFromParent() {
        // A null parent means the panel is already detached, and the call then does nothing.
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }
}
