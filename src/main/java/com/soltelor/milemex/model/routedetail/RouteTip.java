/*
 * Immutable tip row; type and content are fixed in the constructor, so a row cannot later switch
 * between heading and tip.
 */
package com.soltelor.milemex.model.routedetail;

import java.io.Serializable;

/**
 * 状况与小贴士的一行；type 0为标题，其余为普通贴士
 */
public class RouteTip implements Serializable {
    private int type;
    private String content;

    public RouteTip(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
