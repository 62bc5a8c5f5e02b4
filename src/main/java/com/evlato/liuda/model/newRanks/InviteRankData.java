/*
 * Holds one invite ranking row; rank starts at -1 and num and points start at a placeholder text,
 * and clear() restores exactly those defaults.
 */
package com.evlato.liuda.model.newRanks;

public class InviteRankData {

	public int rank = -1;
	public String avatar = "";
	public String name = "";
	public String num = "无";
	public String points = "无";
	
	public void clear(){
		rank 	= -1;
		avatar 	= "";
		name 	= "";
		num 	= "无";
		points 	= "无";
	}
}
