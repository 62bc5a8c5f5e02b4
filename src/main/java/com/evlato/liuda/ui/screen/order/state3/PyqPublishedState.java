/*
 * Runs the upload window for a published order: the upload button is disabled until two hours
 * after publishtime, enabled for the next three hours, and then hidden. onInit computes both
 * bounds and subscribes to server time. Each onTimeUpdate maps the time to one of three states,
 * and setState rebuilds the buttons through onRefresh only when the state changes. updateCountdown
 * then refreshes the countdown text and the button's enabled state on every tick.
 */
package com.evlato.liuda.ui.screen.order.state3;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.ui.customUI.layouts.OrderCountdownButton;
import com.evlato.liuda.ui.screen.order.PyqOrderDetailActivity;
import com.evlato.liuda.utils.TimeTools;

import java.util.Date;

public class PyqPublishedState implements ServerTimeManager.TimeListener, PyqStateHandler
{
	/**
	 * Epoch milliseconds bounding the upload window, which runs from startTime inclusive to
	 * endTime exclusive.
	 */
	private long startTime, endTime;

	private PyqOrderDetailActivity activity;

	private static final int WAIT_OPERATION = 0;
	private static final int OPERATION = 1;
	private static final int T_OPERATION = 2;

	private OrderCountdownButton countdownButton;
	/**
	 * -1 until the first time update; afterwards one of the three constants above.
	 */
	private int state = -1;

	public PyqPublishedState(PyqOrderDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onInit()
	{
		long _start = OrderDetailManager.getInstance().getOrderDetail().publishtime * 1000L;
		startTime = _start + 2 * 60 * 60 * 1000;
		// With publishtime 0, startTime is 7,200,000 ms and endTime is 18,000,000 ms.
		endTime = _start + 2 * 60 * 60 * 1000 + 3 * 60 * 60 * 1000;

		ServerTimeManager.getInstance().addListener(this);
		Log.d("PyqYifabuState", "starttime:" + startTime + " endtime:" + endTime);
		Log.d("PyqYifabuState", new Date(ServerTimeManager.getInstance().getServerTime()).toString());

		ServerTimeManager.getInstance().requestServerTime();
	}

	@Override
	public void onConfirmed()
	{
		activity.clearFeedbackLayout();
	}

	@Override
	public void onRefresh()
	{
		activity.clearButtonGroup();
		showUploadButton();
		showHelpButton();
	}

	private void showHelpButton()
	{
		activity.getHelpButton().setVisibility(View.VISIBLE);
		activity.getHelpButton().setOnClickListener(new View.OnClickListener()
		{

			@Override
			@Instrumented
			public void onClick(View v)
			{
				VdsAgent.onClick(this, v);
				activity.openWebPage("执行截图帮助", "file:///android_asset/localHtml/pyqDataHelp.html");
			}
		});
	}

	private void showUploadButton()
	{
		// Buttons are added only while the activity still uses this handler, so a replaced state
		// cannot put its button on the screen.
		if (activity.getStateHandler() == this)
		{
			LinearLayout llv = activity.getButtonGroup();
			llv.setVisibility(View.VISIBLE);
			countdownButton = new OrderCountdownButton(activity);
			countdownButton.setButtonLabel("上传执行截图");
			llv.addView(countdownButton);
			countdownButton.getButton().setOnClickListener(new View.OnClickListener()
			{
				@Override
				@Instrumented
				public void onClick(View v)
				{
					VdsAgent.onClick(this, v);
					Log.d("PyqYifabuState", "click upload button..........");
					activity.startUploadActivity();
				}
			});
		}
	}

	public void onDestroy()
	{
		ServerTimeManager.getInstance().removeListener(this);
		activity = null;
	}

	@Override
	public void onTimeUpdate(long serverTime)
	{
		// The checks run in order, so each time falls into exactly one state.
		if (serverTime < startTime)
		{
			this.setState(WAIT_OPERATION);

		}
		else if (serverTime < endTime)
		{
			this.setState(OPERATION);

		}
		else
		{
			this.setState(T_OPERATION);
		}

		updateCountdown(serverTime);
	}

	private void updateCountdown(long serverTime)
	{
		// Nothing is drawn until the first time update has chosen a state.
		if (state == -1)
			return;

		if (state == WAIT_OPERATION)
		{
			// E.g. a server time of 3,600,000 with startTime 7,200,000 shows 3600 seconds until
			// upload opens.
			countdownButton.setContent(TimeTools.formatDurationClock((startTime - serverTime) / 1000) + "后上传执行截图");

			countdownButton.getButton().setEnabled(false);
		}
		else if (state == OPERATION)
		{
			countdownButton.setContent(TimeTools.formatDurationClock((endTime - serverTime) / 1000) + "后未上传执行截图，订单失败");
			countdownButton.getButton().setEnabled(true);

		}
		else
		{
			countdownButton.setContent("上传时间已过，不可提交");
			countdownButton.getButton().setEnabled(false);
			// Once the window has passed, the whole button group is hidden, not only disabled.
			activity.getButtonGroup().setVisibility(View.GONE);
		}
	}

	public void setState(int _state)
	{
		if (state != _state)
		{
			state = _state;
			this.onRefresh();
		}
	}
}
