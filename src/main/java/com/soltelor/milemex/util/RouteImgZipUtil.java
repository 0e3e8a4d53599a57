/*
 * Deletes two scenic-spot folders under the SD card path, one holding downloaded zip archives and
 * one holding their extracted files. Each static method works on its own and acts only when the SD
 * card reports available.
 */
package com.soltelor.milemex.util;

import com.milemex.common.FileUtil;
import com.milemex.common.SdCardUtils;

/**
 * 景点压缩包本地文件清理
 */
public class RouteImgZipUtil {
    //清空本地景点压缩文件
    public static void clearLocalDikZipFiles(){
        if(SdCardUtils.isSDCardAvailable()){
            String localDikZipFilePath = FileUtil.connectFilePath(SdCardUtils.getSDCardPath(), "Milemex/Scenic/zipFiles/");
            FileUtil.deleteDirectory(localDikZipFilePath);
        }
    }
    //清空本地景点解压文件
    public static void clearLocalDikUnZipFiles(){
        if(SdCardUtils.isSDCardAvailable()){
            String localDikUnZipFilePath = FileUtil.connectFilePath(SdCardUtils.getSDCardPath(), "Milemex/Scenic/unZipFiles/");
            FileUtil.deleteDirectory(localDikUnZipFilePath);
        }
    }
}
