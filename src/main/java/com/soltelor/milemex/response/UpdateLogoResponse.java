/*
 * Avatar-upload callback result whose two @Expose fields have getters but no setters, so their
 * values come from Gson deserialisation.
 */
package com.soltelor.milemex.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 头像上传后回调的结果：会员和新的头像路径
 */
public class UpdateLogoResponse extends BaseResponse implements Serializable {
    @Expose
    private String memberId;
    @Expose
    private String iconpath;

    /**
     * Builds an error result: only the base error code and message are set, and memberId and
     * iconpath stay null.
     */
    public UpdateLogoResponse(int errorCode, String errorMsg) {
        setErrorCode(errorCode);
        setErrorMsg(errorMsg);
    }

    public String getMemberId() {
        return memberId;
    }

    public String getIconpath() {
        return iconpath;
    }
}
