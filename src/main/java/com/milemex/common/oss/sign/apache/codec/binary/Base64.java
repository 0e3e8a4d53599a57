/*
 * Encodes bytes as one Base64 string with no line breaks, using the Android Base64 class.
 */
package com.milemex.common.oss.sign.apache.codec.binary;

/**
 * Base64 编码（不分行）
 */
public class Base64 {

	public static String encodeBase64String(byte[] binaryData) {
		return android.util.Base64.encodeToString(binaryData, android.util.Base64.NO_WRAP);
	}
}
