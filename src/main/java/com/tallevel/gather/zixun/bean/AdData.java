/*
 * Holds one advert's id, link, image and name for the carousel.
 */
package com.tallevel.gather.zixun.bean;

public class AdData{

	public int ad_id;
	public String ad_link;
	public String ad_pic;
	public String ad_name;
}
