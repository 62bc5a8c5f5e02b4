/*
 * Holds one points record's id, name, time and point text; copy() overwrites all four fields.
 */
package com.evlato.liuda.model.points;

public class PointListData {

	public String id = "";
	public String name = "";
	public String time = "";
	public String point = "";
	
	public void copy(PointListData p){
		id = p.id;
		name = p.name;
		time = p.time;
		point = p.point;
	}
}
