/*
 * Turns image files into Drawable objects, either from the app's assets through an AssetManager or
 * from a file on storage, and frees the bitmaps held by a frame animation. Both loaders open a
 * stream, hand it to Drawable.createFromStream, close the stream in a finally block and return
 * null when the open fails.
 */
package com.milemex.common;

import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DrawableUtil {

	/**
	 * 根据assest中文件名，获取位图
	 * @param fileName 文件名
	 * @return Drawable
	 */
	public static Drawable getDrawableFromAssest(AssetManager asm,String fileName){
		Drawable drawable = null;
		InputStream is = null;
		try {
			is = asm.open(fileName);
			// Decoding happens while the stream is still open; createFromStream itself gives null
			// for data it cannot decode, so callers must check the result either way.
			drawable = Drawable.createFromStream(is, null);
		} catch (IOException ex) {
			Log.e(DrawableUtil.class.getSimpleName(), ex.toString());
		} finally{
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return drawable;
		
	}
	/**
	 * 根据SD路径中文件名，获取位图
	 * @param path 路径
	 * @param fileName 文件名(含后缀)
	 * @return Drawable
	 */
	public static Drawable getDrawableFromSDPath(String path,String fileName){
		// The directory and file name are joined by FileUtil.connectFilePath; only a file that
		// cannot be opened is caught here, giving a null result.
		String filePath = FileUtil.connectFilePath(path, fileName);
		Drawable drawable = null;
		File file = new File(filePath);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
            drawable = Drawable.createFromStream(fis, null);    
		} catch (FileNotFoundException e) {
			Log.e(DrawableUtil.class.getSimpleName(), e.toString());
		} finally{
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return drawable;
	}
	/**
	 * 释放AnimationDrawable内存
	 * @param animationDrawable
	 */
	public static void recycleAnimationDrawable(AnimationDrawable animationDrawable) {
		if (null == animationDrawable) {
			return;
		}
		// Stopping first keeps the animation from drawing a frame whose bitmap is about to be
		// recycled; after this call the frames cannot be drawn again.
		animationDrawable.stop();
		Drawable current;
		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
			current = animationDrawable.getFrame(i);
			if (current instanceof BitmapDrawable) {
				((BitmapDrawable) current).getBitmap().recycle();
			}
			// Clearing the callback on each frame, and then on the animation itself, drops the
			// reference to whatever Callback, usually a View, was hosting them.
			current.setCallback(null);
		}
		animationDrawable.setCallback(null);
		
	}
}
