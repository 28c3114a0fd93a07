package com.tallevel.gather.utils;

import android.graphics.Bitmap;

import java.io.IOException;

/** The same picture storage as com.zhy.utils.Pic_Storage, under the package these screens import. */
public class Pic_Storage {
	public static String saveFile(String dirPath, Bitmap bm, String fileName) throws IOException {
		return com.zhy.utils.Pic_Storage.saveFile(dirPath, bm, fileName);
	}
}
