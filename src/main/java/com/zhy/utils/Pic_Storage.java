/*
 * Picture helpers: saveFile writes a Bitmap as PNG into a directory it creates and returns the
 * file's path, and getImageStream opens an HTTP stream to a picture, throwing on any status but
 * 200.
 */
package com.zhy.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Pic_Storage {
	/**
	 * 保存图片为PNG，返回文件的完整路径
	 */
	public static String saveFile(String dirPath, Bitmap bm, String fileName) throws IOException {
		File dir = new File(dirPath);
		// mkdirs returns false when the directory already exists; the result is not checked, and a
		// real failure surfaces from FileOutputStream.
		dir.mkdirs();
		File file = new File(dir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value 100 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 从网络读取图片的输入流
	 */
	public static InputStream getImageStream(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		// The caller owns the stream and must close it.
		return conn.getInputStream();
	}
}
