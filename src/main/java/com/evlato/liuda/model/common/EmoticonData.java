/*
 * One emoticon with id, name and resource, ordered by id through Orderable.
 */
package com.evlato.liuda.model.common;

import com.evlato.liuda.utils.search.Orderable;

/**
 * 表情数据
 */
public class EmoticonData implements Orderable {

    public int id;
    public String name;
    public String resource;

    @Override
    public int compare(Orderable orderable) {
        // Descending order: ids 5 and 2 give -1, so the larger id comes first.
        return this.id > ((EmoticonData) orderable).id ? -1 : (this.id < ((EmoticonData) orderable).id ? 1 : 0);
    }

    @Override
    public String toString() {
        return "{id=" + this.id + "\tname=" + this.name + "\tresource=" + this.resource + "}";
    }
}
