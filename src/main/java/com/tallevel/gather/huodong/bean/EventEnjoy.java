/*
 * Plain data holder for one user's submitted car work in an event, with the author's profile
 * fields and vote count, all public and set directly. Most identifiers here are strings, while
 * list_id and car_id are ints.
 */
package com.tallevel.gather.huodong.bean;

/**
 *	汽车作品
 *
 */
public class EventEnjoy {

	public String event_id;
	public int list_id;
    public String pic_name;
    public String pic_url;
    public String pro_detail;
    public String production_id;
    public String uid;
	public String user_logo;
	public String user_nickname;
	public String user_sign;
	public String vote;
	public String row;
	public int car_id; 
	public String category; 
	
	@Override
	public String toString() {
		return "EventEnjoy [event_id=" + event_id + ", list_id=" + list_id
				+ ", pic_name=" + pic_name + ", pic_url=" + pic_url
				+ ", pro_detail=" + pro_detail + ", production_id="
				+ production_id + ", uid=" + uid + ", user_logo=" + user_logo
				+ ", user_nickname=" + user_nickname + ", user_sign="
				+ user_sign + ", vote=" + vote + ", row=" + row + ", car_id="
				+ car_id + ", category=" + category + "]";
	}
    
}
