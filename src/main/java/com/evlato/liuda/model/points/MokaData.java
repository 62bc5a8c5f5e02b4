/*
 * Holds id, name, tags, brands, description and picture text; copy() overwrites all six fields
 * from another instance.
 */
package com.evlato.liuda.model.points;

public class MokaData {

	public String id = "";
	public String name = "";
	public String tags = "";
	public String brands = "";
	public String desc = "";
	public String pic = "";
	
	public void copy(MokaData m){
		id = m.id;
		name = m.name;
		tags = m.tags;
		brands = m.brands;
		desc = m.desc;
		pic = m.pic;
	}
}
