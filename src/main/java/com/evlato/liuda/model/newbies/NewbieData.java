/*
 * Pairs a version string with a value; the one-argument constructor leaves value empty.
 */
package com.evlato.liuda.model.newbies;

public class NewbieData {

	public String version = "";
	public String value = "";
	
	public NewbieData(String version){
		this.version = version;
	}
	
	public NewbieData(String version, String value){
		this.version = version;
		this.value = value;
	}
}
