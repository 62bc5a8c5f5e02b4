/*
 * Both constructors inflate the layout before init. init clears every flag, binds the reasons to
 * an expanded list, and wires row taps and the background close. A row tap clears all flags and
 * marks the tapped reason. getData later finds the flagged reason, and getSubmitButton hands the
 * submit control to the caller, which reads getData or getId.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.detail.RefuseInputListAdapter;
import com.evlato.liuda.model.common.RefuseData;
import com.evlato.liuda.ui.customUI.buttons.WqButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;

import java.util.List;

/**
 * Single-choice list of refusal reasons from UiDataHelper. The selected flag lives on this panel's
 * own RefuseData objects. A tap on the background closes it.
 */
public class RefusePanel extends FrameLayout {
    private RefuseInputListAdapter adapter;
    /**
     * -1 means nothing is chosen; getId returns this value.
     */
    private int selectedId = -1;
    private List<RefuseData> reasons = UiDataHelper.getRefuseReasons();
    public RefusePanel(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_refuse_panel, this);
        init(context);
    }

    public RefusePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_refuse_panel, this);
        init(context);
    }

    private void init(Context context) {
        // Runs before the adapter is built, so no row starts marked.
        setAllSelected(false);
        ExpandableHeightListView refuseList = (ExpandableHeightListView) findViewById(R.id
                .list);
        refuseList.setExpanded(true);

        adapter = new RefuseInputListAdapter(context, R.layout.list_item_selected,
                reasons);
        refuseList.setAdapter(adapter);

        refuseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing first keeps at most one reason flagged.
                setAllSelected(false);
                // The row id is stored as the selection and is also the position passed to
                // adapter.getItem.
                selectedId = (int) id;
                adapter.getItem(selectedId).isSelected = true;
                adapter.notifyDataSetChanged();

                Log.d("RefusePanel", "click item:" + id + "    type :" + adapter
                        .getItem(selectedId).type);
            }
        });

        ((LinearLayout) findViewById(R.id.bg)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromParent();
            }
        });
    }

    private void setAllSelected(boolean selected) {
        for (RefuseData data : reasons) {
            data.isSelected = selected;
        }
    }

    public RefuseData getData() {
        for (RefuseData data : reasons) {
            Log.d("RefusePanel", "item id:" + data.id + "/" + data.isSelected);
            // If several reasons are flagged, the last one wins; if none is flagged, selectedId
            // keeps its earlier value.
            if (data.isSelected) {
                selectedId = data.id;
            }
        }

        if (selectedId == -1) {
            return null;
        }

        // data.id serves as an adapter position here, as it does in the click handler.
        return adapter.getItem(selectedId);
    }

    public WqButton getSubmitButton() {
        // Looked up on each call, not cached.
        return (WqButton) findViewById(R.id.btnSubmit);
    }

    /**
     * Overrides View.getId to return the chosen reason id instead of the view's id. It stays -1
     * until a row is tapped or getData finds a flagged reason.
     */
    @Override
    public int getId() {
        return selectedId;
    }

    public void removeFromParent() {
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }
}
