/*
 * Holds one row of an income ranking; clear() restores the defaults and copy() overwrites all six
 * fields from another row.
 */
package com.evlato.liuda.model.newRanks;

public class IncomeRankData {

	public String id = "";
	/**
	 * rank starts at 0 here, while InviteRankData starts its rank at -1.
	 */
	public int rank = 0;
	public String avatar = "";
	public String name = "";
	public String income = "";
	public String bonus = "";
	
	public void clear(){
		id = "";
		rank = 0;
		avatar = "";
		name = "";
		income = "";
		bonus = "";
	}
	
	public void copy(IncomeRankData i){
		id 		= i.id		 	;
		rank 	= i.rank 		;
		avatar 	= i.avatar 	;
		name 	= i.name 		;
		income 		= i.income 		;
		bonus 	= i.bonus 		;
	}
}
