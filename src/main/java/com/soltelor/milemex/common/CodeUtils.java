/*
 * Integer codes shared by the app: request result codes, runtime permission request codes and the
 * request code for picking an image.
 */
package com.soltelor.milemex.common;

public class CodeUtils {
		
		/**
		 * 相关请求码及权限码
		 */
		public static final int REQUEST_SUCCESS = 0;//请求成功

		public static final int REQUEST_ERROR = 8001;//请求失败

		public static final int NONET_ERROR = 8002;//无网
		
		public static final int READ_PHONE_STATE = 0x01;  
		
		public static final int ACCESS_FINE_LOCATION = 0x02; 
		
	    public static final int PICK_IMAGE_REQ_CODE = 0xEB8;
}
