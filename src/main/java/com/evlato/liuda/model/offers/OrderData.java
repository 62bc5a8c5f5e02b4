/*
 * Holds one order's status, expiry, pictures, personal fields, rejection reason and the appeal and
 * comment codes, and formats them into a single brace-wrapped string.
 */
package com.evlato.liuda.model.offers;

import java.util.List;

public class OrderData {

	public String id = "";
	public String status = "";
	public String status_name = "";
	public long expire = 0;
	public List<String> pics = null;
	public String name = "";
	public String sex = "";
	public String age = "";
	public String province = "";
	public String reason = "";    //reason ：驳回理由，如果订单驳回原因非空，在我的任务列表(未通过)界面展示以蓝色小红感叹号开始是否展示以最上方驳回理由为准
	public int appeal_status = 0;    //appeal_status：申诉状态；0：未申诉 1：已申诉：；2：申诉中；3申诉成功
	public int comment_status = 0;   //comment_status：评论状态；0：未评论；1：已评论；
	
	@Override
	public String toString() {
		// Joins each field as name:value with commas and ends with ",}"; pics prints through
		// List.toString, or as null when unset, e.g.
		// {id:7,expire:0,status:,...,pics:null,...,comment_status:0,}.
		return "{id:" + id
				+ ",expire:" + expire
				+ ",status:" + status 
				+ ",status_name:" + status_name
				+ ",pics:" + pics 
				+ ",name:" + name
				+ ",sex:" + sex
				+ ",age:" + age
				+ ",province:" + province
				+ ",reason:" + reason
				+ ",appeal_status:" + appeal_status
				+ ",comment_status:" + comment_status
				+ ",}";
	}
}
