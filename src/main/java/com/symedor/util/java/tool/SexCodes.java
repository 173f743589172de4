/*
 * Maps sex codes to display labels and back through one comma-separated code|label string, passing
 * lookups to CodeMapUtil.
 */
package com.symedor.util.java.tool;

import com.symedor.util.java.CodeMapUtil;
import com.symedor.util.java.lang.StringUtil;

public class SexCodes {

	/**
	 * Each comma-separated entry is written code|label, and the constants below repeat these same
	 * entries.
	 */
	public static final String SEX_MAP = "male|男,female|女,secret|保密";
	public static final String MALE = "male";
	public static final String MALE_LABEL = "男";
	public static final String FEMALE = "female";
	public static final String FEMALE_LABEL = "女";
	public static final String SECRET = "secret";
	public static final String SECRET_LABEL = "保密";
	public static final String SEX_KEY = "sex";
	
	public static String getSexLabel(String code) {
		return StringUtil.trimToEmpty(CodeMapUtil.toMap(SEX_MAP).get(code));
	}
	
	public static String getSexCode(String label) {
		return CodeMapUtil.getKey(SEX_MAP, label);
	}
	
	public static String convertSexLabel(String input, String keyLabel) {
		return CodeMapUtil.encode(input, SEX_MAP, keyLabel);
	}
	
	/**
	 * Same as convertSexLabel, but with SEX_KEY fixed as the input argument.
	 */
	public static String encodeSex(String valueLabel) {
		return CodeMapUtil.encode(SEX_KEY, SEX_MAP, valueLabel);
	}
	
	public static String convertSexCode(String input, String valueLabel) {
		return CodeMapUtil.decode(input, SEX_MAP, valueLabel);
	}
	
	/**
	 * Same as convertSexCode, but with SEX_KEY as the first argument and the caller's input moved
	 * to the third.
	 */
	public static String decodeSex(String input) {
		return CodeMapUtil.decode(SEX_KEY, SEX_MAP, input);
	}
	
	
	
}
