/*
 * Fills one row per ZSTaskData with the task name, its price and click price, the date it was
 * taken, a type label and the task picture. The arrow is shown on every row. The list passed in is
 * shared with ArrayAdapter for the row count and kept in items for lookup by position.
 */
package com.evlato.liuda.control.app1.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.ZSTaskData;

import java.util.List;

public class ZSTaskAdapter extends ArrayAdapter<ZSTaskData> {
	private int layoutResId;
	private Context context;
	private List<ZSTaskData> items;
	
	public ZSTaskAdapter(Context context, int textViewResourceId, List<ZSTaskData> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.layoutResId = textViewResourceId;
		this.items = objects;
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row with attachToRoot false, so the ListView attaches it.
		View view = inflater.inflate(layoutResId, parent, false);
		
		ZSTaskData item = items.get(position);
		
		TextView tvNick = (TextView) view.findViewById(R.id.tvNick);
		tvNick.setText(item.taskname);

		TextView price = (TextView) view.findViewById(R.id.price);
		// Both prices are plain text with a ¥ prefix and no HTML parsing, so price 3.5 shows as
		// ¥3.5.
		price.setText("¥" + item.price);

		TextView clickPrice = (TextView) view.findViewById(R.id.clickPrice);
		clickPrice.setText("¥" + item.clickprice);

		TextView textView4 = (TextView) view.findViewById(R.id.textView4);
		// createday is shown exactly as stored, followed by the taken suffix, with no date
		// formatting.
		String pubTime = item.createday + "接单";
		textView4.setText(pubTime);

		TextView tvType = (TextView) view.findViewById(R.id.tvType);
		// Only type 1 shows the original-post label; every other value shows the repost label.
		tvType.setText(item.type == 1 ? "原发" : "转发");

		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture comes from task_pic, and the crop scale type is already set before loading
        // starts.
        ImageLoadCenter.getInstance().loadImageWithError(item.task_pic, imageView, 0, 0);

		ImageView imageArrow = (ImageView) view.findViewById(R.id.imageArrow);
		imageArrow.setVisibility(View.VISIBLE);

		return view;
	}
	
}
