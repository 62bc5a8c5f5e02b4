/*
 * Holds one task in the task square list: name, image, type, count, price, end time in
 * milliseconds, tag name, titles, recommendation flag, credit level and labels. copy takes every
 * field from another instance.
 */
package com.evlato.liuda.model.tasksquare;

public class TaskData {
    public String id = ""; // 任务id
    public String image = ""; // image
    public String name = ""; // 名字
    public String type = ""; // 类型
    public String num = "";
    public String price = "";
    public long expire = 0; // 结束的时间戳   单位是ms
    public String typeName = ""; // tag名
    public String showTitle = "";
    public String personTitle = "";
    public int recommending = 0; // 是否推荐
    public String  credit_level = "";//信用指数
    public String[] label = null; // 任务标签
    public String robed = "";
    public String quota = "";

    /**
     * label is an array and is assigned by reference, so both instances share the same array
     * afterwards.
     */
    public void copy(TaskData d){
        id = d.id;
        image = d.image;
        name = d.name;
        type = d.type;
        num = d.num;
        price = d.price;
        expire = d.expire;
        typeName = d.typeName;
        showTitle = d.showTitle;
        personTitle = d.personTitle;
        recommending = d.recommending;
        credit_level = d.credit_level;
        label = d.label;
        robed = d.robed;
        quota = d.quota;

    }

}
