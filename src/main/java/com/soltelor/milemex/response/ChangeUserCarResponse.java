package com.soltelor.milemex.response;

/**
 * 切换车型
 * 
 */
public class ChangeUserCarResponse extends BaseResponse {

}
