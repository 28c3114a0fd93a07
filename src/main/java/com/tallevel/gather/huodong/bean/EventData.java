/*
 * Plain data holder for one event as returned by the server, with public fields read directly (for
 * example by the list adapter) and a toString for logging.
 */
package com.tallevel.gather.huodong.bean;

/**
 * 活动信息
 *
 */
public class EventData {
	
	public int event_id; 	
	public String event_title;   
	public String event_pic;  	 
	public String event_summary;	//活动简介
	public String event_content;	//活动内容
	public int rest;			    //参与人数
	public String addtime;
	public int event_limit;
	public int category;
	public int is_join;   //是否参与（0  否  1 是）
	public int car_id;
	
	@Override
	public String toString() {
		return "EventData [event_id=" + event_id + ", event_title="
				+ event_title + ", event_pic=" + event_pic
				+ ", event_summary=" + event_summary + ", event_content="
				+ event_content + ", rest=" + rest
				+ ", addtime=" + addtime + ", event_limit=" + event_limit
				+ ", category=" + category
				+ ", is_join=" + is_join + ", car_id=" + car_id + "]";
	}
	
	/**
	 * available is left out of toString, unlike every other field.
	 */
	public int available;
}
