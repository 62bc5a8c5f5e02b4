/*
 * A plain row holder whose only logic is compare, the Orderable ordering by id that BinarySearch
 * relies on; selected starts false and name starts as "".
 */
package com.evlato.liuda.model;

import com.evlato.liuda.utils.search.Orderable;

/**
 * One row of a single-choice list (types, careers, live classes, sort orders ...): its id, name
 * and whether it is chosen. Lists are kept in ascending id order for BinarySearch.
 */
public class SelectListData implements Orderable {
    private int id;
    private String name = "";
    private boolean selected = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compare(Orderable orderable) {
        // Returns 1 when this id is smaller, -1 when it is larger and 0 when they are equal: row 3
        // compared with row 5 gives 1. The cast requires the argument to be a SelectListData,
        // otherwise a ClassCastException is thrown.
        return this.id > ((SelectListData) orderable).id ? -1 : (this.id < ((SelectListData) orderable).id ? 1 : 0);
    }
}
