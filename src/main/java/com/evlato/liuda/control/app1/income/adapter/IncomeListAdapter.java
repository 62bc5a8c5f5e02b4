/*
 * Adapter for the income list by day. Each row shows a date and a total in yuan, an arrow that
 * follows the item's isExpand flag, and a nested list of per-source incomes built with
 * IncomeSourceAdapter when the item has a subList. A click records the item as IncomeListManager's
 * selected income, resets expansion, then flips only the clicked item. Expanding asks the manager
 * for that day's income. Collapsing hides the nested list at once.
 */
package com.evlato.liuda.control.app1.income.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.finance.IncomeListManager;
import com.evlato.liuda.model.finance.IncomeData;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.utils.MoneyFormat;

import java.util.List;

public class IncomeListAdapter extends ArrayAdapter<IncomeData> {

    private Context context;
    private List<IncomeData> items;
    private int layoutId;

    public IncomeListAdapter(Context context, int layoutId,
                             List<IncomeData> items) {
        super(context, layoutId, items);
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Final so the click listener can redraw this row's arrow.
        final View rowView = inflater.inflate(layoutId, parent, false);
        final IncomeData data = items.get(position);

        TextView label = (TextView) rowView.findViewById(R.id.tvLabel);
        TextView content = (TextView) rowView.findViewById(R.id.tvContent);
        label.setText(data.date);
        content.setText(MoneyFormat.formatYuanSuffix(data.income));
        updateArrow(data, rowView);
        final ImageView lineSub = (ImageView) rowView.findViewById(R.id.lineSub);
        final ExpandableHeightListView subList = (ExpandableHeightListView) rowView
                .findViewById(R.id.list);
        subList.setExpanded(true);

        // Whether the nested list shows depends on subList being present, not on isExpand. An
        // expanded item without data shows no nested list.
        if (data.subList != null) {

            IncomeSourceAdapter adapter = new IncomeSourceAdapter(
                    context, R.layout.list_item_income_sub, data.subList);
            subList.setAdapter(adapter);

            subList.setVisibility(View.VISIBLE);
            lineSub.setVisibility(View.VISIBLE);
        } else {
            subList.setVisibility(View.GONE);
            lineSub.setVisibility(View.GONE);
        }

        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.d("IncomeListAdapter", "click item position:" + position);
                // Reads the item again at click time through the captured position, rather than
                // using the data bound when the row was built.
                IncomeData data = items.get(position);
                IncomeListManager.getInstance().selectedIncome = data;
                // The new state is worked out before resetExpansion runs, so whatever that reset
                // does to this item, the clicked item still ends up flipped: expanded becomes
                // collapsed and collapsed becomes expanded.
                boolean isExpand = !data.isExpand;
                IncomeListManager.getInstance().resetExpansion();
                data.isExpand = isExpand;

                // Expanding only sends the request; this row's nested list is not shown here.
                // Collapsing hides the list and its divider immediately.
                if (data.isExpand) {
                    IncomeListManager.getInstance().requestSomedayIncome(
                            data.date);
                } else {
                    subList.setVisibility(View.GONE);
                    lineSub.setVisibility(View.GONE);
                }

                // Only this row's arrow is redrawn here. Other rows change their arrows only when
                // they are rendered again.
                updateArrow(data, rowView);
            }
        });

        return rowView;
    }

    /**
     * Picks the up arrow for expanded items and the down arrow otherwise, using the same flag the
     * click handler toggles.
     */
    private void updateArrow(IncomeData data, View rowView) {
        ImageView imageView = (ImageView) rowView.findViewById(R.id.ivArrow);
        if (data.isExpand)
            imageView.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.custom_up_arrow));
        else
            imageView.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.custom_down_arrow));
    }
}
