/*
 * Validates and parses 18-digit and 15-digit identity numbers, plus some other certificate
 * formats. For an 18-digit number, toDigits turns the first 17 characters into ints, weightedSum
 * multiplies them by WEIGHTS, and checkCharFor maps the sum modulo 11 to the check character
 * expected in the last position. A 15-digit number is upgraded by upgradeTo18 before getAge,
 * getBirthday, getBirthYear/Month/Day and getGender read fixed positions from the 18-character
 * form. The static block fills the shared lookup maps: AREA_NAMES for area checks and
 * LETTER_VALUES for checkOrganizationCode.
 */
package com.symedor.util.java.tool;

import com.symedor.util.java.lang.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 身份证号码校验工具
 */
public class IdCardUtil {

	/**
	 * 地区代码（身份证号码前两位）
	 */
	public static final String[] AREA_CODES = new String[] {
	"11", "12", "13",
	"14", "15", "21", "22", "23",
	"31", "32", "33", "34", "35", "36", "37",
	"41", "42", "43", "44", "45", "46",
	"50", "51", "52", "53", "54",
	"61", "62", "63", "64", "65",
	"71", "81", "82",
			"91" };

	//身份证正常需要的长度【15位身份证不适用】
	public static final int LONG_ID_LENGTH = 18;

	/** 加权因子 */
	public static final int[] WEIGHTS = new int[] { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 校验位关联表 */
	public static final String[] CHECK_CHARS = new String[] { "1", "0",
			"", "9", "8", "7", "6", "5", "4", "3", "2" };

	//间接属性获取关联表
	public static Map<String, String> AREA_NAMES;
	public static Map<String, Integer> LETTER_VALUES;
	public static Map<String, Integer> LETTER_WEIGHTS;

	//最小出生年份
	public final static int MIN_BIRTH_YEAR = 1930;
	// 15位身份证的长度
	public static final int SHORT_ID_LENGTH = 15;

	static {
		// Keys are exactly the entries of AREA_CODES. isValid15 and getProvince treat a null
		// lookup as an unknown area, so only the key set decides validity; the stored value is
		// what getProvince returns.
		AREA_NAMES = new HashMap<String, String>();
		for (int i = 0, length = AREA_CODES.length; i < length; i++) {
			AREA_NAMES.put(AREA_CODES[i], "");
		}

		// Holds leading-character values from 10 to 35, which checkOrganizationCode looks up with
		// the first character of the number.
		LETTER_VALUES = new HashMap<String, Integer>();
		LETTER_VALUES.put("", 10);
		LETTER_VALUES.put("", 11);
		LETTER_VALUES.put("", 12);
		LETTER_VALUES.put("", 13);
		LETTER_VALUES.put("", 14);
		LETTER_VALUES.put("", 15);
		LETTER_VALUES.put("", 16);

		LETTER_VALUES.put("", 17);
		LETTER_VALUES.put("", 18);
		LETTER_VALUES.put("", 19);
		LETTER_VALUES.put("", 20);
		LETTER_VALUES.put("", 21);
		LETTER_VALUES.put("", 22);
		LETTER_VALUES.put("", 23);
		LETTER_VALUES.put("", 24);

		LETTER_VALUES.put("", 25);

		LETTER_VALUES.put("", 26);

		LETTER_VALUES.put("", 27);
		LETTER_VALUES.put("", 28);
		LETTER_VALUES.put("", 29);
		LETTER_VALUES.put("", 30);
		LETTER_VALUES.put("", 31);
		LETTER_VALUES.put("", 32);
		LETTER_VALUES.put("", 33);

		LETTER_VALUES.put("", 34);

		LETTER_VALUES.put("", 35);

		LETTER_WEIGHTS = new HashMap<String, Integer>();
		LETTER_WEIGHTS.put("", 1);
		LETTER_WEIGHTS.put("", 2);
		LETTER_WEIGHTS.put("", 3);
		LETTER_WEIGHTS.put("", 18);
		LETTER_WEIGHTS.put("", 21);
		LETTER_WEIGHTS.put("", 26);
		LETTER_WEIGHTS.put("", 24);
		LETTER_WEIGHTS.put("", 23);
		LETTER_WEIGHTS.put("", 15);
		LETTER_WEIGHTS.put("", 14);
	}

	/**
	 * 15位身份证号码升级到18位
	 * @param in_15_idcard   身份证号码（必须是15位数字，否则返回null）
	 * @return 升级后的18位号码（失败返回null）
	 */
	public static String upgradeTo18(final String in_15_idcard) {
		// Null is the failure result. It is returned when the input is not exactly 15 digits. A
		// null input throws NullPointerException at length().
		String idCard18 = null;

		if (SHORT_ID_LENGTH != in_15_idcard.length() || !isNumeric(in_15_idcard)) {
			return idCard18;
		}

		// Positions 6–11 hold yyMMdd. Only yy is used and it is prefixed with "19", so a 15-digit
		// number is always placed in the 1900s; "850312" gives year 1985.
		String cardBirthday = in_15_idcard.substring(6, 12);
		Date birthdate = null;
		try {
			birthdate = new SimpleDateFormat("yyyy", Locale.getDefault())
					.parse("19" + cardBirthday.substring(0, 2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing failed, cal keeps the current time and the current year is inserted.
		Calendar cal = Calendar.getInstance();
		if (birthdate != null) {
			cal.setTime(birthdate);
		}

		// 获取出生年(完全表现形式,如：2010)  
		String sYear = String.valueOf(cal.get(Calendar.YEAR));
		// 6-character prefix + 4-digit year + substring(8), the 7 characters after the two-digit
		// year, gives 17 characters before the check character is appended.
		idCard18 = in_15_idcard.substring(0, 6) + sYear
				+ in_15_idcard.substring(8);

		// 计算并追加校验位
		char[] cArr = idCard18.toCharArray();
		if (cArr != null) {
			// weightedSum needs exactly 17 ints, the length of WEIGHTS; any other length yields 0.
			int[] iArr = toDigits(cArr);

			int iSum17 = weightedSum(iArr);

			// 获取校验位  
			String sVal = checkCharFor(iSum17);
			// An empty check character means no mapping was found, so the upgrade fails with null.
			if (sVal.length() <= 0) {
				idCard18 = null;
				return idCard18;
			}

			idCard18 += sVal;
		}
		return idCard18;
	}

	/**
	 * 验证身份证号码
	 * @param in_idcard 身份证号码
	 * @return 是否合法
	 */
	public static boolean isValid(String in_idcard) {
		// Input is trimmed, so a null input throws. The number is accepted if either the 18-digit
		// or the 15-digit check passes. Otherwise checkDetails decides, and only a third element
		// equal to "true" counts; a null result or a null third element is rejected.
		boolean ret = false;
		String idcard = in_idcard.trim();
		if (!isValid18(idcard) && !isValid15(idcard)) {
			boolean b = false;
			String[] cardval = checkDetails(idcard);
			if (cardval != null) {
				if ("true".equals(cardval[2])) {
					b = true;
				}
			}
			if (b) {
				ret = true;
			}
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * 验证18位身份编码是否合法  
	 * @param idcard 身份编码  
	 * @return 是否合法  
	 */
	public static boolean isValid18(String idcard) {
		// Only the check character is verified here, not the area code or the birth date.
		if (idcard.length() != LONG_ID_LENGTH) {
			return false;
		}
		String code17 = idcard.substring(0, 17);
		String code18 = idcard.substring(17, 18);
		if (isNumeric(code17)) {
			char[] cArr = code17.toCharArray();
			if (cArr != null) {
				int[] iArr = toDigits(cArr);
				String sVal = null;

				// Example: a weighted sum of 155 gives 155 % 11 = 1, so the expected last
				// character is "0".
				int iSum17 = weightedSum(iArr);

				// 获取校验位  
				sVal = checkCharFor(iSum17);
				if (sVal.length() > 0) {
					// equalsIgnoreCase lets a lower-case letter match an upper-case check
					// character.
					if (sVal.equalsIgnoreCase(code18)) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 验证15位身份编码是否合法  
	 * @param idcard 身份编码  
	 * @return 是否合法  
	 */
	public static boolean isValid15(String idcard) {
		// A 15-digit number has no check digit, so validity rests on the area code and the birth
		// date alone.
		if (idcard.length() != SHORT_ID_LENGTH) {
			return false;
		}
		if (isNumeric(idcard)) {
			String provinceId = idcard.substring(0, 2);
			String birthday = idcard.substring(6, 12);
			int year = -1;
			Date birthdate = null;
			try {
				// As in upgradeTo18, the two-digit year is forced into the 1900s; a parse failure
				// leaves the current year, which isValidDate rejects.
				birthdate = new SimpleDateFormat("yyyy", Locale.getDefault())
						.parse("19" + birthday.substring(0, 2));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar cal = Calendar.getInstance();
			if (birthdate != null) {
				cal.setTime(birthdate);
			}

			// 出生年份  
			year = cal.get(Calendar.YEAR);
			// Month and day come from the MMdd part of yyMMdd. Integer.valueOf accepts leading
			// zeros, so "04" gives 4.
			int month = Integer.valueOf(birthday.substring(2, 4));
			int day = Integer.valueOf(birthday.substring(4, 6));
			// 判断地区代码是否正确  
			if (AREA_NAMES.get(provinceId) == null) {
				return false;
			}

			// 判断出生年月是否正确  
			if (!isValidDate(year, month, day)) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 验证其他格式的证件号码，返回三项信息，其中第3项为验证结果（"true"/"false"，可能为null）
	 * @param aIdcard 被验证的证件号码
	 * @return 证件信息，长度或格式不符时返回null
	 */
	public static String[] checkDetails(String aIdcard) {
		// The result stays null unless the length filter and one of the three pattern matches
		// succeed. In the second branch info[2] is left null, which isValid treats as invalid.
		String[] ret = null;
		String[] info = new String[3];
		String idcard = aIdcard.replaceAll("", "");
		if (idcard.length() == 8 || idcard.length() == 9
				|| aIdcard.length() == 10) {
			if (aIdcard.matches("")) {
				info[0] = "";
				// The second character picks the branch: '1' and '2' run checkOrganizationCode,
				// and any other value is marked "false".
				switch (aIdcard.substring(1, 2)) {
				case "1":
					info[1] = "";
					info[2] = checkOrganizationCode(aIdcard) ? "true" : "false";
					break;
				case "2":
					info[1] = "";
					info[2] = checkOrganizationCode(aIdcard) ? "true" : "false";
					break;
				default:
					info[1] = "";
					info[2] = "false";
				}
				ret = info;
			} else if (aIdcard.matches("")) {
				info[0] = "";
				info[1] = "";
				ret = info;
			} else if (aIdcard.matches("")) {
				info[0] = "";
				info[1] = "";
				info[2] = checkCompatriotCode(aIdcard) ? "true" : "false";
				ret = info;
			}
		}
		return ret;
	}

	/**
	 * 校验“首字符 + 8位数字 + 1位校验数字”格式的证件号码<br>
	 * 首字符对应值v，和 = v/10 + (v%10)×9 + 各位数字×(8..1)，
	 * 校验数字为 10 - 和%10（和%10为0时为0）
	 * @param aIdcard 被验证的证件号码
	 * @return 校验是否通过
	 */
	public static boolean checkOrganizationCode(String aIdcard) {
		// Expects at least 10 characters: a leading character looked up in LETTER_VALUES, eight
		// digits, then one check digit. Shorter input throws StringIndexOutOfBoundsException.
		String code0 = aIdcard.substring(0, 1);
		String code1 = aIdcard.substring(1, 9);
		String codeLast = aIdcard.substring(9, 10);

		// 首字符对应数字
		Integer iSum10 = LETTER_VALUES.get(code0);
		// A leading character missing from LETTER_VALUES yields null here, and the arithmetic then
		// throws NullPointerException on unboxing. Example: v = 13 contributes 1 + 3×9 = 28.
		iSum10 = iSum10 / 10 + iSum10 % 10 * 9;

		char[] temp = code1.toCharArray();
		// The eight digits are weighted 8 down to 1, left to right.
		Integer tempInt = 8;
		for (char obj : temp) {
			iSum10 += Integer.valueOf(obj + "") * tempInt;
			tempInt--;
		}
		// Example: a total of 123 leaves 3, so the check digit must be 7; a total of 120 requires
		// 0.
		int iLast = (iSum10 % 10 == 0) ? 0 : 10 - iSum10 % 10;

		int checkNum = Integer.valueOf(codeLast);
		if (iLast == checkNum) {
			return true;
		}
		return false;
	}

	/**
	 * 按模11校验证件号码<br>
	 * 字母按“字符码-55”取值并加权，数字位依次乘以7..2，
	 * 加上校验位后能被11整除即为合法
	 * @param aIdcard 被验证的证件号码
	 * @return 校验是否通过
	 */
	public static boolean checkCompatriotCode(String aIdcard) {
		// A letter is worth its upper-cased character code minus 55, so 'A' (65) counts as 10.
		Integer iSum10 = 0;
		String idcard = aIdcard.replaceAll("", "");
		// In the 9-character form the first two letters are weighted 9 and 8. The string then
		// drops its first character, so both forms continue with an 8-character string whose
		// character 0 has already been counted.
		if (idcard.length() == 9) {
			iSum10 = (Integer.valueOf(idcard.substring(0, 1).toUpperCase(
					Locale.getDefault()).toCharArray()[0]) - 55)
					* 9
					+ (Integer.valueOf(idcard.substring(1, 2).toUpperCase(
							Locale.getDefault()).toCharArray()[0]) - 55) * 8;
			idcard = idcard.substring(1, 9);
		} else {
			// A single leading letter is weighted 8 and the fixed amount 522 is added.
			iSum10 = (Integer.valueOf(idcard.substring(0, 1).toUpperCase(
					Locale.getDefault()).toCharArray()[0]) - 55) * 8 + 522;
		}
		// Characters 1–6 must be digits, weighted 7 down to 2; character 7 is the check character.
		// A non-digit throws NumberFormatException.
		String code1 = idcard.substring(1, 7);
		String codeLast = idcard.substring(7, 8);

		char[] temp = code1.toCharArray();
		Integer tempInt = 7;
		for (char obj : temp) {
			iSum10 += Integer.valueOf(obj + "") * tempInt;
			tempInt--;
		}
		// A check character equal to the compared literal counts as 10; otherwise it is parsed as
		// a digit. Example: a weighted sum of 98 with check digit 1 gives 99, which is divisible
		// by 11, so the check passes.
		Integer checkInt = (codeLast.toUpperCase(Locale.getDefault()).equals("") ? (iSum10 + 10)
				: iSum10 + Integer.valueOf(codeLast));
		if (checkInt % 11 == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 将数字字符数组转换为int数组，遇到非数字字符时停止转换
	 * @param chars 字符数组
	 * @return 对应的int数组
	 */
	public static int[] toDigits(char[] chars) {
		// At the first non-digit, parseInt throws and the exception is caught. The array keeps its
		// full length, and the remaining entries stay 0.
		int[] ret = new int[chars.length];
		try {

			for (int i = 0; i < ret.length; i++) {
				String s = String.valueOf(chars[i]);
				ret[i] = Integer.parseInt(s);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 数组与权集相乘的和 
	 * @param ints 数字数组
	 * @return 加权和（长度与权集不符时为0）
	 */
	public static int weightedSum(final int[] ints) {
		int iSum = 0;
		// Returns 0 when the length is not 17. The inner loop adds only where i == j, so the
		// result is the element-wise product sum.
		if (WEIGHTS.length == ints.length) {
			for (int i = 0; i < ints.length; i++) {
				for (int j = 0; j < WEIGHTS.length; j++) {
					if (i == j) {
						iSum += ints[i] * WEIGHTS[j];
					}
				}
			}
		}
		return iSum;
	}

	/**
	 * 计算校验位
	 * @param in_iSum 和的数值
	 * @return 校验位
	 */
	public static String checkCharFor(final int in_iSum) {
		// Weighted digit sums are never negative, so every remainder from 0 to 10 has a case.
		String checkChar = "";
		switch (in_iSum % 11) {
		case 0:
			checkChar = "1";
			break;
		case 1:
			checkChar = "0";
			break;
		case 2:
			checkChar = "X";
			break;
		case 3:
			checkChar = "9";
			break;
		case 4:
			checkChar = "8";
			break;
		case 5:
			checkChar = "7";
			break;
		case 6:
			checkChar = "6";
			break;
		case 7:
			checkChar = "5";
			break;
		case 8:
			checkChar = "4";
			break;
		case 9:
			checkChar = "3";
			break;
		case 10:
			checkChar = "2";
			break;
		default:
			break;
		}
		return checkChar;
	}

	/**
	 * 从身份证获取年龄（周岁）
	 * @param in_idCard 身份证号（支持15位和18位）
	 * @return 成功返回对应的年龄，否则返回0
	 */
	public static int getAge(final String in_idCard) {
		// After a 15-digit upgrade, years sit at positions 6–9 and MMdd at positions 10–13 of the
		// 18-character form.
		String idCard = StringUtil.trimToEmpty(in_idCard);

		if (SHORT_ID_LENGTH == idCard.length()) {
			idCard = upgradeTo18(idCard);
		}

		// Inputs shorter than 15 characters give 0. Lengths 16 and 17 are not rejected here.
		if (SHORT_ID_LENGTH > idCard.length()) {
			return 0;
		}

		String sYear = idCard.substring(6, 10);

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);

		// Example: a year difference of 39 with today's MMdd at 311 and the stored MMdd at 0312
		// gives 38.
		int age = year - Integer.valueOf(sYear);
		// One less until this year's birthday (MMdd) has come.
		if ((cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH) < Integer.valueOf(idCard.substring(10, 14))) {
			age--;
		}

		return age;
	}

	/**
	 * 从身份证获取生日期
	 * @param in_idCard 身份证号（支持15位和18位）
	 * @return 成功返回对应的生日期(格式：yyyyMMdd)，否则返回null
	 */
	public static String getBirthday(final String in_idCard) {

		String idCard = StringUtil.trimToEmpty(in_idCard);

		String sBirthday = null;

		// Inputs shorter than 15 characters give null; otherwise the result is the eight yyyyMMdd
		// characters at positions 6–13.
		if (SHORT_ID_LENGTH > idCard.length()) {
			return sBirthday;
		}

		if (SHORT_ID_LENGTH == idCard.length()) {
			idCard = upgradeTo18(idCard);
		}

		if (SHORT_ID_LENGTH <= idCard.length()) {
			sBirthday = idCard.substring(6, 14);
		}

		return sBirthday;
	}

	/**
	 * 从身份证获取出生年（“年”）
	 * @param in_idCard 身份证号（支持15位和18位）
	 * @return 成功返回对应的(如：“2013”)，否则返回null
	 */
	public static Short getBirthYear(final String in_idCard) {
		// No trimming is done here, unlike getAge; a null input throws at length().
		String idCard = in_idCard;
		Integer idcardLen = idCard.length();
		if (idcardLen.intValue() < SHORT_ID_LENGTH) {
			return null;
		}

		if (idcardLen.intValue() == SHORT_ID_LENGTH) {
			idCard = upgradeTo18(idCard);
		}

		String year = idCard.substring(6, 10);
		return Short.valueOf(year);
	}

	/**
	 * 从身份证获取出生月（“月”）
	 * @param in_idCard 身份证号（支持15位和18位）
	 * @return 成功返回对应的（如：“04”），否则返回null
	 */
	public static Short getBirthMonth(final String in_idCard) {
		String idCard = in_idCard;
		Integer idcardLen = idCard.length();
		if (idcardLen.intValue() < SHORT_ID_LENGTH) {
			return null;
		}

		if (idcardLen.intValue() == SHORT_ID_LENGTH) {
			idCard = upgradeTo18(idCard);
		}

		// Positions 10–11 hold the month; Short.valueOf turns "04" into 4.
		String month = idCard.substring(10, 12);
		return Short.valueOf(month);
	}

	/**
	 * 从身份证获取出生日（“日”）
	 * @param in_idCard 身份证号（支持15位和18位）
	 * @return 成功返回对应的（如：“04”），否则返回null
	 */
	public static Short getBirthDay(final String in_idCard) {
		String idCard = in_idCard;
		Integer idcardLen = idCard.length();
		if (idcardLen.intValue() < SHORT_ID_LENGTH) {
			return null;
		}

		if (idcardLen.intValue() == SHORT_ID_LENGTH) {
			idCard = upgradeTo18(idCard);
		}

		// Positions 12–13 hold the day of the month.
		String month = idCard.substring(12, 14);

		return Short.valueOf(month);
	}

	/**
	 * 从身份证获取性别（按第17位的奇偶判断）
	 * @param in_idCard 身份证号（支持15位和18位）
	 * @return 性别
	 */
	public static String getGender(final String in_idCard) {
		// Only 15-digit input is upgraded. Any string shorter than 17 characters makes substring
		// throw.
		String idCard = in_idCard;
		if (idCard.length() == SHORT_ID_LENGTH) {
			idCard = upgradeTo18(idCard);
		}

		int iCardGender = Integer.parseInt(idCard.substring(16, 17));

		// An odd sequence digit selects the first literal and an even one selects the second.
		String sGender = iCardGender % 2 != 0 ? "" : "";

		return sGender;
	}

	/**
	 * 从身份证获取所在地区
	 * @param in_idCard 身份证号（支持15位和18位）
	 * @return 地区名，长度不符或代码未知时返回null
	 */
	public static String getProvince(final String in_idCard) {
		// For lengths other than 15 or 18 the empty key is looked up. AREA_NAMES has no such key,
		// so null is returned.
		String areaCode = "";

		int length = in_idCard.length();
		if (length == SHORT_ID_LENGTH || length == LONG_ID_LENGTH) {
			//获取地区代码
			areaCode = in_idCard.substring(0, 2);
		}

		return AREA_NAMES.get(areaCode);
	}

	/**
	 * 判断这个字符串是否所有字符都为数字  
	 * @param s 要判断的字符串
	 * @return 是否是数字（null或空串返回false）
	 */
	public static boolean isNumeric(String s) {
		if (s == null || "".equals(s))
			return false;
		// The pattern would accept an empty string, but the guard above has already rejected it.
		return s.matches("^[0-9]*$");
	}

	/**
	 * 验证年月日是否为正确日期，支持年份：MIN_BIRTH_YEAR~当前年份（不含当前年份）
	 * @param in_year  年
	 * @param in_month  月
	 * @param in_day  日
	 * @return 日期正确返回true，错误则返回false
	 */
	public static boolean isValidDate(final int in_year, final int in_month,
			final int in_day) {
		boolean bRet = false;

		Calendar cal = Calendar.getInstance();
		int curYear = cal.get(Calendar.YEAR);

		// 支持年份：MIN_BIRTH_YEAR~当前年份
		if (in_year >= MIN_BIRTH_YEAR && in_year < curYear) {
			if (in_month >= 1 && in_month <= 12) {
				int maxDay = 31;

				switch (in_month) {
				case 4:
				case 6:
				case 9:
				case 11:
					maxDay = 30;
					break;
				case 2:
					// Gregorian leap rule: 1932 allows 29 days in February, 1933 allows 28.
					boolean visible = false;
					// 闰年判断
					visible = (in_year % 4 == 0 && in_year % 100 != 0)
							|| in_year % 400 == 0;
					// 支持年份：MIN_BIRTH_YEAR~当前年份
					visible = visible && in_year > MIN_BIRTH_YEAR
							&& in_year < curYear;

					maxDay = visible ? 29 : 28;

					break;
				default:
					break;
				}

				bRet = in_day >= 1 && in_day <= maxDay;
			}
		}

		return bRet;
	}
}
