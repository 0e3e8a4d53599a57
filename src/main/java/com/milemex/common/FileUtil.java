/*
 * Joins path or URL segments, measures and deletes file trees recursively, and copies an asset to
 * a file. Size and delete walk the tree depth-first through listFiles. listFiles returns null for
 * plain files and unreadable folders, so both walks treat such entries as leaves.
 */
package com.milemex.common;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 拼接路径或网址，两段之间只留一个 "/"
	 * 例如 ("http://a.example/", "/img/b.jpg") 得 "http://a.example/img/b.jpg"
	 */
	public static String connectFilePath(String parentPath, String childPath) {
		if (parentPath == null || parentPath.length() == 0) {
			return childPath;
		}
		if (childPath == null || childPath.length() == 0) {
			return parentPath;
		}
		boolean parentSlash = parentPath.endsWith("/");
		boolean childSlash = childPath.startsWith("/");
		// When both sides carry a slash, one is dropped: "a/" + "/b" gives "a/b". With exactly one
		// slash the parts join as they are, and with none a slash is inserted.
		if (parentSlash && childSlash) {
			return parentPath + childPath.substring(1);
		}
		if (parentSlash || childSlash) {
			return parentPath + childPath;
		}
		return parentPath + "/" + childPath;
	}

	/**
	 * 文件或文件夹（含子文件夹）占用的字节数，不存在时为 0
	 */
	public static long FileFolder_Used_Size(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles is null when the folder cannot be read, and such a folder then adds 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += FileFolder_Used_Size(child);
			}
		}
		return size;
	}

	/**
	 * 把 assets 里的文件复制到 destPath，需要时创建上级目录
	 */
	public static void copyAssetFile(AssetManager assetManager, String assetPath, String destPath) throws IOException {
		File destFile = new File(destPath);
		File parent = destFile.getParentFile();
		// If the folder still does not exist after this, opening the output stream below throws.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = assetManager.open(assetPath);
		OutputStream out;
		// Opening the output can throw after the asset stream is already open, so the input is
		// closed here before rethrowing.
		try {
			out = new FileOutputStream(destFile);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			// Both streams close whether the copy finishes or throws.
			in.close();
			out.close();
		}
	}

	/**
	 * 删除文件或整个文件夹
	 */
	public static void deleteDirectory(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children are deleted first because File.delete fails on a folder that is not
				// empty.
				delete(child);
			}
		}
		file.delete();
	}
}
