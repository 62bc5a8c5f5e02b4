/*
 * Holds the id, display name and selected flag of one menu row behind plain getters and setters;
 * id and name stay null and selected false until set.
 */
package com.evlato.liuda.model.app2.common;

/**
 * One row of a single-choice menu (MyOrderActivity's filter menus): the item's id and name, and
 * whether it is the chosen one.
 */
public class SelectListData {
    private String id;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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
}
