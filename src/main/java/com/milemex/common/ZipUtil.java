/*
 * Extracts a zip archive, given as a path or an open file stream, into a target directory. The
 * path version opens the file and hands the stream to the stream version, which walks the entries
 * in order, creating folders for directory entries and copying file entries in 4 KB chunks.
 * Entries that would land outside the target directory are skipped, and I/O errors are logged
 * rather than thrown.
 */
package com.milemex.common;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
	/**
	 * 解压Zip
	 * @param zipFileDir
	 * @param targetDir
	 */
	public static void Unzip(String zipFileDir, String targetDir) {
		try {
			FileInputStream zipFileStream = new FileInputStream(zipFileDir);
			// The stream passed on is closed by the callee when it closes the ZipInputStream
			// wrapped around it.
			Unzip(zipFileStream, targetDir);
		} catch (IOException ioe) {
			Log.e(ZipUtil.class.getSimpleName(), "Unzip:" + ioe.toString());
		}
	}
	/**
	 * 解压Zip
	 * @param fis
	 * @param targetDir
	 */
	public static void Unzip(FileInputStream fis, String targetDir) {
		int BUFFER = 4096; // 这里缓冲区我们使用4KB
		try { // 创建解压缩用的文件输入流，等待 压缩包
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis)); 
			ZipEntry entry; // 每个压缩包条目
			try { // 读取Zip压缩文件的每一个文件，直到没有后则退出while循环
				int count; byte data[] = new byte[BUFFER];
			 while ((entry = zis.getNextEntry()) != null) { 
				 String strEntry = entry.getName();
				 if (entry.isDirectory()) { // 目录条目：创建对应文件夹
					 // Directory entry names end in a slash, so "img/" becomes "img" before the
					 // path is built.
					 strEntry = strEntry.substring(0, strEntry.length() - 1);
					 File pFolder = new File(FileUtil.connectFilePath(targetDir, strEntry));
					 if (!isInsideDir(pFolder, targetDir)) {
						 continue;
					 }
					 if (!pFolder.exists()) {
						 pFolder.mkdirs(); 
					 }
				 } else { 
					 File destinationFile = new File(FileUtil.connectFilePath(targetDir, strEntry));
					 if (!isInsideDir(destinationFile, targetDir)) {
						 continue;
					 }
					 File pFile = new File(destinationFile.getParent());
					 if (!pFile.exists()) {
						 pFile.mkdirs(); 
					 }
					 FileOutputStream fos = new FileOutputStream(destinationFile); 
					 BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
					 try {
					 // read returns -1 at the end of the current entry, not of the archive, so
					 // each file gets only its own bytes.
					 while ((count = zis.read(data, 0, BUFFER)) != -1) { 
						 dest.write(data, 0, count); 
					 } 
					 dest.flush();
					 } finally {
					 dest.close(); 
					 }
				 } 
			 } 
			} catch (FileNotFoundException e) {
				// A file that cannot be created ends the whole extraction; later entries are not
				// written.
				Log.e(ZipUtil.class.getSimpleName(), "Unzip:" + e.toString());
			} finally {
				zis.close();
			}
		} catch (IOException ioe) {
			Log.e(ZipUtil.class.getSimpleName(), "Unzip:" + ioe.toString());
		}
	}

	// 防止条目名中的"../"把文件写到目标目录之外
	private static boolean isInsideDir(File file, String targetDir) throws IOException {
		String dirPath = new File(targetDir).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Comparing canonical paths resolves ".." and links; for target /t, entry "../x" becomes
		// /x and is rejected, and the separator suffix keeps a sibling such as /tx from passing as
		// inside /t.
		return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
	}

}
