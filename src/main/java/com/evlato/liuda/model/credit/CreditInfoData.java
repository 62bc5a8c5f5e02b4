/*
 * Holds eight credit-related text fields that start empty; clear() sets each one back to an empty
 * string so the same instance can be refilled.
 */
package com.evlato.liuda.model.credit;

public class CreditInfoData {

	public String credit = "";
	public String level = "";
	public String totalnum = "";
	public String fnum = "";
	public String snum = "";
	public String rule = "";
	public String task1 = "";
	public String task2 = "";
	
	public void clear(){
		credit = "";
		level = "";
		totalnum = "";
		fnum = "";
		snum = "";
		rule = "";
		task1 = "";
		task2 = "";
	}
}
