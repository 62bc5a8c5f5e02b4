/*
 * Shows refusal reasons as checkbox rows, where a type-1 item also carries a free-text field for
 * another reason. Selection lives in each RefuseData's isSelected, and the checkbox only mirrors
 * it. Focusing the text field clears every selection, selects that item and refreshes the list,
 * and typing in it copies the text into data.otherContent.
 */
package com.evlato.liuda.control.app1.detail;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.model.common.RefuseData;

import java.util.List;

public class RefuseInputListAdapter extends ArrayAdapter<RefuseData>
{
	private Context context;
	private List<RefuseData> items;
	private int layoutId;

	public RefuseInputListAdapter(Context context, int resId, List<RefuseData> list)
	{
		super(context, resId, list);
		this.context = context;
		this.items = list;
		this.layoutId = resId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on each call; convertView is not reused.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = null;
		final RefuseData data = (RefuseData) items.get(position);
		// Only type-1 items get the layout with the text field; all other types use the plain row.
		if (data.type == 1) {
			row = inflater.inflate(R.layout.list_item_selected_with_input, parent, false);
			final TextView otherText = (TextView) row.findViewById(R.id.tvOther);
			// A selected item's field is made focusable and takes focus so the user can type at
			// once; an unselected item's field cannot take focus.
			if (data.isSelected) {
				otherText.setFocusable(true);
				otherText.setFocusableInTouchMode(true);
				otherText.requestFocus();
				otherText.requestFocusFromTouch();

			} else {
				otherText.setFocusable(false);
				otherText.setFocusableInTouchMode(false);
			}

			otherText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				@Instrumented
				public void onFocusChange(View view, boolean hasFocus) {
					VdsAgent.onFocusChange(this, view, hasFocus);
					switch (view.getId()) {
						case R.id.tvOther:
							// Gaining focus makes this item the only selected one, and
							// notifyDataSetChanged rebuilds every row so the checkboxes show the
							// change.
							if (hasFocus) {
								setAllSelected(false);
								data.isSelected = true;
								notifyDataSetChanged();
								Log.d("RefuseListAdapter", "click tvother.........");
							}
							break;
						default:
							break;
					}
				}
			});

			otherText.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// Reads from the view rather than s; both hold the same text at this point.
					data.otherContent = otherText.getText().toString();
				}

				@Override
				public void afterTextChanged(Editable s)
				{

				}
			});
		} else {
			row = inflater.inflate(R.layout.list_item_selected, parent, false);

		}
		TextView textView = (TextView) row.findViewById(R.id.textContent);
		textView.setText(data.content);

		CheckBox cb = (CheckBox) row.findViewById(R.id.checkbox);
		cb.setChecked(data.isSelected);

		return row;
	}

	/**
	 * Sets isSelected to b on every item; it is used before selecting a single item.
	 */
	private void setAllSelected(boolean b)
	{
		for (RefuseData d : items) {
			d.isSelected = b;
		}
	}
}
