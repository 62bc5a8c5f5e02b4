/*
 * Shows a full-screen, bottom-anchored publish dialog. Its close button dismisses the dialog and
 * logs a count event, and a send image forwards taps to a listener the caller supplies. The window
 * is styled in onCreateView, handlers are bound in onStart, and onResume and onPause open and
 * close an analytics page session.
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
import android.widget.ImageView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;

public class SendPyqPanel extends android.app.DialogFragment {

	public SendPyqPanel() {

	}

	/**
	 * The context argument is not read; only an empty argument bundle is attached.
	 */
	public static SendPyqPanel newInstance(Context context) {
		SendPyqPanel dialog = new SendPyqPanel();
		Bundle args = new Bundle();
		dialog.setArguments(args);
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_send_pyq_task, container, false);

		// A DialogFragment has built its dialog before onCreateView, so the window can be restyled
		// here: padding is cleared and the attributes are rewritten to fill the screen.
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

					CountEvent event = new CountEvent("post_closed_click");
					JAnalyticsInterface.onEvent(Application.getInstance().getBaseContext(), event);
				}
			});

			// The listener field is read at this point, so setSendClickListener must be called
			// before onStart; a null value leaves the image without a handler until the next
			// onStart.
			ImageView ivSend = (ImageView) view.findViewById(R.id.iv_send_pyq);
			ivSend.setOnClickListener(sendClickListener);
		}
	}

	private View.OnClickListener sendClickListener;

	public void setSendClickListener(View.OnClickListener l) {
		sendClickListener = l;
	}

	@Override
	public void onResume() {
		super.onResume();
		JAnalyticsInterface.onPageStart(getActivity(), "发布页");
	}

	@Override
	public void onPause() {
		super.onPause();
		JAnalyticsInterface.onPageEnd(getActivity(), "发布页");
	}
}
