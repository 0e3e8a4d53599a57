package com.soltelor.milemex.model;

/**
 * A map package to download: its path on the file server, the file name it is saved under (the
 * path's last part) and the download manager's token once it is queued.
 */
public class MapRouteZipFile {

    private String path;
    private String fileName;
    private int token;

    public MapRouteZipFile(String path) {
        this.path = path;
        fileName = path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }
}
