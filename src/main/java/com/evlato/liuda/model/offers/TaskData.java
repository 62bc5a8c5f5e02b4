/*
 * Holds one task list entry with price, count, expiry and titles; copy() overwrites all ten fields
 * from another entry.
 */
package com.evlato.liuda.model.offers;

public class TaskData {

	public String id = "";
	public String image = "";
	public String name = "";
	public String type = "";
	public String num = "";
	public String price = "";
	public long expire = 0;
	public String typeName = "";
	public String showTitle = "";
	public String personTitle = "";
	
	public void copy(TaskData t){
		id = t.id;
		image = t.image;
		name = t.name;
		type = t.type;
		num = t.num;
		price = t.price;
		expire = t.expire;
		typeName = t.typeName;
		showTitle = t.showTitle;
		personTitle = t.personTitle;
	}
}
