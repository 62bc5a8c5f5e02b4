/*
 * Inflates the publishing rules overlay into itself and shows the rule text with its two point
 * figures coloured through HTML. Tapping the close area detaches the panel from its parent.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.utils.StringTools;

public class SendRulePanel extends FrameLayout {

	public SendRulePanel(@NonNull Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Both constructors inflate the same layout with this view as root before setupViews, so
		// the lookups there find the inflated children.
		inflater.inflate(R.layout.layout_send_role_dialog, this);

		setupViews();
	}

	public SendRulePanel(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_send_role_dialog, this);

		setupViews();
	}

	private void setupViews() {
		RelativeLayout ry = (RelativeLayout) findViewById(R.id.rl_close);
		ry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFromParent();
			}
		});

		// highlight the point values in the rule text
		TextView tv = (TextView) findViewById(R.id.tv_role_content);
		// wrapColor output is spliced into the string before Html.fromHtml parses it, so only the
		// 10-100 and 10% figures render in #3c3c3c.
		tv.setText(Html.fromHtml("设置" + StringTools.wrapColor("10-100", "#3c3c3c") + "积分原创内容，每次被转发您将获得消耗积分的" + StringTools.wrapColor("10%", "#3c3c3c") + "（参考下表）。转发人数上不封顶，博文被转发次数越多，赚取的积分越多。"));
	}

	/**
	 * Does nothing when the panel has no parent, so a second tap after removal does not fail.
	 */
	public void removeFromParent() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
	}
}
