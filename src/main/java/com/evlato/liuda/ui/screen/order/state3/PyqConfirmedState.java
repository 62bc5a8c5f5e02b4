/*
 * Shows the confirmation screenshot feedback for a confirmed order and clears the button group on
 * refresh. onInit and onDestroy do nothing, and this state holds no timer.
 */
package com.evlato.liuda.ui.screen.order.state3;

import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.control.app1.order.OrderDetailManager;
import com.evlato.liuda.ui.customUI.layouts.orders.PyqFeedback;
import com.evlato.liuda.ui.screen.order.PyqOrderDetailActivity;

public class PyqConfirmedState implements	PyqStateHandler
{
	private PyqOrderDetailActivity activity;
	
	public PyqConfirmedState(PyqOrderDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onInit()
	{
	
	}

	@Override
	public void onConfirmed()
	{
		activity.clearFeedbackLayout();
		// Unlike the audit state, this checks only that confirmpic is present, not that its
		// thumbnail is non-empty.
		if(OrderDetailManager.getInstance().getOrderDetail().confirmpic != null)
		{			
			PyqFeedback pf = new PyqFeedback(activity);
    		activity.getFeedbackLayout().addView(pf);
    		pf.setImage(OrderDetailManager.getInstance().getOrderDetail().confirmpic.thumbnail);
    		pf.setImageList(OrderDetailManager.getInstance().getOrderDetail().listConfirmpic);
    		pf.getImgFeedback().getIvArrow().setVisibility(View.INVISIBLE);
    		// The reason text appears only when publish_audit is 2.
    		if(OrderDetailManager.getInstance().getOrderDetail().publish_audit == 2)
    		{
    			pf.setReason(OrderDetailManager.getInstance().getOrderDetail().reasonone);
    		}
    		// Tapping the thumbnail opens the bmiddle version of the picture, which is read from
    		// the order detail at click time rather than at setup.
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
		// No buttons are added, so the group stays empty in this state.
		activity.clearButtonGroup();
		Log.d("GzhOrderDetailActivity", "gzh error state show button group...");
	}

	public void onDestroy()
	{
		
	}
	
}
