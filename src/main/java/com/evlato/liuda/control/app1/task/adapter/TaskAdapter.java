/*
 * Fills one row per TaskData in the task list. Each row gets the name, the taker count, the click
 * price, a publish date from starttime, and a type label. It also gets a state icon and an arrow
 * that both follow task_status, plus a limit icon driven by media_status and media_msg. The row
 * count and position lookup use the same list, shared by ArrayAdapter and items.
 */
package com.evlato.liuda.control.app1.task.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.TaskData;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

import java.util.List;

public class TaskAdapter extends ArrayAdapter<TaskData> {
	private int layoutResId;
	private Context context;
	private List<TaskData> items;
	
	public TaskAdapter(Context context, int textViewResourceId, List<TaskData> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.items = objects;
		this.layoutResId = textViewResourceId;
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row with attachToRoot false, so the ListView attaches it.
		View view = inflater.inflate(layoutResId, parent, false);
		
		TaskData item = items.get(position);
		
		TextView tvNick = (TextView) view.findViewById(R.id.tvNick);
		tvNick.setText(item.taskname);

		TextView tvOrderNum = (TextView)view.findViewById(R.id.textView2);
		tvOrderNum.setText("已有" + item.orderNum + "人接单");

		TextView textView3 = (TextView) view.findViewById(R.id.textView3);
		textView3.setText(Html.fromHtml("点击单价" + StringTools.wrapColor("¥" + item.clickprice, "#FFA400")));
		
		TextView textView4 = (TextView) view.findViewById(R.id.textView4);
		// starttime is treated as seconds. The long literal makes the product a long, so
		// 1,500,000,000 becomes 1,500,000,000,000 ms without int overflow.
		String pubTime = TimeTools.formatDateOnly(item.starttime * 1000L) + "发布";
		textView4.setText(pubTime);
		
		TextView tvType = (TextView) view.findViewById(R.id.tvType);
		tvType.setText(item.type == 1 ? "原发" : "转发");
		
		ImageView statusImage = (ImageView) view.findViewById(R.id.ivState);
		// task_status 0 selects the finished icon, and any other value selects the in-progress
		// icon.
		statusImage.setImageResource(item.task_status == 0 ? R.drawable.icon_task_over : R.drawable.icon_task_ing);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoadCenter.getInstance().loadImageWithError(item.pic, imageView, 0, 0);

		ImageView imageArrow = (ImageView) view.findViewById(R.id.imageArrow);
		// INVISIBLE rather than GONE keeps the arrow's space, so finished and running rows keep
		// the same layout.
		imageArrow.setVisibility(item.task_status == 0 ? View.INVISIBLE : View.VISIBLE);

		ImageView mediaStatusIcon = (ImageView) view.findViewById(R.id.ivLimit);
		// The limit icon appears only when media_status is 0.
		if(item.media_status == 0){
			mediaStatusIcon.setVisibility(View.VISIBLE);

			// media_msg must be non-null here, because a switch on a String dereferences it. A
			// message matching none of the three cases leaves the icon visible with whatever image
			// the inflated layout gives.
			switch (item.media_msg){
				case "账号质量不符":
					mediaStatusIcon.setImageResource(R.drawable.task_tip_account_less);
					break;
				case "账号等级不符":
					mediaStatusIcon.setImageResource(R.drawable.task_tip_account_rank);
					break;
				case "账号已被屏蔽":
					mediaStatusIcon.setImageResource(R.drawable.task_tip_account_forbid);
					break;
			}

		} else{
			// Any media_status other than 0 hides the icon but keeps its space.
			mediaStatusIcon.setVisibility(View.INVISIBLE);
		}

		return view;
	}
	
}
