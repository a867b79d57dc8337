/*
 * Encrypts a string with 3DES in ECB mode with PKCS5 padding under a fixed key, then
 * Base64-encodes and URL-encodes it so the result fits in a query string.
 */
package com.tordalio.http;

import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des3Util {
	// 与服务器约定的 24 字节密钥
	private static final String KEY = "tordalio-buyu-3des-key24";

	// 3DES 加密, Base64 后再 URL 编码, 可直接放进请求参数
	public static String Encrypt3DES(String value) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DESede"));
		byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
		// NO_WRAP keeps the Base64 text on one line.
		return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.NO_WRAP), "UTF-8");
	}
}
