/*
 * Holds one invited user's id, avatar, name and two income strings; copy() overwrites all five
 * fields from another instance.
 */
package com.evlato.liuda.model.invites;

public class InviteData {

	public String id;
	public String avatar;
	public String username;
	public String income;
	public String expected;
	
	public void copy(InviteData i){
		id 			= i.id;
		avatar 		= i.avatar;
		username 	= i.username;
		income		= i.income;
		expected 	= i.expected;
	}
}
