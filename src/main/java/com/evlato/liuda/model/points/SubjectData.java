/*
 * Holds a selectable subject; copy() takes id and name but leaves isSelected unchanged.
 */
package com.evlato.liuda.model.points;

import com.evlato.liuda.utils.search.Orderable;

public class SubjectData implements Orderable{

	public int id = 0;
	public String name = "";
	public boolean isSelected = false;
	
	public void copy(SubjectData s){
		id = s.id;
		name = s.name;
	}

	/**
	 * Returns -1 when this id is larger, e.g. ids 5 against 3 give -1, 3 against 5 give 1 and
	 * equal ids give 0; an argument that is not a SubjectData throws ClassCastException.
	 */
	@Override
	public int compare(Orderable obj) {
		return (this.id > ((SubjectData)obj).id) ? -1 : (this.id < ((SubjectData)obj).id) ? 1 : 0;
	}
}
