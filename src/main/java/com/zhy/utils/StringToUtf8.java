/*
 * URL-encodes text as UTF-8 form data, turning a space into + and & into %26.
 */
package com.zhy.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringToUtf8 {
	/**
	 * 文字按UTF-8编码，可放入URL
	 */
	public static String StringToUtf8Fun(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
