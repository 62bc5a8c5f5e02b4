/*
 * Plain holder of a count with a platform's name, type and class id.
 */
package com.evlato.liuda.model;

public class MediaUserData {

    public int count = 0;
    public String platname = "";
    public int plattype = 0;
    public int classid = 0;
}
