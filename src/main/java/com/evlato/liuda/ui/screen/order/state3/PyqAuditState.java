/*
 * Drives the order detail screen while the execution screenshot is under audit, using
 * publish_audit from the shared order detail and a deadline five hours after publishtime. onInit
 * fixes the deadline and subscribes to server time. Each onTimeUpdate, when publish_audit is 2,
 * picks state 1 (deadline still ahead) or 2 (deadline passed), and setState redraws the buttons
 * through onRefresh only when that state changes. updateCountdown then rewrites the countdown text
 * on every tick while state is 1, and onDestroy unsubscribes and drops the activity reference.
 */
package com.evlato.liuda.ui.screen.order.state3;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.control.ServerTimeManager;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.ui.customUI.buttons.FrameButton;
import com.evlato.liuda.ui.customUI.layouts.OrderCountdownButton;
import com.evlato.liuda.ui.customUI.layouts.orders.PyqFeedback;
import com.evlato.liuda.ui.screen.order.PyqOrderDetailActivity;
import com.evlato.liuda.utils.TimeTools;

/**
 * 表示订单已完成、执行截图待审核的状态。
 */
public class PyqAuditState implements ServerTimeManager.TimeListener, PyqStateHandler
{
	/**
	 * Upload deadline in epoch milliseconds, set in onInit.
	 */
	private long m_endTime;
	private PyqOrderDetailActivity activity;

	private OrderCountdownButton countdownButton;
	/**
	 * -1 until the first time update; 1 means the re-upload window is open and 2 means it has
	 * closed. It is only set while publish_audit is 2.
	 */
	private int state = -1;

	public PyqAuditState(PyqOrderDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onInit()
	{
		// publishtime is in seconds, so it is scaled to milliseconds before five hours are added;
		// e.g. publishtime 1000 gives 1,000,000 + 18,000,000 = 19,000,000 ms.
		m_endTime = OrderDetailManager.getInstance().getOrderDetail().publishtime * 1000L + 5 * 60 * 60 * 1000;

		// Listening starts before the request, so this state is already registered when server
		// time is asked for.
		ServerTimeManager.getInstance().addListener(this);
		ServerTimeManager.getInstance().requestServerTime();
	}

	@Override
	public void onConfirmed()
	{
		activity.clearFeedbackLayout();
		// Feedback is shown only when the confirm picture has a non-empty thumbnail; otherwise the
		// cleared layout stays empty.
		if (!OrderDetailManager.getInstance().getOrderDetail().confirmpic.thumbnail.equals(""))
		{
			PyqFeedback pf = new PyqFeedback(activity);
			activity.getFeedbackLayout().addView(pf);
			pf.setImage(OrderDetailManager.getInstance().getOrderDetail().confirmpic.thumbnail);
			pf.setImageList(OrderDetailManager.getInstance().getOrderDetail().listConfirmpic);
			pf.getImgFeedback().getIvArrow().setVisibility(View.INVISIBLE);
			if (OrderDetailManager.getInstance().getOrderDetail().publish_audit == 2)
			{
				// The reason text is added only for publish_audit 2, the same value that enables
				// re-upload in onRefresh.
				pf.setReason(OrderDetailManager.getInstance().getOrderDetail().reasonone);
			}
			pf.getImgFeedback().getIvImage().setOnClickListener(new View.OnClickListener()
			{

				@Override
				@Instrumented
				public void onClick(View v)
				{
					VdsAgent.onClick(this, v);
					activity.showBigImage(OrderDetailManager.getInstance().getOrderDetail().confirmpic.bmiddle);

				}
			});
		}
	}

	@Override
	public void onRefresh()
	{
		activity.clearButtonGroup();

		LinearLayout llv = activity.getButtonGroup();
		switch (OrderDetailManager.getInstance().getOrderDetail().publish_audit)
		{
		case 0:
			llv.setVisibility(View.VISIBLE);
			FrameButton tv = new FrameButton(activity);
			tv.setText("执行截图审核中，若审核未通过需重新上传");
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			llv.addView(tv);
			break;

		case 1:
			break;
		case 2:
			// state 1 only comes from onTimeUpdate, so for publish_audit 2 nothing is added before
			// the first server time arrives or after the deadline.
			if (state == 1)
			{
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
						activity.startUploadActivity();
					}
				});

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
			break;
		case 5:
			break;
		}
		Log.d("PyqYiwanchengState", "state :" + state + "     publish_audit： " + OrderDetailManager.getInstance().getOrderDetail().publish_audit);
	}

	public void onDestroy()
	{
		ServerTimeManager.getInstance().removeListener(this);
		activity = null;
	}

	@Override
	public void onTimeUpdate(long serverTime)
	{
		switch (OrderDetailManager.getInstance().getOrderDetail().publish_audit)
		{
		case 1:
			break;
		case 2: {
			long remainTime = m_endTime - serverTime;
			if (remainTime > 0)
			{
				setState(1);
			}
			else
			{

				setState(2);
			}
			break;
		}
		case 5:
			break;
		}
		Log.d("PyqYiwanchengState", "servertime:  " + serverTime + "   m_endTime: " + m_endTime + "   state :" + state);
		updateCountdown(serverTime);
	}

	private void setState(int _state)
	{
		if (state != _state)
		{
			state = _state;
			this.onRefresh();
		}
	}

	private void updateCountdown(long serverTime)
	{
		if (state == 1 && countdownButton != null)
		{
			// Remaining seconds until the deadline; e.g. a deadline of 19,000,000 and a server
			// time of 15,400,000 give 3600.
			countdownButton.setContent(TimeTools.formatDurationClock((m_endTime - serverTime) / 1000) + "后未上传执行截图，订单失败");
		}
	}
}
