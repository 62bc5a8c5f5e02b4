/*
 * Holds one joiner entry with id, image, nick, description and post url; copy() overwrites all
 * five fields.
 */
package com.evlato.liuda.model.points;

public class MySendJoinData {

	public String id = "";
	public String image = "";
	public String nick = "";
	public String desp = "";
	public String weibo_url = "";
	
	public void copy(MySendJoinData m){
		id = m.id;
		image = m.image;
		nick = m.nick;
		desp = m.desp;
		weibo_url = m.weibo_url;
	}
}
