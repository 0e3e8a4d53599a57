/*
 * Builds signed request headers and wraps Volley setup, MD5 hashing and AES for the client.
 * getRequestQueue must run before genHeader, since it sets the UUID that the header signs.
 * genHeader then picks a challenge word by the timestamp's last digit, signs the joined fields
 * with signMsg and fills CommonData.jsonHeaderParam. The helpers log failures and return an empty
 * string or null instead of throwing.
 */
package com.soltelor.milemex.common;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.NoNetError;
import com.android.volley.error.ParseError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.soltelor.milemex.request.Volley;
import com.soltelor.milemex.ui.R;
import com.milemex.common.Tools;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ClientUtil {
	
	//是否要加密传送报文头
	public static final boolean NEED_ENCRYP_HEAD = false;
	//是否要解密结果信息
	public static final boolean NEED_DECRYPT_RESPONSE = false;

	/**
	 * Indexed by the last decimal digit of the request timestamp, so it must keep exactly ten
	 * entries for indexes 0 to 9.
	 */
	private static final String[] WORD_TABLE = new String[] { "de facto",
				"pectic", "decade", "brokerage", "panic", "dichloroethylene",
				"periodic", "frequency", "Fourier", "mixture" };
	
	/**
	 * 描述：Get volly Reuestqueue
	 * @param context
	 * @return
	 */
	public static RequestQueue getRequestQueue(Context context){
		/** 初始化Volly*/
		if( ClientCommonData.requestQueue == null){
			// Double-checked locking: the volatile field keeps the unlocked read cheap, and the
			// second check stops two threads that both saw null from building two queues.
			synchronized (ClientUtil.class) {
				if( ClientCommonData.requestQueue == null ){
				    // The UUID is written before the volatile queue field, so any thread that sees
				    // a non-null queue also sees the UUID.
				    ClientCommonData.DEFAULT_UUID = Tools.getUUID( context );
					ClientCommonData.requestQueue = Volley.newRequestQueue( context, null, true, R.raw.skxy );
				}
			}
		}
		return ClientCommonData.requestQueue;
	}
	
	public static String signMsg(String msg) {
		String sign = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(msg.getBytes());
			byte bytes[] = md.digest();
			// Yields 32 uppercase hex characters; on any failure the empty string is returned
			// instead.
			sign = bcd2Str(bytes);
		} catch (Exception e) {
			Log.e(ClientUtil.class.getSimpleName(),
					"signMsg():" + e.toString());
		}
		return sign;
	}
	
	private static String bcd2Str(byte[] bytes) {
		char temp[] = new char[bytes.length * 2], val;
		for (int i = 0; i < bytes.length; i++) {
			// Masking after the shift drops the sign bits Java adds to negative bytes, so 0xFF
			// gives 15 rather than -1 and becomes "FF".
			val = (char) (((bytes[i] & 0xf0) >> 4) & 0x0f);
			temp[i * 2] = (char) (val > 9 ? val + 'A' - 10 : val + '0');
			val = (char) (bytes[i] & 0x0f);
			temp[i * 2 + 1] = (char) (val > 9 ? val + 'A' - 10 : val + '0');
		}
		return new String(temp);
	}
	
	public static String getChallenge(int index) {
		return WORD_TABLE[index];
	}
	
	public static String genHeader(String timeStamp, String method) {
		String header = null;
		try {
			// Example: timestamp "12345" gives index 5. A non-numeric timestamp throws, and a
			// negative one gives a negative index; both end in the catch with a null header.
			int index = (int) (Long.valueOf(timeStamp) % 10);
			String msg = CommonData.APP_ID + CommonData.APP_VERSION + method
					+ timeStamp + ClientCommonData.DEFAULT_UUID
					+ getChallenge(index);
			String sign = signMsg(msg);
			header = String.format(CommonData.jsonHeaderParam, CommonData.APP_ID,
					CommonData.APP_VERSION, method, timeStamp,
					ClientCommonData.DEFAULT_UUID, sign, "zh-hans");
		} catch (Exception e) {
			Log.e("getheader", "genHeader():" + e.toString());
		}
		return header;
	}
	
	/**
	 * 拼接传送报文：报文头补"0"至192位后接报文体
	 * @param timestamp
	 * @param header
	 * @param body
	 * @return
	 */
	public static String encryptMessage(String timestamp, String header,
			String body) {
		StringBuffer pading192String=new StringBuffer(header);
		/** 报文头补齐到192位*/
		for(int i=0;i<192-header.length();i++){
			pading192String.append("0");
		}
		return pading192String+ body;
	}
	
	public static String getCryptKey(String word) {
		String key = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(word.getBytes());
			byte[] bytes = md.digest();
			String keyString = bcd2Str(bytes);
			// The MD5 hex string has 32 characters, so this keeps the last 16, which become 16
			// bytes and thus a 128-bit AES key.
			key = keyString.substring(16);
		} catch (Exception e) {
			Log.e("getCryptKey", "getCryptKey " + e);
		}
		return key;
	}
	
	/**
	 * 
	 * @param src放明文
	 * @param key为密钥长度只支持128 192 256位
	 * @return
	 */
	public static byte[] AESEncrypt(byte[] src, byte[] key) {
		byte[] crypted = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key, 0, key.length, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// 创建密码器
			// The 16-character IV string gives the 16 bytes that CBC needs for AES, and decryption
			// must use the same IV.
			IvParameterSpec ips = new IvParameterSpec(CommonData.iv.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ips);
			crypted = cipher.doFinal(src);
		} catch (Exception e) {
			Log.e("AESEncrypt", "AESEncrypt " + e);
		}
		return crypted;

	}

	/**
	 * 
	 * @param src放密文
	 * @param key为密钥长度只支持128 192 256位
	 * @return
	 */
	public static byte[] AESDecrypt(byte[] src, byte[] key) {
		byte[] data = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key, 0, key.length, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// 创建密码器
			IvParameterSpec ips = new IvParameterSpec(CommonData.iv.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ips);
			data = cipher.doFinal(src);
		} catch (Exception e) {
			Log.e("AESDecrypt", "AESDecrypt " + e);
		}
		return data;
	}
	
	public static String getResponseMessageByVolleyError(VolleyError volleyError){
		// The first matching instanceof wins, so branch order decides the message for errors of
		// several types. A null argument matches none and gets the plain fallback.
		if( volleyError instanceof NoNetError ){
			return "亲  您的手机网络不太顺畅喔~";
		}else if(volleyError instanceof ParseError){
			return "网络异常［1]";
		}else if(volleyError instanceof AuthFailureError){
			return "网络异常［2]";
		}else if(volleyError instanceof NetworkError){
			return "网络异常［3]";
		}else if(volleyError instanceof NoConnectionError){
			return "网络异常［4]";
		}else if(volleyError instanceof ServerError){
			return "网络异常［5]";
		}else if(volleyError instanceof TimeoutError){
			return "网络异常［6]";
		}else if(volleyError instanceof VolleyError ){
			return "网络异常［7]";
		}
		//网络异常
		return "网络异常";
	}
	
}
