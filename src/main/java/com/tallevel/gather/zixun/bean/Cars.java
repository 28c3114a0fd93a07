/*
 * Holds one car entry's id, names, logo, brand and JSON text.
 */
package com.tallevel.gather.zixun.bean;

public class Cars {

	public int cars_id;
	public String cars_name;
	public String cars_json;
	public String cars_logo;
	public int cars_brand;
	public String car_en;
}
