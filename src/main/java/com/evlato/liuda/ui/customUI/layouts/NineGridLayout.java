/*
 * Wraps a GridView inflated from ninegrid_layout. setAdapter hands the caller's NineGridAdapter
 * straight to that grid and logs each call.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;

public class NineGridLayout extends RelativeLayout {
    private GridView gridView;

    public NineGridLayout(Context context, AttributeSet arr) {
        super(context, arr);
        LayoutInflater.from(context).inflate(R.layout.ninegrid_layout, this);
        gridView = (GridView) findViewById(R.id.gridView);
    }

    /**
     * Can be called again to replace the grid's adapter. The grid itself is found once, in the
     * constructor.
     */
    public void setAdapter(NineGridAdapter adapter) {
        Log.d("NineGridLayout", "set adapter");
        gridView.setAdapter(adapter);
    }

}
