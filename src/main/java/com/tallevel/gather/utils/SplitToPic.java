/*
 * Splits a semicolon-separated list of picture URLs; String.split drops trailing empty entries.
 */
package com.tallevel.gather.utils;

/**
 * 分割图片地址
 * 
 * 
 */
public class SplitToPic {
	/*
	 * 分割图片的地址返回String[]
	 * 思路：以“;”分割字符串获得图片地址
	 */
	public static String[] SplitToPic(String url) {
		return url.split(";");
	}
}
