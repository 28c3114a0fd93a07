/*
 * Plain data record of a brand, holding its numeric id and name in public fields.
 */
package com.tallevel.gather.wenba.bean;

/** 品牌 */
public class Brand {

	public int brand_id;
	public String brand_name;

}
