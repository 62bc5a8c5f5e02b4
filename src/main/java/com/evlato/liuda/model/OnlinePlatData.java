/*
 * Holds one platform's id, name, id label, icon and link, with toString and copy covering all five
 * fields.
 */
package com.evlato.liuda.model;

public class OnlinePlatData {

    /**
     * These fields have no default, so they stay null until set and toString then prints "null"
     * for them.
     */
    public String id; //"平台id",
    public String platName; //平台名称",
    public String platIdLabel; //"id标签",
    public String icon; //"icon",
    public String url; //跳转到平台 提交资料的链接

    @Override
    public String toString() {
        return "OnlinePlatData{" +
                "id='" + id + '\'' +
                ", platName='" + platName + '\'' +
                ", platIdLabel='" + platIdLabel + '\'' +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public void copy(OnlinePlatData d){
        this.id = d.id;
        this.platName = d.platName;
        this.platIdLabel = d.platIdLabel;
        this.icon = d.icon;
        this.url = d.url;
    }
}
