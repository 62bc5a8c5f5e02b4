/*
 * Holds one income entry with its payee uid, an expand flag and an optional list of per-source
 * parts; clear() restores every field to its initial value, setting subList back to null rather
 * than emptying it.
 */
package com.evlato.liuda.model.finance;

import java.util.List;

public class IncomeData {

	public double income = 0.00;
	public String date = "";
	public String payeeuid = "";//提现接口调用的时候传给服务器的uid
	public boolean isExpand = false;
	public List<IncomeSourceData> subList = null;
	
	public void clear(){
		income = 0.00;
		date = "";
		payeeuid = "";
		isExpand = false;
		subList = null;
	}
}
