/*
 * Holds one news item with numeric ids and counts; the brand fragment fills title, time, picture,
 * comment count and id.
 */
package com.tallevel.gather.zixun.bean;

public class NewsInfo {

	public int news_id;
	public String news_title;
	public int car_brand;
	public String news_pic;
	public int news_view;
	public int news_comment;
	public String news_time;
	public int news_category;
	public int news_status;
	public int news_top;
}
