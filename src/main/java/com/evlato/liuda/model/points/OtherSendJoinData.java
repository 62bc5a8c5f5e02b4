/*
 * Holds one joiner of a sent task with points text and a creation timestamp; copy() overwrites all
 * six fields from another instance.
 */
package com.evlato.liuda.model.points;

public class OtherSendJoinData {

	public String id = "";
	public String image = "";
	public String nick = "";
	public String desp = "";
	public String points = "";
	public long ocreatetime = 0;
	
	public void copy(OtherSendJoinData o){
		id = o.id;
		image = o.image;
		nick = o.nick;
		desp = o.desp;
		points = o.points;
		ocreatetime = o.ocreatetime;
	}
}
