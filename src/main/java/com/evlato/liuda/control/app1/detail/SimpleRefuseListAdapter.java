/*
 * Renders each RefuseData as a plain checkbox row showing its content, with the checkbox set from
 * isSelected. A new row is inflated on every call.
 */
package com.evlato.liuda.control.app1.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.common.RefuseData;

import java.util.List;

public class SimpleRefuseListAdapter extends ArrayAdapter<RefuseData>
{
	private Context context;
	private List<RefuseData> items;
	private int layoutId;

	public SimpleRefuseListAdapter(Context context, int resId, List<RefuseData> list)
	{
		super(context, resId, list);
		this.context = context;
		this.items = list;
		this.layoutId = resId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RefuseData data = (RefuseData) items.get(position);
		// The row layout is always list_item_selected; the constructor's resId goes only to the
		// superclass and layoutId.
		View row = inflater.inflate(R.layout.list_item_selected, parent, false);
		TextView textView = (TextView) row.findViewById(R.id.textContent);

		textView.setText(data.content);

		CheckBox cb = (CheckBox) row.findViewById(R.id.checkbox);
		// Only displays the stored isSelected; no listener here writes a change back to the item.
		cb.setChecked(data.isSelected);

		return row;
	}
}
