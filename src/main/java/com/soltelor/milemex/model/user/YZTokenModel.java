/*
 * Mutable copy of the four token strings that GetYZTokenResponse exposes, with one setter each so
 * they can be copied over field by field. All four start as null.
 */
package com.soltelor.milemex.model.user;

import java.io.Serializable;

/**
 * The member's Youzan shop tokens from yzLogin, kept on the User for the shop pages.
 */
public class YZTokenModel implements Serializable {
    private String access_token;
    private String shop_access_token;
    private String cookie_key;
    private String cookie_value;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getShop_access_token() {
        return shop_access_token;
    }

    public void setShop_access_token(String shop_access_token) {
        this.shop_access_token = shop_access_token;
    }

    public String getCookie_key() {
        return cookie_key;
    }

    public void setCookie_key(String cookie_key) {
        this.cookie_key = cookie_key;
    }

    public String getCookie_value() {
        return cookie_value;
    }

    public void setCookie_value(String cookie_value) {
        this.cookie_value = cookie_value;
    }
}
