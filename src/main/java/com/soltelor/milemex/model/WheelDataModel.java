/*
 * Supplies a wheel picker item's image and size from the inherited extraInfo. City, cycle and
 * route-type infos each provide an image path and name, which GlobalDataUtil turns into a bitmap,
 * while width and height come from the setters. Image size and scale are derived from that bitmap,
 * so getImgWidth, getImgHeight and getScale each call getBitmap again rather than caching the
 * result.
 */
package com.soltelor.milemex.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.RouteTypeWheelInfo;
import com.soltelor.milemex.widget.wheelpicker.model.WheelImageModel;

public class WheelDataModel extends WheelImageModel {
	private int height;
	private int width;

	@Override
	public Bitmap getBitmap(Context context) {
		// All three branches request a square of 80% of the height, truncated: a height of 101
		// gives 80 by 80. Any other extraInfo type, or null, falls through to the null return.
		if (extraInfo instanceof CityWheelInfo) {
			return GlobalDataUtil.getInstance().getWheelBitmap(context,
					((CityWheelInfo) extraInfo).getImgSdPath(),
					((CityWheelInfo) extraInfo).getImageName(),
					(int) (height * 0.8f), (int) (height * 0.8f));
		} else if (extraInfo instanceof CycleWheelInfo) {
			return GlobalDataUtil.getInstance().getWheelBitmap(context,
					((CycleWheelInfo) extraInfo).getImgSdPath(),
					((CycleWheelInfo) extraInfo).getImageName(),
					(int) (height * 0.8f), (int) (height * 0.8f));
		} else if (extraInfo instanceof RouteTypeWheelInfo) {
			return GlobalDataUtil.getInstance().getWheelBitmap(context,
					((RouteTypeWheelInfo) extraInfo).getImgSdPath(),
					((RouteTypeWheelInfo) extraInfo).getImageName(),
					(int) (height * 0.8f), (int) (height * 0.8f));
		}

		return null;
	}

	@Override
	public int getWidth(Context context) {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getImgWidth(Context context) {
		// Falls back to 200 when there is no bitmap; getBitmap is called a second time to read the
		// width.
		return null != getBitmap(context) ? getBitmap(context).getWidth() : 200;
	}

	@Override
	public int getImgHeight(Context context) {
		return null != getBitmap(context) ? getBitmap(context).getHeight() : 200;
	}

	@Override
	public float getScale(Context context) {
		// Example: a width of 300 with a 150-pixel image gives 300 / 150 * 1.1 = 2.2; with no
		// bitmap, the 200 fallback gives 1.65.
		return width * 1.0f / getImgWidth(context)
				* 1.1f;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
