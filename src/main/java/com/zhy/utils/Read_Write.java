package com.zhy.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

public class Read_Write {
	/**
	 * 写入文本文件，目录不存在时创建
	 */
	public static void write(String dirPath, String fileName, String content) throws IOException {
		File dir = new File(dirPath);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			out.write(content.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}

	/**
	 * 读取文本文件
	 */
	public static String read(String filePath) throws IOException {
		return new String(java.nio.file.Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * 递归删除目录
	 */
	public static boolean deleteDirectory(File dir) {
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
