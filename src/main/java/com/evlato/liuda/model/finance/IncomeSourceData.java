/*
 * Plain holder for one income source, its type code, amount and date.
 */
package com.evlato.liuda.model.finance;

public class IncomeSourceData {

	public String source = "";
	public int sourcetype = 0;
	public double income = 0.00;
	public String date = "";
}
