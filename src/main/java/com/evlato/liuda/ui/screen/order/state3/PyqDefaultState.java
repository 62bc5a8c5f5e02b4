/*
 * Fallback state that clears the feedback layout and, on refresh, clears the button group and then
 * shows it. It has no timer and does no data lookup.
 */
package com.evlato.liuda.ui.screen.order.state3;

import com.evlato.liuda.ui.screen.order.PyqOrderDetailActivity;

public class PyqDefaultState implements PyqStateHandler
{
	private PyqOrderDetailActivity activity = null;

	public PyqDefaultState(PyqOrderDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onInit() {
		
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
		
		activity.showButtonGroup();
	}

	public void onDestroy()
	{
		activity = null;
	}
}
