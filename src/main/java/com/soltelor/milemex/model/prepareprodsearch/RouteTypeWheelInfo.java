/*
 * Serializable route-type picker item that Gson can fill through @Expose; toString returns
 * routeName as the list label, and the typeImage path is cut into a file name that names a local
 * file under Milemex/WheelImg/.
 */
package com.soltelor.milemex.model.prepareprodsearch;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.milemex.common.FileUtil;

import java.io.Serializable;

public class RouteTypeWheelInfo implements Serializable{

	@Expose
	private String routeType;
	@Expose
	private String typeImage;
	@Expose
	private String routeName  = "";
	private String imageName;
	
	
	
	public String getRouteType() {
		return routeType;
	}
	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}
	public String getTypeImage() {
		return typeImage;
	}
	public void setTypeImage(String typeImage) {
		this.typeImage = typeImage;
	}
	public String getRouteName() {
		return routeName;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	
	/**
	 * Keeps the text from the last '/' up to the last '.', slash included: "x/y.jpg" gives "/y". A
	 * null or empty typeImage gives "".
	 */
	public String getDownloadFileName(){
		String downloadFileName = "";
		if(!TextUtils.isEmpty(typeImage)){
			downloadFileName = typeImage.substring(Math.max(typeImage.lastIndexOf("/"), 0), typeImage.lastIndexOf("."));
		}
		return downloadFileName;
	}

	/**
	 * Strips the folders and the extension once and caches the result: "x/y.jpg" gives "y".
	 * typeImage must be non-null and have a '.' after its last '/', or substring throws.
	 */
	public String getImageName() {
		if(TextUtils.isEmpty(imageName)){
			imageName = typeImage.substring(typeImage.lastIndexOf("/")+1, typeImage.lastIndexOf("."));
		}
		return imageName;
	}	
	public String getImgSdPath(){
		return FileUtil.connectFilePath("Milemex/WheelImg/", getImageName());
	}
	
	/**
	 * routeName starts as "", so this returns null only after setRouteName(null).
	 */
	@Override
	public String toString() {
		return routeName;
	}
	
	
	
	
}
