/*
 * Holds one news item with every field as a string; NewsInfoAdapter shows title, comment count,
 * time and picture, and tests news_top.
 */
package com.tallevel.gather.zixun.bean;

public class News {

	public String news_title;
	public String news_id;
	public String car_brand;
	public String car_id;
	public String news_pic;
	public String news_view;
	public String news_comment;
	public String news_time;
	public String news_top;
	public String news_category;
	public String news_status;
}
