/*
 * Computes HMAC-SHA1 of a string under a string key and returns the raw bytes, or uppercase hex
 * via HexEncoder. Every wrapper picks a charset name and delegates to hmacSha1Bytes, which encodes
 * both the key and the value with that charset. The same text therefore gives different MACs under
 * UTF-8, GBK or ISO-8859-1 when it holds non-ASCII characters.
 */
package com.symedor.universal.util;

import com.symedor.util.java.constant.CharSet;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1Util {

	private static final String ALGORITHM = "HmacSHA1";

	public static String hmacSha1Utf8Hex(String value, String key) {
		return HexEncoder.bytesToHex(hmacSha1Bytes(value, key, CharSet.UTF_8.value()));
	}

	public static String hmacSha1GbkHex(String value, String key) {
		return HexEncoder.bytesToHex(hmacSha1Bytes(value, key, CharSet.GBK.value()));
	}

	public static String hmacSha1Latin1Hex(String value, String key) {
		return HexEncoder.bytesToHex(hmacSha1Bytes(value, key, CharSet.ISO_8859_1.value()));
	}

	public static String hmacSha1Hex(String value, String key, String charSet) {
		return HexEncoder.bytesToHex(hmacSha1Bytes(value, key, charSet));
	}

	public static byte[] hmacSha1Utf8Bytes(String value, String key) {
		return hmacSha1Bytes(value, key, CharSet.UTF_8.value());
	}

	public static byte[] hmacSha1GbkBytes(String value, String key) {
		return hmacSha1Bytes(value, key, CharSet.GBK.value());
	}

	public static byte[] hmacSha1Latin1Bytes(String value, String key) {
		return hmacSha1Bytes(value, key, CharSet.ISO_8859_1.value());
	}

	public static byte[] hmacSha1Bytes(String value, String key, String charSet) {
		// Stays null when a caught exception occurs, such as an unknown charset name; the stack
		// trace is printed and null is returned in place of a MAC.
		byte[] rawHmac = null;
		try {
			Mac mac = Mac.getInstance(ALGORITHM);
			SecretKeySpec secret = new SecretKeySpec(key.getBytes(charSet),
					mac.getAlgorithm());
			mac.init(secret);
			rawHmac = mac.doFinal(value.getBytes(charSet));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return rawHmac;
	}
}
