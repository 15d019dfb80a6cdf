/*
 * Encodes a string's UTF-8 bytes as Base64 text with commons-codec, and decodes Base64 back to
 * UTF-8 text; empty input gives an empty string.
 */
package com.cn.ralronor.yzxds.utils;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class Base64Tool {

	/***************************************************************************
	 * Base 编码
	 * 
	 * @param val
	 * @return
	 */
	public static String encode(String val) {
		if (StringUtils.isEmpty(val)) {
			val = "";
		} else {
			try {
				byte[] b = val.getBytes("UTF-8");
				b = Base64.encodeBase64(b);
				val = new String(b);
			} catch (UnsupportedEncodingException ex) {
			}
		}
		return val;
	}

	/***************************************************************************
	 * Base64解码
	 * 
	 * @param val
	 * @return
	 */
	public static String decode(String val) {
		if (StringUtils.isEmpty(val)) {
			val = "";
		} else {
			try {
				byte[] b = val.getBytes("UTF-8");
				b = Base64.decodeBase64(b);
				// If anything here throws, val is never reassigned, so the method returns its
				// input unchanged.
				val = new String(b, "UTF-8");
			} catch (Exception ignored) {
			}
		}
		return val;
	}
}
