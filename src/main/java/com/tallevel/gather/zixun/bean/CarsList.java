/*
 * Groups the cars of one brand under its id, name and logo.
 */
package com.tallevel.gather.zixun.bean;

import java.util.ArrayList;

public class CarsList {
	public int brand_id;
	public String brand_name;
	public String brand_logo;
	public ArrayList<Cars> cars;
}
