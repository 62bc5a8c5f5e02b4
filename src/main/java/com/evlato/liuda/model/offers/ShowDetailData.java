/*
 * Holds a person's showcase detail: profile text, video state, privacy flag and lists of
 * platforms, posts and pictures; clear() resets each scalar and empties the three lists in place.
 */
package com.evlato.liuda.model.offers;

import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.tasksquare.ShowPlatData;
import com.evlato.liuda.model.tasksquare.WeiboData;

import java.util.ArrayList;
import java.util.List;

public class ShowDetailData {
		
	public String id="";
	public String taskname="";
	public String person_intro_title="";		//个人简介标题
	public String person_pic="";						//个人头像
	public int isvideo=0;							//    视频状态；0：没有视频；1：有视频；2：正在配置；3：绿网审核中
	public String person_video="";					//    视频地址
	public String person_video_pic="";					//    视频预览图
	public String person_category="";					//    领域标签用‘,’分开
	public String person_intro_content="";		//个人简介分为‘简介’、‘传播效果’、‘合作过的品牌’三部分用@和#分开
	public int order_priv=0;		//隐私状态 0:不隐藏信息，1:隐藏信息。
	
	public List<ShowPlatData> platDatas = new ArrayList<ShowPlatData>();
	
	public List<WeiboData> weiboDatas = new ArrayList<WeiboData>();
	
	public List<ImageData> picDatas = new ArrayList<ImageData>();
	
	public void copy(ShowDetailData s){
		this.id=s.id;
		taskname=s.taskname;
		person_intro_title=s.person_intro_title;
		person_pic=s.person_pic;
		isvideo=s.isvideo;
		person_video=s.person_video;
		person_video_pic=s.person_video_pic;
		person_category=s.person_category;
		person_intro_content=s.person_intro_content;
		order_priv=s.order_priv;
		// The source's list objects are assigned rather than copied, so after copy() both objects
		// share the three lists and a later clear() on either one empties them for both.
		platDatas = s.platDatas;
		weiboDatas = s.weiboDatas;
		picDatas = s.picDatas;
	}
	
	public void clear(){
		this.id="";
		taskname="";
		person_intro_title="";
		person_pic="";
		isvideo=0;
		person_video="";
		person_video_pic="";
		person_category="";
		person_intro_content="";
		order_priv=0;   //是否隐藏账号信息，0；不隐藏。1：隐藏
		// Empties the existing lists instead of replacing them, which throws NullPointerException
		// if an earlier copy() took a null list from its source.
		platDatas.clear();
		weiboDatas.clear();
		picDatas.clear();
	}
}
