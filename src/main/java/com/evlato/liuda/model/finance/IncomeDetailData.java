/*
 * Holds one income record tied to a task and an order, with platform and source type codes;
 * clear() returns all nine fields to their initial values.
 */
package com.evlato.liuda.model.finance;

public class IncomeDetailData {

	public String taskid = "";
	public String orderid = "";
	public String taskname = "";
	public int plattype = 0; //1:微博， 2：微信， 3:直播
	public String paydate = "";
	public double income = 0.00;
	public String type = "";
	public String name = "";
	public int sourceType = 0;                     // 收益类型；1：转发任务收益；2：推广收益

	public void clear(){
		taskid = "";
		orderid = "";
		taskname = "";
		plattype = 0;
		paydate = "";
		income = 0.00;
		type = "";
		name = "";
		sourceType = 0;
	}
}
