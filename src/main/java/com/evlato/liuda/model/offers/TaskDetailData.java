/*
 * Holds a task's full detail, including labels, credit level, appeal and comment codes and a
 * linked order. copy() takes every scalar field and builds a fresh order holding only the source
 * order's id and expire, while clear() resets the scalars but keeps orderData as it is.
 */
package com.evlato.liuda.model.offers;

public class TaskDetailData {
	
	public String id = "";
	public String image = "";
	public String name = "";
	public String type = "";
	public String num = "";
	public String price = "";
	public String type_name = "";
	public String level = "";
	public String days = "";
	public String safe = "";
	public String descript = "";
	public String task_type = "";
	public String[] label = null;
	public String task_process_remark = "";   //任务流程备注
	public String task_remark = "";   //任务备注
	public String credit_level = "0";      //被推送达人等级。0:不限制等级，1:限制信用等级
	public int appeal_status = 0;          //appeal_status：申诉状态；0：未申诉 1：已申诉：；2：申诉中；3申诉成功
	public int comment_status = 0;        //comment_status：评论状态；0：未评论；1：已评论；

	public OrderData orderData = null;
	
	public void copy(TaskDetailData t){
		id = t.id;
		image = t.image;
		name = t.name;
		type = t.type;
		num = t.num;
		price = t.price;
		type_name = t.type_name;
		level = t.level;
		days = t.days;
		safe = t.safe;
		descript = t.descript;
		task_type = t.task_type;
		// A new OrderData is built so this object never shares the source's order; only id and
		// expire carry over, and the source's orderData must be non-null or the next read throws
		// NullPointerException.
		orderData = new OrderData();
		orderData.id = t.orderData.id;
		orderData.expire = t.orderData.expire;
		// The label array itself is shared with the source.
		label = t.label;
		credit_level = t.credit_level;
		task_process_remark = t.task_process_remark;
		task_remark = t.task_remark;
		comment_status = t.comment_status;
		appeal_status = t.appeal_status;
	}
	
	public void clear(){
		id = "";
		image = "";
		name = "";
		type = "";
		num = "";
		price = "";
		type_name = "";
		level = "";
		days = "";
		safe = "";
		descript = "";
		task_type = "";
		label = null;
		credit_level = "0";      //被推送达人等级。0:不限制等级，1:限制信用等级 ; 默认0
		task_process_remark = "";
		task_remark = "";
		appeal_status = 0;
		comment_status = 0;
	}
}
