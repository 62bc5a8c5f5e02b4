/*
 * Holds one task record with content, pictures, join data, like counts, video fields, original
 * price and a top flag. copy() takes every field from another instance, copying joins into a new
 * list but sharing pic and joinDatas, and toString() prints the scalar fields.
 */
package com.evlato.liuda.model.points;

import com.evlato.liuda.model.common.ImageData;

import java.util.ArrayList;
import java.util.List;

public class OtherSendData {

	/**
	 * Code values for the paytype field; paytype defaults to 1, the value of PAY_TYPE_HUTUI.
	 */
	public static final int PAY_TYPE_HUTUI = 1;
	public static final int PAY_TYPE_YC = 2;

	public String id = "";
	public String state = "";
	public String state_name = "";
	public List<ImageData> pic = null;
	public String nick = "";
	public String content = "";
	public String time = "";
	public int totalJoin = 0;
	public List<String> joins = new ArrayList<String>();
	public String points = "";
	public String percent = "";
	public int per = 0;  // 转发任务的转发百分比  （int类型)
	public String weiboUrl = "";
	public int joinNum = 0;
	public String avatar = "";
	public String class_name = "";
	public int like_count = 0;
	public int is_like = 0;
	public int type = 0;  //0:转发任务  1:点赞任务
	public int paytype = 1;   //支付类型 1:红豆 2:余额
	public int is_video = 0; //0:静态，1:视频 2:gif;
	public String video_pic = ""; //视频截图
	public String video_url = ""; //视频url
	public String original_price = ""; //原始价格
	public int original_status = 0;// 原创供稿；0不是；1是
	public int is_top = 0; //是否是推置顶顶任务
	public String task_url=  ""; //任务链接
	public int plattype = 0;

	/**
	 * Stays null until assigned, and copy() passes on the source's list object itself.
	 */
	public List<OtherSendJoinData> joinDatas = null;
	
	public void copy(OtherSendData o){
		id = o.id;
		state = o.state;
		state_name = o.state_name;
		pic = o.pic;
		nick = o.nick;
		content = o.content;
		time = o.time;
		totalJoin = o.totalJoin;
		// A new list is made so edits to joins in either object stay separate; when the source's
		// joins is null this object keeps its current list.
		if(o.joins != null){
			joins = new ArrayList<String>(o.joins);
		}
		points = o.points;
		percent = o.percent;
		per = o.per;
		weiboUrl = o.weiboUrl;
		joinNum = o.joinNum;
		avatar = o.avatar;
		class_name = o.class_name;
		joinDatas = o.joinDatas;
		type = o.type;
		paytype = o.paytype;
		like_count = o.like_count;
		is_like = o.is_like;
		is_video = o.is_video;
		video_pic = o.video_pic;
		video_url = o.video_url;
		original_price = o.original_price;
		original_status = o.original_status;
		is_top = o.is_top;
		task_url = o.task_url;
		plattype = o.plattype;
	}

	@Override
	public String toString() {
		// Lists each scalar field as name=value, putting most values in single quotes, and leaves
		// out pic, joins and joinDatas, e.g. OtherSendData{id='12', state='2', ...}.
		return "OtherSendData{" +
				"id='" + id + '\'' +
				", state='" + state + '\'' +
				", state_name='" + state_name + '\'' +
				", nick='" + nick + '\'' +
				", content='" + content + '\'' +
				", time='" + time + '\'' +
				", totalJoin=" + totalJoin +
				", points='" + points + '\'' +
				", percent='" + percent + '\'' +
				", per=" + per +
				", weiboUrl='" + weiboUrl + '\'' +
				", joinNum=" + joinNum +
				", avatar='" + avatar + '\'' +
				", class_name='" + class_name + '\'' +
				", like_count=" + like_count +
				", is_like=" + is_like +
				", type=" + type +
				", paytype=" + paytype +
				", is_video=" + is_video +
				", video_pic='" + video_pic + '\'' +
				", video_url='" + video_url + '\'' +
				", is_top='" + is_top + '\'' +
				", task_url='" + task_url + '\'' +
				", plattype='" + plattype + '\'' +
				", original_price='" + original_price + '\'' +
				", original_status=" + original_status +
				'}';
	}
}
