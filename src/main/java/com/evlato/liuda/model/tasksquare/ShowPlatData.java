/*
 * Holds one platform account on a detail page: icon, link, and fans, follow and post figures with
 * their tags.
 */
package com.evlato.liuda.model.tasksquare;

public class ShowPlatData {
    public String id = "";
    public String icon = "";
    public String url = "";
    public String fans = "";
    public String follow = "";
    public String post = "";
    public String fans_tag = "";
    public String follow_tag = "";
    public String post_tag = "";

}
