/*
 * Wraps a news response: result code, error message, news under data.
 */
package com.tallevel.gather.zixun.bean;

import java.util.ArrayList;

public class NewsResult {

	public String errmsg;
	public int resultCode;
	public ArrayList<News> data;
}
