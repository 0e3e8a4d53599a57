package com.soltelor.milemex.util;

import android.text.TextUtils;

import com.soltelor.milemex.model.user.CarModel;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells which of a car's eight animation frames are not yet stored in the car image folder.
 */
public class CarImgsUtil {

    /**
     * Returns the server paths of the frames missing from carImgsFilePath; empty when all are
     * there.
     */
    public static Set<String> checkCharImgsExit(CarModel carModel, String carImgsFilePath) {
        Set<String> needDownloadImgs = new HashSet<>();
        String[] imgPaths = {carModel.getCarForwardImage1(), carModel.getCarForwardImage2(),
                carModel.getCarForwardImage3(), carModel.getCarForwardImage4(),
                carModel.getCarRetreatImage1(), carModel.getCarRetreatImage2(),
                carModel.getCarRetreatImage3(), carModel.getCarRetreatImage4()};
        for (String imgPath : imgPaths) {
            if (!TextUtils.isEmpty(imgPath)
                    && !new File(carImgsFilePath, imgPath.substring(imgPath.lastIndexOf("/") + 1)).exists()) {
                needDownloadImgs.add(imgPath);
            }
        }
        return needDownloadImgs;
    }
}
