/*
 * Runs the share window for an order: the share button is disabled before the time
 * TimeTools.startOfDay gives for starttime, enabled for the 24 hours after it, and then hidden.
 * onInit fixes the bounds and subscribes to server time. onTimeUpdate classifies each tick into a
 * state, and setState rebuilds the share and help buttons via onRefresh only when the state
 * changes. updateCountdown then updates the text and the button's enabled state on every tick.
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

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PyqShareState implements ServerTimeManager.TimeListener, PyqStateHandler
{
	/**
	 * Epoch milliseconds bounding the window, which runs from m_startTime inclusive to m_endTime
	 * exclusive.
	 */
	private long m_startTime, m_endTime;
	/**
	 * Readable year-month-day form of starttime, used in the log line.
	 */
	private String startDate;

	private PyqOrderDetailActivity activity;

	private static final int WAIT_OPERATION = 0;
	private static final int OPERATION = 1;
	private static final int T_OPERATION = 2;

	private OrderCountdownButton countdownButton;
	private int state = -1;

	public PyqShareState(PyqOrderDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onInit()
	{
		GregorianCalendar time = new GregorianCalendar();
		time.setTimeInMillis(OrderDetailManager.getInstance().getOrderDetail().starttime * 1000L);
		// starttime is in seconds and is scaled to milliseconds before TimeTools.startOfDay. The
		// end is exactly 24 hours later; e.g. a start of 0 gives an end of 86,400,000.
		m_startTime = TimeTools.startOfDay(OrderDetailManager.getInstance().getOrderDetail().starttime * 1000L);
		m_endTime = m_startTime + 24 * 60 * 60 * 1000;
		// Calendar months count from zero, hence the +1 to print the calendar month.
		startDate = time.get(Calendar.YEAR) + "-" + (time.get(Calendar.MONTH) + 1) + "-" + time.get(Calendar.DAY_OF_MONTH);

		// Listening starts before the request, so this state is registered when server time is
		// asked for.
		ServerTimeManager.getInstance().addListener(this);

		Log.d("PyqYijiedanState", "starttime:" + m_startTime + " endtime:" + m_endTime + " startdate:" + startDate);
		Log.d("PyqYijiedanState", new Date(ServerTimeManager.getInstance().getServerTime()).toString());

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
		showShareButton();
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
				activity.openWebPage("订单详情", "file:///android_asset/localHtml/pyqShareHelp.html");
			}
		});
	}

	public void onDestroy()
	{
		ServerTimeManager.getInstance().removeListener(this);
		activity = null;
	}

	@Override
	public void onTimeUpdate(long serverTime)
	{
		if (serverTime < m_startTime)
		{
			this.setState(WAIT_OPERATION);

		}
		else if (serverTime < m_endTime)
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
		// No text is drawn until the first time update has chosen a state.
		if (state == -1)
			return;

		if (state == WAIT_OPERATION)
		{
			countdownButton.setContent(TimeTools.formatDurationClock((m_startTime - serverTime) / 1000) + "后分享至朋友圈");
			countdownButton.getButton().setEnabled(false);

		}
		else if (state == OPERATION)
		{
			// E.g. an m_endTime of 86,400,000 and a server time of 82,800,000 show 3600 seconds
			// left.
			countdownButton.setContent(TimeTools.formatDurationClock((m_endTime - serverTime) / 1000) + "后未分享，订单失败");
			countdownButton.getButton().setEnabled(true);

		}
		else
		{
			countdownButton.setContent("分享时间已过，不可分享");
			countdownButton.getButton().setEnabled(false);
			// After the window closes, the whole button group is hidden.
			activity.getButtonGroup().setVisibility(View.GONE);
		}
	}

	public void showShareButton()
	{
		// Only the handler the activity currently uses adds its button, so a replaced state cannot
		// draw onto the screen.
		if (activity.getStateHandler() == this)
		{

			LinearLayout llv = activity.getButtonGroup();
			llv.setVisibility(View.VISIBLE);

			countdownButton = new OrderCountdownButton(activity);
			countdownButton.setButtonLabel("分享至朋友圈");

			llv.addView(countdownButton);
			countdownButton.getButton().setOnClickListener(new View.OnClickListener()
			{
				@Override
				@Instrumented
				public void onClick(View v)
				{
					VdsAgent.onClick(this, v);
					Log.d("PyqYijiedanState", "click share button..........");
					activity.shareOrderToMoments();
				}
			});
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
