/*
 * Turns the exposed list of package path strings into RouteScenicPackage objects.
 * initRouteScenicPackages must run after the paths are set, and the derived list is filled only by
 * that method or by the setter.
 */
package com.soltelor.milemex.response;

import com.soltelor.milemex.model.routedetail.RouteScenicPackage;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class RouteScenicPackageResponse extends BaseResponse implements Serializable {
    @Expose
    private List<String> scenicPackageList;

    /**
     * Not exposed; stays null until initRouteScenicPackages or the setter fills it.
     */
    private List<RouteScenicPackage> routeScenicPackages;

    public List<String> getScenicPackageList() {
        return scenicPackageList;
    }

    public void setScenicPackageList(List<String> scenicPackageList) {
        this.scenicPackageList = scenicPackageList;
    }

    public List<RouteScenicPackage> getRouteScenicPackages() {
        return routeScenicPackages;
    }

    public void setRouteScenicPackages(List<RouteScenicPackage> routeScenicPackages) {
        this.routeScenicPackages = routeScenicPackages;
    }

    /**
     * Appends to an existing list instead of replacing it, so calling this twice adds each path
     * twice. It does nothing when scenicPackageList is null.
     */
    public void initRouteScenicPackages() {
        if (scenicPackageList != null) {
            if(routeScenicPackages == null)
                 routeScenicPackages = new LinkedList<>();
            
            for (String scenicP : scenicPackageList) {
                RouteScenicPackage item = new RouteScenicPackage();
                item.setPath(scenicP);
                // 文件名为去掉扩展名的路径
                int startExt = scenicP.lastIndexOf(".");
                item.setFileName(startExt < 0 ? scenicP : scenicP.substring(0, startExt));
                routeScenicPackages.add(item);
            }
        }
    }
    
}
