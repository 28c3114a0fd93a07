package com.tallevel.gather.utils;

/** The same encoding as com.zhy.utils.StringToUtf8, under the package these screens import. */
public class StringToUtf8 {
	public static String StringToUtf8Fun(String text) {
		return com.zhy.utils.StringToUtf8.StringToUtf8Fun(text);
	}
}
