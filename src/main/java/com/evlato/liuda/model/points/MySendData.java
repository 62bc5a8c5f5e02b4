/*
 * Holds one post the user sent, with join counts and a joins list, points, audit time, sync flag,
 * pay type and read and repost figures; copy() takes every field from another instance.
 */
package com.evlato.liuda.model.points;

import com.evlato.liuda.model.common.ImageData;

import java.util.ArrayList;
import java.util.List;

public class MySendData {

	public String id = "";
	public String state = "";
	public String state_name = "";
	public List<ImageData> pic = null;
	public String nick = "";
	public String avatar = "";
	public String content = "";
	public int totalJoin = 0;
	public int joinNum = 0;
	public List<String> joins = new ArrayList<String>();
	public String points = "";
	public String percent = "";
	public String time = "";
	public String follower = "";
	public long audittime = 0;
	public int is_record = 0;   //0为不同步，1为同步
	public int paytype = 1; //支付类型 1:红豆 2:余额
	public String reads = "";  //点击数，正在转发中或者状态为2才有
	public String reposts = "";  //转发量，状态为2才有
	public int plattype = 0;
	public int repostnum = 0;
	
	public void copy(MySendData m){
		id = m.id;
		state = m.state;
		state_name = m.state_name;
		// Unlike joins, the picture list is shared with the source.
		pic = m.pic;
		nick = m.nick;
		content = m.content;
		totalJoin = m.totalJoin;
		// joins is copied into a new list so later changes to either list stay separate; a null
		// source list keeps this object's current list instead of clearing it.
		if(m.joins != null){
			joins = new ArrayList<String>(m.joins);
		}
		points = m.points;
		percent = m.percent;
		time = m.time;
		avatar = m.avatar;
		joinNum = m.joinNum;
		follower = m.follower;
		audittime = m.audittime;
		is_record = m.is_record;
		paytype = m.paytype;
		reads = m.reads;
		reposts = m.reposts;
		plattype = m.plattype;
		repostnum = m.repostnum;
	}
	
}
