/*
 * Collects relative folder paths for wheel, flash, car, map, scenic-mode and update files as
 * string constants.
 */
package com.soltelor.milemex.common;

/**
 * Separators differ per constant: the map paths have no trailing slash and the APK path starts
 * with one, so code joining them to a base folder must handle each.
 */
public class PathUtil {
    /**
     * 转轮图片存放路径
     */
    public static final String WHEEL_IMG_PATH = "Milemex/WheelImg/";
    /**
     * 地图路径信息
     */
    public static final String MAP_FILE_PATH = "Milemex/Map/UnZip";

    /**
     * 地图zip文件路径
     */
    public static final String MAP_ZIP_FILE_PATH = "Milemex/Map/Zip";

    /**
     * 现场模式zip文件路径
     */
    public static final String SCENIC_ZIP_PATH = "Milemex/Scenic/zipFiles/";

    /**
     * 现场模式解压文件路径
     */
    public static final String SCENIC_UNZIP_PATH = "Milemex/Scenic/unZipFiles/";

    /**
     * 地图景点彩蛋路径
     */
    public static final String MAP_SCENIC_FILE_PATH = "Milemex/Map/Scenic/";

    /**
     * 存放apk下载包的路径
     */
    public static final String APK_DOWNLOAD_PATH = "/Milemex/Update/";

    public static final String FLASH_IMG_PATH = "Milemex/FlashImg/";
    public static final String CAR_IMG_PATH = "Milemex/CarImg/";

}
