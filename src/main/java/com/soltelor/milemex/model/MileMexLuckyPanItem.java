/*
 * Lucky-pan item whose icon bitmap is loaded through GlobalDataUtil. The call passes the inherited
 * itemName together with imgAssetPath.
 */
package com.soltelor.milemex.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.widget.LuckyPanItem;

/**
 * 幸运盘的项目实体
 */
public class MileMexLuckyPanItem extends LuckyPanItem{

	/**
	 * 资源包内的文件路径
	 */
	public String imgAssetPath;
	
	
	public void setImgAssetPath(String imgAssetPath) {
		this.imgAssetPath = imgAssetPath;
	}
	
	@Override
	public Bitmap getIcoBitmap(Context context){
		// imgAssetPath must be set beforehand; otherwise null is passed on to getBitMapFromAsset.
		return GlobalDataUtil.getInstance().getBitMapFromAsset(context, itemName, imgAssetPath);
	}
}
