/*
 * Decides from the file-name suffix alone whether a path names an uploadable still image.
 */
package com.tallevel.gather.utils;

import java.util.Locale;

/**
 * 按文件名判断是否可上传的图片
 */
public class IsImg {
	/*
	 * 静态图片（jpg、jpeg、png、bmp、webp）返回true；动态图（gif）及其他文件返回false
	 */
	public static boolean IsImageGetName(String filePath) {
		// Locale.ENGLISH lets "X.JPG" match the same way under any device locale.
		String name = filePath.toLowerCase(Locale.ENGLISH);
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".bmp") || name.endsWith(".webp");
	}
}
