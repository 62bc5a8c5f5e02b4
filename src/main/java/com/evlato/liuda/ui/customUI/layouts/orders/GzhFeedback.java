/*
 * Wraps an ExpandableHeightListView inflated from layout_gzh_feedback so a caller can hand it a
 * CommonListAdapter. Both constructors inflate the layout into this view and then run initView, so
 * the list is found and set expanded before setAdapter can be called.
 */
package com.evlato.liuda.ui.customUI.layouts.orders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.detail.CommonListAdapter;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;

public class GzhFeedback extends RelativeLayout {
    /**
     * Set by initView during construction; setAdapter depends on it already being non-null.
     */
    private ExpandableHeightListView listView = null;

    public GzhFeedback(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_gzh_feedback, this);
        initView();
    }

    public GzhFeedback(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_gzh_feedback, this);
        initView();
    }

    private void initView() {
        listView = (ExpandableHeightListView) findViewById(R.id.list);
        listView.setExpanded(true);
    }

    public void setAdapter(CommonListAdapter adapter) {
        listView.setAdapter(adapter);
    }
}
