/*
 * Text and directory helpers: write and read handle whole files as UTF-8, deleteDirectory removes
 * a tree bottom-up, and getDirectoryName keeps only subdirectory names.
 */
package com.zhy.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public class Read_Write {
	/**
	 * 写入文本文件，目录不存在时创建
	 */
	public static void write(String dirPath, String fileName, String content) {
		File dir = new File(dirPath);
		dir.mkdirs();
		try {
			// IOExceptions are printed and swallowed, so callers cannot tell whether the write
			// happened.
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取文本文件
	 */
	public static String read(String filePath) throws IOException {
		// The buffer is sized from the file's length at this moment; an empty file gives an empty
		// string, and a missing one throws from FileInputStream.
		byte[] content = new byte[(int) new File(filePath).length()];
		DataInputStream in = new DataInputStream(new FileInputStream(filePath));
		try {
			in.readFully(content);
		} finally {
			in.close();
		}
		return new String(content, "UTF-8");
	}

	/**
	 * 递归删除目录
	 */
	public static boolean deleteDirectory(File dir) {
		// listFiles is null for a plain file, ending the recursion there; File.delete removes only
		// an empty directory, hence children first.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirectory(child);
			}
		}
		return dir.delete();
	}

	/**
	 * 目录的名称（files 可为 null）
	 */
	public static LinkedList<String> getDirectoryName(File[] files) {
		LinkedList<String> names = new LinkedList<String>();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					names.add(file.getName());
				}
			}
		}
		return names;
	}
}
