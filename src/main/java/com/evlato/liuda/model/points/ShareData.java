/*
 * Plain holder for share content: numeric id, title, description and picture.
 */
package com.evlato.liuda.model.points;

public class ShareData {
		public int id = 0;
		public String title = "";
		public String desc = "";
		public String pic = "";
}
