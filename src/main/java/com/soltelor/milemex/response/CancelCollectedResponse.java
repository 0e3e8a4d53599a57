package com.soltelor.milemex.response;

/**
 * 代表取消收藏线路产生的响应
 */
public class CancelCollectedResponse extends BaseResponse {
	
}
