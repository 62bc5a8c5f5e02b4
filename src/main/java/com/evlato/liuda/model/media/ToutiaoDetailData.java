/*
 * Holds a status, a reason and two prices for platform type 5; clear() resets those four fields
 * but leaves plattype at 5.
 */
package com.evlato.liuda.model.media;

public class ToutiaoDetailData {

	public int plattype = 5;
	
	public String status = "";
	public String reason = "";
	
	public double price = 0.00;
	public double oneself_price = 0.00;
	
	public void clear() {
		status = "";
		reason = "";
		price = 0.00;
		oneself_price = 0.00;
	}
}
