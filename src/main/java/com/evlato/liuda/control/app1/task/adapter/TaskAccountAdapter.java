/*
 * Builds one row per TaskAccountData, showing the account nick and a single red label with a
 * matching icon. Checks run in a fixed order, and the first check that fails decides the warning
 * text and the disabled icon. An account that passes every check shows its click price instead.
 * The checkbox mirrors the item's isSelected flag.
 */
package com.evlato.liuda.control.app1.task.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.TaskAccountData;
import com.evlato.liuda.ui.common.LabelFactory;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class TaskAccountAdapter extends ArrayAdapter<TaskAccountData> {
	private int layoutResId;
	private Context context;
	private List<TaskAccountData> items;
	
	public TaskAccountAdapter(Context context, int textViewResourceId, List<TaskAccountData> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.items = objects;
		this.layoutResId = textViewResourceId;
	}
	
	/**
	 * The row is inflated fresh with attachToRoot false, and the icon starts as the normal weibo
	 * image before the checks below may replace it.
	 */
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutResId, parent, false);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		imageView.setImageResource(R.drawable.weibo);
		final TaskAccountData item = items.get(position);
		
		TextView tvContent = (TextView) view.findViewById(R.id.textContent);
		tvContent.setText(Html.fromHtml(item.nick));
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.textLayout);

		// Only the first matching branch runs. An account with accesstoken_status 0 and level 0
		// shows only the authorization-expired label, not the level label. Each branch adds
		// exactly one label to textLayout and colours it wqRed.
		if(item.accesstoken_status == 0)
		{
			TextView label = LabelFactory.getInstance().createLabel(view.getContext());
			linearLayout.addView(label);
			label.setTextColor(context.getResources().getColor(R.color.wqRed));
			label.setText(Html.fromHtml(formatTip("授权失效")));
			imageView.setImageResource(R.drawable.weibo_disable);
		}else if(item.level == 0)
		{
			TextView label = LabelFactory.getInstance().createLabel(view.getContext());
			linearLayout.addView(label);
			label.setTextColor(context.getResources().getColor(R.color.wqRed));
			label.setText(Html.fromHtml(formatTip("账号等级不符")));

			imageView.setImageResource(R.drawable.weibo_disable);
		}else if(item.followers_count < 100)
		{
			// This check is reached only with accesstoken_status not 0 and level not 0. An account
			// with 99 followers stops here, while 100 goes on to the blackStatus check.
			TextView label = LabelFactory.getInstance().createLabel(view.getContext());
			linearLayout.addView(label);
			label.setTextColor(context.getResources().getColor(R.color.wqRed));
			label.setText(Html.fromHtml(formatTip("该账号未达到接单质量要求，暂时不能接单。")));
			imageView.setImageResource(R.drawable.weibo_disable);
		}else if(item.blackStatus == 1)
		{
			TextView label = LabelFactory.getInstance().createLabel(view.getContext());
			linearLayout.addView(label);
			label.setTextColor(context.getResources().getColor(R.color.wqRed));
			label.setText(Html.fromHtml(formatTip("该账号违反了《自媒体服务协议》，已取消接单权限。")));
			imageView.setImageResource(R.drawable.weibo_disable);
		}
		else{
			// An account that passes all four checks keeps the normal icon. Its label wraps only
			// the prefix in grey markup, and the ¥ price follows it as plain HTML text.
			TextView label = LabelFactory.getInstance().createLabel(view.getContext());
			linearLayout.addView(label);

			label.setTextColor(context.getResources().getColor(R.color.wqRed));
			String priceStr = StringTools.wrapColor("点击单价", "#6e7076") + "¥" + item.click_price;
			label.setText(Html.fromHtml(priceStr));
			imageView.setImageResource(R.drawable.weibo);
		}

		
		// The checkbox only reflects isSelected, and nothing in this adapter writes a checked
		// state back to the item.
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		checkBox.setChecked(item.isSelected);
		
		return view;
	}
	/**
	 * Wraps a warning in StringTools.wrapSmall markup, which each caller then parses with
	 * Html.fromHtml.
	 */
	private String formatTip(String msg)
	{
		return StringTools.wrapSmall(msg);
	}
}
