/*
 * Holds a work's title and picture address, both defaulting to empty.
 */
package com.evlato.liuda.model;

public class VideoWorksData {

    public String title = "";//":"标题",
    public String pic = "";//图片地址
}
