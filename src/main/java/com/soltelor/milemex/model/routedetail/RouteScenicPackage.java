/*
 * Mutable record for one scenic zip download, holding the server path, the file name and the
 * download token. All three are set through setters, and the token stays 0 until setToken is
 * called.
 */
package com.soltelor.milemex.model.routedetail;

import java.io.Serializable;

/**
 * 线路景点zip包：服务器上的路径、去掉扩展名的文件名和下载任务的token
 */
public class RouteScenicPackage implements Serializable {
    private String path;
    private String fileName;
    private int token;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }
}
