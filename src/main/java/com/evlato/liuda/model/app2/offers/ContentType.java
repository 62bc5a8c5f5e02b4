/*
 * Holds an id, name and remark. clear restores the constructor's defaults, empty strings and id 0,
 * and copy takes all three fields from another instance.
 */
package com.evlato.liuda.model.app2.offers;

public class ContentType {
    public String remark ;
    public int id ;
    public String name ;

    public ContentType() {
        remark = "";
        id = 0;
        name = "";
    }

    public void clear() {
        remark = "";
        id = 0;
        name = "";
    }

    public void copy(ContentType targetData) {
        this.remark = targetData.remark;
        this.id = targetData.id;
        this.name = targetData.name;
    }
    
}
