/*
 * Describes one task as public fields; the string fields start as null, status starts at 1, and
 * type is meant to match one of the two constants below.
 */
package com.evlato.liuda.model;

public class ZSTaskData {
    public String id;
    public String mediaid;
    public String taskname;
    public String createday;
    public String taskid;
    public String orderid;
    public String price;
    public String clickprice;
    public String task_pic;

    public int status = 1;
    public int type;
    /**
     * These constants are plain ints; nothing here restricts type to them.
     */
    public static final int ZHI_FA_TYPE = 1;
    public static final int ZHUAN_FA_TYPE = 2;
}
