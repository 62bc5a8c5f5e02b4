/*
 * Groups the content items shown for one media account, with the list null until assigned and
 * expire starting at 0.
 */
package com.evlato.liuda.model;

import java.util.List;

public class ZSTaskDocData {
    public String platid;
    public String avatar;
    public String media_nick;
    public String time;
    public List<ZSTaskDocContData> content;
    public long expire = 0;
}
