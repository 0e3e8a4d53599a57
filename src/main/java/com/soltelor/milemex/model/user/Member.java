/*
 * Read-only member entry filled from JSON, with getters and no setters. memberId is 0 and the
 * strings are null when the answer omits them.
 */
package com.soltelor.milemex.model.user;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 游览过线路的会员
 */
public class Member implements Serializable {
    @Expose
    private long memberId;
    @Expose
    private String alias;
    @Expose
    private String icon;

    public long getMemberId() {
        return memberId;
    }

    public String getAlias() {
        return alias;
    }

    public String getIcon() {
        return icon;
    }
}
