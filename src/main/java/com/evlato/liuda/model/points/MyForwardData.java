/*
 * Holds one forward order made by the user: the forwarder's text, points, order state and reason,
 * the forwarded post's content and pictures, pay type and repost figures. copy() takes all
 * seventeen fields from another instance.
 */
package com.evlato.liuda.model.points;

import com.evlato.liuda.model.common.ImageData;

import java.util.List;

public class MyForwardData {

	public String id = "";
	public String my_nick = "";
	public String my_icon = "";
	public String time = "";
	public String forward_content = "";   //转发内容
	public String points = "";
	public String state = "";                       //订单状态 0审核中，1转发中，2通过，3驳回，4过期
	public String state_name = "";               //订单状态文字。
	public List<ImageData> pic = null;
	public String nick = "";
	public String content = "";          //文章内容
	public String weiboUrl = "";
	public String reason = "";               //订单驳回原因或过期原因
	public int paytype = 1; //支付方式  1:红豆  2:余额
	public String reposts = "";  //阅读数，转发量，转发成功才会有值
	public String taskid = "";
	public int plattype = 0;

	
	public void copy(MyForwardData m){
		id = m.id;
		my_nick = m.my_nick;
		my_icon = m.my_icon;
		time = m.time;
		forward_content = m.forward_content;
		points = m.points;
		state = m.state;
		state_name = m.state_name;
		// The picture list is shared with the source rather than copied, so adding or removing
		// images through either object affects both.
		pic = m.pic;
		nick = m.nick;
		content = m.content;
		weiboUrl = m.weiboUrl;
		reason = m.reason;
		paytype = m.paytype;
		reposts = m.reposts;
		taskid = m.taskid;
		plattype = m.plattype;
	}
}
