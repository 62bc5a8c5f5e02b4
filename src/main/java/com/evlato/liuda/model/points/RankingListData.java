/*
 * Plain holder for a ranking list entry's text fields, all starting empty.
 */
package com.evlato.liuda.model.points;

public class RankingListData {
	
	public String title="";  		/* 标题 */
	public String introduce="";  		/* 简介 */
	public String pic="";			/* 图片串 */
	public String date="";  		/* 发表时间 */
}
