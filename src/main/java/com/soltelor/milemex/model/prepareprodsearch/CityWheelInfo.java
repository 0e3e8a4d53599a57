/*
 * Serializable city picker item that Gson can fill through @Expose; toString supplies the list
 * label, and the cityImage path is cut into a file name that names a local file under
 * Milemex/WheelImg/.
 */
package com.soltelor.milemex.model.prepareprodsearch;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.milemex.common.FileUtil;

import java.io.Serializable;

public class CityWheelInfo implements Serializable{
	@Expose
	private String city;
	@Expose
	private String cityImage;
	@Expose
	private String cityName  = "";
	private String imageName;
	
	
	
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	
	public String getCityImage() {
		return cityImage;
	}
	public void setCityImage(String cityImage) {
		this.cityImage = cityImage;
	}
	
	
	// 选择城市时显示的列表item
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	
	/**
	 * Keeps the text from the last '/' up to the last '.', slash included: "a/b/c.png" gives "/c".
	 * A null or empty cityImage gives "".
	 */
	public String getDownloadFileName(){
		String downloadFileName = "";
		if(!TextUtils.isEmpty(cityImage)){
			downloadFileName = cityImage.substring(Math.max(cityImage.lastIndexOf("/"), 0), cityImage.lastIndexOf("."));
		}
		return downloadFileName;
	}

	/**
	 * Removes the folders and the extension once, then caches: "a/b/c.png" gives "c". cityImage
	 * must be non-null and have a '.' after its last '/', or substring throws.
	 */
	public String getImageName() {
		if(TextUtils.isEmpty(imageName)){
			imageName = cityImage.substring(cityImage.lastIndexOf("/")+1, cityImage.lastIndexOf("."));
		}
		return imageName;
	}	
	
	public String getImgSdPath(){
		return FileUtil.connectFilePath("Milemex/WheelImg/", getImageName());
	}
	
	@Override
	public String toString() {
		// 选择城市时显示的列表item
		return cityName;
	}
}
