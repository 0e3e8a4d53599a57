/*
 * Holds the client's fixed service endpoints and identifiers, plus two shared mutable statics: the
 * request queue and DEFAULT_UUID. ClientUtil.getRequestQueue fills both in together on first use,
 * and other code reads them afterwards.
 */
package com.soltelor.milemex.common;

import com.android.volley.RequestQueue;

public class ClientCommonData {

	/** 服务通信地址*/
	public static final String SERVICE_URL = "http://api.example/AppInterface/servlet/Service";
	/** 图片下载3级缓存加载地址*/
	public static final String RES_URL = "http://res.example";
	/** 图片下载3级缓存加载地址*/
	public static final String ZIP_RES_URL = "http://res.example";
	/** 图标上传结果回调通知Servlet**/
	public static final String UPLOAD_ICO_CALLBACK_URL = "http://callback.example/AppInterface/servlet/OSSCallbackServlet";
	
	/** VolleyRequest*/
	public volatile static RequestQueue requestQueue;
	
	public static final String YZ_USERINFO_URL = "https://h5.youzan.com/v2/showcase/usercenter?alias=YOUR_SHOP_ALIAS";
	/** 有赞客户端ID **/
	public static final String YZ_CLIENT_ID = "YOUR_YZ_CLIENT_ID";
	/** 有赞的店铺ID **/
	public static final String YZ_SHOP_ID = "YOUR_YZ_SHOP_ID";

	public static final String SHARE_URL = "http://share.example/share/fenxiang.html";
	//验证签名使用的Key值
	public static final String OSS_AUTHORITY = "XXX" + "###";
	
	public static final String APP_ID = "10001";
	public static final String VERSION = "100";
	public static final String DEFAULT_LANG = "zh-Hans";
	
	/**
	 * Null until ClientUtil.getRequestQueue runs. ClientUtil.genHeader puts it into both the
	 * signed text and the header, so a header built before that call carries the text "null".
	 */
	public static String DEFAULT_UUID;
	
}
