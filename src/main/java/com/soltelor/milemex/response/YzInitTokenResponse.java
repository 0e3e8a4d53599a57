/*
 * Carries two token strings, access_token and shop_access_token, read from a response; both are
 * marked @Expose and keep snake-case names, so the getters and setters keep them too.
 */
package com.soltelor.milemex.response;

import com.google.gson.annotations.Expose;

public class YzInitTokenResponse extends BaseResponse{
    @Expose
    private	String	access_token;
    @Expose
    private	String	shop_access_token;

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
}
