/*
 * Holds one of the user's tasks with status, wait and publish times and labels; copy() takes every
 * field from another instance.
 */
package com.evlato.liuda.model.offers;

public class MyTaskData {

	public String id;
	public String image;
	public String name;
	public String type;
	public String price;
	public String typeName;
	public String statusName;
	public String status;
	public long waittime;
	public long publishtime;
	public String taskId;
	public String reason = "";
	public String[] label = null;
	
	public void copy(MyTaskData m){
		id = m.id;
		image = m.image;
		name = m.name;
		type = m.type;
		price = m.price;
		typeName = m.typeName;
		statusName = m.statusName;
		status = m.status;
		waittime = m.waittime;
		publishtime = m.publishtime;
		taskId = m.taskId;
		reason = m.reason;
		// The label array is shared with the source, not cloned, so changing its elements shows in
		// both instances.
		label = m.label;
	}
}
