/*
 * Holds one news item with optional video details; copy() overwrites all eleven fields from
 * another item, including style and the three video fields.
 */
package com.evlato.liuda.model.news;

public class NewsData {

	public String id = "";
	public int style = 0;
	public String title = "";
	public String pic = "";
	public String nick = "";
	public String tag = "";
	public String readNum = "";
	public String url = "";
	public String video_url = "";
	/**
	 * Starts as "1" rather than empty, so an item that is never filled from data still carries
	 * that type.
	 */
	public String video_type = "1";
	public String video_time = "";
	
	public NewsData(){}
	
	public void copy(NewsData n){
		id		= n.id;
		style	= n.style;
		title	= n.title;
		pic		= n.pic;
		nick	= n.nick;
		tag		= n.tag;
		readNum	= n.readNum;
		url		= n.url;
		video_url = n.video_url;
		video_type = n.video_type;
		video_time = n.video_time;
	}
}
