/*
 * Pairs a media class code with its name; copy() takes both from another instance.
 */
package com.evlato.liuda.model.points;

public class HutuiSortData {

	public String mediaclass = "";
	public String mediaclassname = "";
	
	public void copy(HutuiSortData h){
		mediaclass = h.mediaclass;
		mediaclassname = h.mediaclassname;
	}
}
