/*
 * Wraps the reply comment list with an error message and result code; toString labels the list
 * "data".
 */
package com.tallevel.gather.wenba.bean;

import java.util.ArrayList;

public class DetailCommetList {
	public ArrayList<DetailComment> reply;
	public String errmsg;
	public int resultCode;

	@Override
	public String toString() {
		return "DetailCommetList [data=" + reply + ", errmsg=" + errmsg
				+ ", resultCode=" + resultCode + "]";
	}
	
}
