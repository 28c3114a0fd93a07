/*
 * Wraps a cars response: result code, error message, brand groups.
 */
package com.tallevel.gather.zixun.bean;

import java.util.ArrayList;

public class CarsResult {
	public String errmsg;
	public int resultCode;
	public ArrayList<CarsList> data;
}
