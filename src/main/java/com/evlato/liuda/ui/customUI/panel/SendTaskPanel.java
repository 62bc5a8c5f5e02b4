/*
 * Shows a full-screen, bottom-anchored publish dialog with two entries, sending a task and opening
 * the user's own posts, each routed to a listener the caller sets. The close button dismisses the
 * dialog and logs an analytics count event. Styling happens in onCreateView and handlers are
 * attached in onStart. onResume and onPause bracket an analytics page session under the same page
 * name SendPyqPanel uses.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;

public class SendTaskPanel extends android.app.DialogFragment {

	public SendTaskPanel() {

	}

	/**
	 * The context is unused; the fragment gets an empty argument bundle.
	 */
	public static SendTaskPanel newInstance(Context context) {
		SendTaskPanel dialog = new SendTaskPanel();
		Bundle args = new Bundle();
		dialog.setArguments(args);
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_send_task, container, false);

		// getDialog() already exists at this stage of a DialogFragment, so the window can lose its
		// decor padding and be stretched to full width and height at the bottom.
		Window win = getDialog().getWindow();
		win.setBackgroundDrawableResource(R.color.wqWhiteAlpha);
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		View view = getView();
		if (view != null) {
			Button btn = (Button) view.findViewById(R.id.btn_close);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();

					// This uses the same event name as SendPyqPanel, so closes from both dialogs
					// count toward one total.
					CountEvent event = new CountEvent("post_closed_click");
					JAnalyticsInterface.onEvent(Application.getInstance().getBaseContext(), event);
				}
			});

			// Both listener fields are read here, so setSendTaskListener and setMySendListener
			// must run before onStart; later calls only take effect on the next onStart.
			LinearLayout ll_send_task = (LinearLayout) view.findViewById(R.id.ll_send_task);
			ll_send_task.setOnClickListener(sendTaskListener);

			LinearLayout ll_my_send = (LinearLayout) view.findViewById(R.id.ll_my_send);
			ll_my_send.setOnClickListener(mySendListener);
		}
	}

	private View.OnClickListener sendTaskListener;

	public void setSendTaskListener(View.OnClickListener l) {
		sendTaskListener = l;
	}

	private View.OnClickListener mySendListener;

	public void setMySendListener(View.OnClickListener l) {
		mySendListener = l;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same name, so each visible period is timed as
		// one page visit.
		JAnalyticsInterface.onPageStart(getActivity(), "发布页");
	}

	@Override
	public void onPause() {
		super.onPause();
		JAnalyticsInterface.onPageEnd(getActivity(), "发布页");
	}

}
