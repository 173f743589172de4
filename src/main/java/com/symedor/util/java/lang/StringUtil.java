package com.symedor.util.java.lang;

import android.util.Log;

import com.symedor.util.java.ArgumentChecker;
import com.symedor.util.java.constant.BigDecimalFormat;
import com.symedor.util.java.constant.CharSet;
import com.symedor.util.java.constant.DatetimeFormat;
import com.symedor.util.java.constant.StringConstant;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>文字列ユーティリティクラス<p>
 * 
 */
public class StringUtil {

    /**
     * StringがNullの場合、空文字に変換する
     * 
     * @param target 加工しようとする文字列
     * @return Null→空白変換後の文字列
     */
    public static String trimToEmpty(final String target) {

        String s = target == null ? "" : target.trim();

        // The literal "null" is also mapped to "", after trimming and case-sensitively; "NULL" is
        // kept.
        return "null".equals(s) ? "" : s;

    }

    /**
     * 文字列内の改行とタブを削除する
     * 
     * @param target 加工しようとする文字列
     * @return String 改行削除後の文字列
     */
    public static String removeLineBreaks(String target) {
        target = trimToEmpty(target);
        // Ends are trimmed first; inside, only tabs, CR and LF are removed and spaces stay.
        return Pattern.compile("\t|\r|\n").matcher(target).replaceAll("");
    }

    /**
     * 引用符を&amp;quot;に変換する
     * 
     * @param target 加工しようとする文字列
     * @return String 引用符変換後の文字列
     */
    public static String escapeQuotes(String target) {
        // Also trims, and maps null and "null" to "" like trimToEmpty. Only double quotes are
        // replaced.
        String s = (target == null) ? "" : target.trim().replaceAll("\"", "&quot;");
        return "null".equals(s) ? "" : s;
    }

    /**
     * 文字列のバイト長を計算する
     * 
     * @param target 加工しようとする文字列
     * @return バイト長
     */
    public static int byteLength(String target) {
        int l = 0;
        if (target != null) {
            // getBytes uses the platform default charset (UTF-8 on Android), so "日本" counts 6
            // rather than 2.
            l = target.getBytes().length;
        }
        return l;
    }

    /**
     * 文字列の指定カウントだけ切り出して返す（タイトルなどの頭出し）
     * 
     * @param target 加工対象の文字列
     * @param count 切り出す文字数
     * @return 切り出し後の文字列
     */
    public static String truncate(String target, int count) {

        // Counts UTF-16 chars, so a cut can split a surrogate pair. A null target throws
        // NullPointerException.
        return target.length() > count ? target.substring(0, count) : target;
    }

    /**
     * 文字列の指定カウントだけ切り出す。 切り出し後文字列の後ろに引数suffixで指定される文字列を付加して返す（タイトルなどの頭出し）
     * 
     * @param target 加工対象の文字列
     * @param count 切り出す文字数
     * @param suffix 切り出し後文字列後部に追加する文字列
     * @return 切り出し後の文字列
     */
    public static String truncateWithSuffix(String target, int count, String suffix) {

        // The suffix is added only when something was cut: ("abcdef", 3, "...") gives "abc...",
        // while ("abc", 3, "...") gives "abc".
        return target.length() > count ? target.substring(0, count) + suffix : target;
    }

    /**
     * 引数cを引数count回埋めた文字列を返す
     * 
     * @param c 指定文字
     * @param count 回数
     * @return String (限定回数をループさせ、文字列を返す)<br>
     * 
     * <pre>
     * eg.
     * 　返却するString型 → &quot;aaaaa&quot;
     *     引数値：(a, 5)
     * </pre>
     * 
     * @see NumberUtil#checkNonNegative(int)
     */
    public static String repeat(char c, int count) {
        // A count of 0 gives "". Negative counts are rejected before the array is allocated.
        NumberUtil.checkNonNegative(count);
        char chars[] = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = c;
        }
        return new String(chars);
    }

    /**
     * 16進数→バイト列
     * 
     * @param s 対象文字列
     * @return byte[] 変換後文字列
     */
    public static byte[] hexToBytes(String s) {
        byte[] bytes = s.getBytes();
        // Each output byte comes from two input chars. For an odd length, the last char is
        // dropped.
        int sub = bytes.length;
        byte[] s_byte = new byte[sub / 2];
        String s2 = null;
        int sub_2 = -1;

        // The bound sub - 1 stops before a lone trailing char, keeping i + 2 within the array.
        for (int i = 0; i < sub + sub_2; i += 2) {
            s2 = new String(bytes, (i), 2);
            // Values above 7f wrap on the cast, so "0aff" gives {10, -1}. Non-hex chars throw
            // NumberFormatException.
            s_byte[i / 2] = (byte) Integer.parseInt(s2, 16);
        }

        return s_byte;
    }

    /**
     * 文字列→2進数
     * 
     * @param s 対象文字列
     * @return String 変換後文字列
     */
    public static String toBinary(String s) {
        StringBuffer sb = new StringBuffer();
        // Bytes come from the default charset, so a non-ASCII char can yield several 8-bit groups.
        byte[] bytes = s.getBytes();
        String hs = null;
        for (byte b : bytes) {
            // OR-ing 0x100 forces a nine-digit string, so the last eight digits keep their leading
            // zeros: byte 5 gives "100000101", appended as "00000101".
            hs = Integer.toBinaryString((b & 0xFF) | 0x100);
            sb.append(hs.substring((hs.length() - 8)));
        }
        return sb.toString();
    }

    /**
     * 文字列→16進数
     * 
     * @param s 対象文字列
     * @return String 変換後文字列
     */
    public static String toHex(String s) {
        StringBuffer sb = new StringBuffer();
        byte[] bytes = s.getBytes();
        String hs = null;
        for (byte b : bytes) {
            // Same trick for two hex digits: byte 10 gives "10a", appended as "0a". Output is
            // lowercase.
            hs = Integer.toHexString((b & 0xFF) | 0x100);
            sb.append(hs.substring((hs.length() - 2)));
        }
        return sb.toString();
    }

    /**
     * 文字列から真偽判定
     * 
     * @param target 判定対象文字列
     * @param def 初期値
     * @return 真偽値
     */
    public static boolean parseBoolean(String target, boolean def) {
        if (target != null) {
            // Upper-casing makes the words case-insensitive, so "yes", "On" and "t" all count.
            target = target.toUpperCase(Locale.getDefault()).trim();

            // isDigit matches a single char only, so the numeric branch covers one digit: "5" is
            // true, "0" is false, and "10" matches neither and keeps def.
            if (target.equals("Y") || target.equals("T") || target.equals("YES") || target.equals("ON") || target.equals("TRUE")
                    || (NumberUtil.isDigit(target) && NumberUtil.toInt(target, 0) > 0)) {
                def = true;
            } else if (target.equals("N") || target.equals("F") || target.equals("NO") || target.equals("OFF") || target.equals("FALSE")
                    || (NumberUtil.isDigit(target) && NumberUtil.toInt(target, 0) == 0)) {
                def = false;
            }
        }

        // Null and unrecognised text return the caller's default.
        return def;
    }

    /**
     * 文字列から真偽判定
     * 
     * @param target 判定対象文字列
     * @return boolean 真偽値
     * @see #parseBoolean(String, boolean)
     */
    public static boolean toBoolean(String target) {
        return parseBoolean(target, false);
    }

    /**
     * 文字列から日時変換
     * 
     * <p>
     * 入力文字列をパースして日時型を返却する<br>
     * </p>
     * 
     * @param target 入力文字列
     * @return Date 日時型
     * @see com.symedor.util.java.ArgumentChecker#notNull(Object)
     * @see java.text.SimpleDateFormat
     */
    public static Date parseDate(String target) {
        ArgumentChecker.notNull(target);

        Date date = null;
        // Formats are tried in StringConstant order. The first whose output reproduces the input
        // exactly wins.
        for (DatetimeFormat dtf : StringConstant.DATETIME_FORMATS) {
            try {
                date = new SimpleDateFormat(dtf.value(), Locale.getDefault()).parse(target);
                // The round trip rejects parses that stopped before the end of the text, and
                // lenient rollover of out-of-range fields.
                if (target.equals(DateFormatUtils.format(date, dtf))) {
                    break;
                }
            } catch (ParseException ex) {
                date = null;
            }
        }

        // If no format round-trips, the result is whatever the last format tried left: its parsed
        // date, or null if it threw.
        return date;
    }

    /**
     * 文字列から日時変換
     * <p>
     * 指定フォーマットで文字列から日時変換を行う
     * </p>
     * 
     * @param target 入力文字列
     * @return Date 日時型
     * @see java.text.SimpleDateFormat
     * @see java.text.DateFormat
     */
    public static Date parseDateWithFormat(String target, DatetimeFormat df) {
        Date date = null;
        // There is no round-trip comparison here, so lenient rollover and trailing text are
        // accepted. A parse failure is logged and returns null.
        DateFormat dtf = new SimpleDateFormat(df.value(), Locale.getDefault());

        try {
            date = dtf.parse(target);
        } catch (ParseException ex) {
            Log.e(StringUtil.class.getName(), ex.getMessage());
        }

        return date;
    }

    /**
     * 文字列から日時変換
     * <p>
     * 指定フォーマットで文字列から日時変換を行う
     * </p>
     * 
     * @param target 入力文字列
     * @return Date 日時型
     * @see java.text.SimpleDateFormat
     * @see java.text.DateFormat
     */
    public static Date parseDateWithPattern(String target, String pattern) {
        Date date = null;
        // A malformed pattern throws IllegalArgumentException from the SimpleDateFormat
        // constructor; it is not caught.
        DateFormat dtf = new SimpleDateFormat(pattern, Locale.getDefault());

        try {
            date = dtf.parse(target);
        } catch (ParseException ex) {
            Log.e(StringUtil.class.getName(), ex.getMessage());
        }
        return date;
    }

    /**
     * 文字列→BigDecimal変換
     * 
     * @param target 対象文字列
     * @return BigDecimal 変換後数値
     * @see com.symedor.util.java.ArgumentChecker#notNull(Object)
     * @see com.symedor.util.java.constant.StringConstant#BIG_DECIMAL_FORMATS
     */
    public static BigDecimal parseBigDecimal(String target) {
        ArgumentChecker.notNull(target);

        BigDecimal decimal = null;

        DecimalFormat df = new DecimalFormat();
        // The cast below relies on this flag, which makes parse return BigDecimal instead of Long
        // or Double.
        df.setParseBigDecimal(true);

        for (BigDecimalFormat format : StringConstant.BIG_DECIMAL_FORMATS) {
            try {
                // One instance is reused; each pattern replaces the previous one.
                df.applyPattern(format.value());
                decimal = (BigDecimal) df.parse(target);
                // A format is accepted only if formatting the parsed value with it gives back the
                // same text, as in parseDate.
                if (target.equals(BigDecimalUtil.format2(decimal, format))) {
                    break;
                }
            } catch (ParseException ex) {
                Log.d(StringUtil.class.getName(), "", ex);
                decimal = null;
            }
        }

        // If no format round-trips, the last format's parse result is returned, or null if it
        // threw.
        return decimal;
    }

    /**
     * 引数ターゲットに対し、ループした文字をつないだ文字列を返す
     * 
     * @param target 加工しようとする文字列
     * @param c 文字
     * @param count 回数
     * @return String 入力値(”null”)に対しループした文字をつなぐ String型(限定回数をループ)<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;null---&quot; // (引数値：対象文字列”null”、’-’、3)
     * </pre>
     * 
     * @see com.symedor.util.java.ArgumentChecker#notNull(Object)
     * @see NumberUtil#checkNonNegative(int)
     * @see #repeat(char, int)
     */
    public static String appendChars(String target, char c, int count) {
        // 引数nullチェック
        ArgumentChecker.notNull(target);

        // 非負チェック
        NumberUtil.checkNonNegative(count);

        // 文字列連結
        return target + StringUtil.repeat(c, count);

    }

    /**
     * 引数ターゲットの前にループした引数文字列を前部に付加して返す
     * 
     * @param target 加工しようとする文字列
     * @param c 付加文字
     * @param count 回数
     * @return String 入力値に対しループした文字を前部につなぐ。String 型 (限定回数をループする)<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;---null&quot; // (引数値：対象文字列”null”、’-’、3)
     * </pre>
     * 
     * @see com.symedor.util.java.ArgumentChecker#notNull(Object)
     * @see NumberUtil#checkNonNegative(int)
     * @see #repeat(char, int)
     */
    public static String prependChars(String target, char c, int count) {
        // 引数nullチェック
        ArgumentChecker.notNull(target);

        // 非負チェック
        NumberUtil.checkNonNegative(count);

        // 文字列連結
        return StringUtil.repeat(c, count) + target;
    }

    /**
     * 引数ターゲットの両サイドにループした引数文字列を付加して返す
     * 
     * @param target 加工しようとする文字列
     * @param c 付加文字
     * @param count 回数
     * @return String ステップ1：prependCharsによる前部付加後 → ステップ2：appendCharsによる後部付加後の文字列<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;---null---&quot; // (引数値：対象文字列”null”、’-’、3)
     * </pre>
     * 
     * @see #appendChars(String, char, int)
     * @see #prependChars(String, char, int)
     */
    public static String padBoth(String target, char c, int count) {
        // Both sides are padded, so the length grows by 2 * count: ("ab", '-', 2) gives "--ab--".
        String s = prependChars(target, c, count);
        return appendChars(s, c, count);
    }

    /**
     * 引数ターゲットに対しnullチェックによる空文字チェック
     * 
     * @param target 加工しようとする文字列
     * @return boolean null判定の分岐による真偽返却<br>
     * 
     * <pre>
     * 　eg.
     * 　返却する真偽値 → true // (引数値：null)
     * 　返却する真偽値 → true // (引数値：&quot;&quot;)
     * 　返却する真偽値 → false // (引数値：&quot;abc&quot;)
     * </pre>
     */
    public static boolean isEmpty(String target) {
        // Only null and "" count as empty. "  " and "null" are not empty, unlike with trimToEmpty.
        return target == null ? true : "".equals(target);
    }

    /**
     * 変換区分による第1字目の大文字/小文字変換
     * 
     * @param target 加工しようとする文字列
     * @param constant 文字サイズの変換区分
     * @return String 指定された変換区分の方針で引数文字列の第1字目を変換。String 型<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;Aabb&quot; // (引数値：”aabb”、StringFormatConstant.UPPER_CASE)
     * </pre>
     * 
     * @see com.symedor.util.java.ArgumentChecker#notNull(Object)
     * @see #isEmpty(String)
     * @see com.symedor.util.java.constant.StringConstant.StringFormatConstant
     */
    public static String changeFirstCase(String target, StringConstant.StringFormatConstant constant) {
        ArgumentChecker.notNull(constant);

        if (!isEmpty(target)) {
            String top = null;

            if (StringConstant.StringFormatConstant.UPPER_CASE.equals(constant)) {
                // Only the first UTF-16 char changes, using the default locale's case rules.
                top = target.substring(0, 1).toUpperCase(Locale.getDefault());
            } else if (StringConstant.StringFormatConstant.LOWER_CASE.equals(constant)) {
                top = target.substring(0, 1).toLowerCase(Locale.getDefault());
            }

            // A one-char target becomes just the changed char.
            target = (1 < target.length()) ? top + target.substring(1) : top;
        }

        return target;
    }

    /**
     * 引数paddingCharで引数minLengthまで後方詰め
     * 
     * @param target 加工しようとする文字列
     * @param paddingChar ループする文字列
     * @param minLength 文字長
     * @return String(後方に、処理対象の文字長と最小文字長の差分だけpaddingCharの文字を埋める)<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;aaaa00000&quot; // (引数値：”aaaa”、’0’、9)
     * </pre>
     * 
     * @see com.symedor.util.java.ArgumentChecker#notNull(Object)
     * @see NumberUtil#checkNonNegative(int)
     * @see #repeat(char, int)
     */
    public static String padEnd(String target, char paddingChar, int minLength) {
        // 引数nullチェック
        ArgumentChecker.notNull(target);

        // 非負チェック
        NumberUtil.checkNonNegative(minLength);

        // Never shortens: a target already at or past minLength is returned unchanged.
        return target.length() < minLength ? target + repeat(paddingChar, minLength - target.length()) : target;
    }

    /**
     * 引数ターゲットに対し半角スペースにより引数minLengthまで後方詰め
     * 
     * @param target 加工しようとする文字列
     * @param length 判定文字列
     * @return String 入力値に対し大小一致判定の分岐に基づく半角スペースでの後方詰め String 型<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;&quot;// (引数値：&quot;&quot;、0)
     * 　返却するString型 → &quot;aaaa&nbsp;&nbsp;&nbsp;&nbsp;&quot; // (引数値：”aaaa”、8)
     * </pre>
     * 
     * @see #padEnd(String, char, int)
     */
    public static String padEndWithSpaces(String target, int length) {
        return padEnd(target, ' ', length);
    }

    /**
     * 引数ターゲットに対し引数minLengthまで前方詰め
     * 
     * @param target 加工しようとする文字列
     * @param paddingChar 設置文字
     * @param minLength 判定文字列
     * @return String 前方詰め後の文字列(String型)<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;aaaa&quot; // (引数値：”aaaa”、’0’、0)
     * 　返却するString型 → &quot;0000aaaa&quot; // (引数値：”aaaa”、’0’、8)
     * </pre>
     * 
     * @see com.symedor.util.java.ArgumentChecker#notNull(Object)
     * @see NumberUtil#checkNonNegative(int)
     * @see #repeat(char, int)
     */
    public static String padStart(String target, char paddingChar, int minLength) {
        // 引数nullチェック
        ArgumentChecker.notNull(target);

        // 非負チェック
        NumberUtil.checkNonNegative(minLength);

        // Same rule as padEnd, with the padding on the left.
        return target.length() < minLength ? repeat(paddingChar, minLength - target.length()) + target : target;
    }

    /**
     * 引数ターゲットに対し引数minLengthまで半角スペースによる前方詰め
     * 
     * @param target 加工しようとする文字列
     * @param length 判定文字列
     * @return String java.lang.String 型<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;aaaa&quot; // (引数値：”aaaa”、0)
     * 　返却するString型 → &quot;&nbsp;&nbsp;&nbsp;&nbsp;aaaa&quot; // (引数値：”aaaa”、8)
     * </pre>
     * 
     * @see #padStart(String, char, int)
     */
    public static String padStartWithSpaces(String target, int length) {
        return padStart(target, ' ', length);
    }

    /**
     * 引数ターゲットの先頭に半角スペースがあった際にループし除く
     * 
     * @param target 加工しようとする文字列
     * @return String(指定対象文字列に空文字(半角,全角)があった際に除いた編集処理後の文字)String 型<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;&quot; // (引数値：&quot;&quot;)
     * 　返却するString型 → &quot;aaaa&quot; // (引数値：”aaaa”)
     * 　返却するString型 → &quot;abcdefg&quot; // (引数値：&quot;&nbsp;&nbsp;&nbsp;&nbsp;abcdefg")
     * </pre>
     */
    public static String trimLeading(String target) {
        // 引数nullチェック
        ArgumentChecker.notNull(target);

        // Stays "" when every char is a space, and for "" input.
        String s = "";

        String halfSpace = " ";
        // Only the ASCII space and the ideographic space U+3000 are stripped; tabs and other
        // whitespace stay.
        char arrayHalfSpace = halfSpace.charAt(0);
        String fullSpace = "　";
        char arrayFullSpace = fullSpace.charAt(0);

        for (int i = 0, len = target.length(); i < len; i++) {
            if (arrayHalfSpace != target.charAt(i) && arrayFullSpace != target.charAt(i)) {
                // 文字列設定
                s = target.substring(i);
                break;
            }
        }

        return s;
    }

    /**
     * 指定された文字(char c)を先頭からトリムする<br>
     * 先頭で一致するキャラクターが対象としてトリムされる<br>
     * char c が見つからなかった場合、文字列を返す
     * 
     * @param target 加工しようとする文字列 str
     * @param c 先頭のトリムする文字を示す文字 c
     * @return String(トリム編集処理後の文字列)String 型<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;a測定&quot; // (引数値：”a測定”、’/’)
     * 　返却するString型 → &quot;ab/c&quot; // (引数値：”/ab/c”、’/’)
     * 　返却するString型 → &quot;ab&quot; // (引数値：”//ab”、’/’)
     * 　返却するString型 → &quot;d/e&quot; // (引数値：”d/e”、’j’)
     * </pre>
     */
    public static String trimLeadingChar(String target, char c) {
        // 引数nullチェック
        ArgumentChecker.notNull(target);

        // Input made only of c, such as "///", gives "".
        String s = "";

        for (int i = 0, len = target.length(); i < len; i++) {
            if (target.charAt(i) != c) {
                s = target.substring(i);
                break;
            }
        }

        return s;
    }

    /**
     * 文字列の末尾の半角・全角スペースをトリムする<br>
     * 
     * @param target 指定対象文字列
     * @return String トリム処理後の文字列<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;&quot; // (引数値：&quot;&quot;)
     * 　返却するString型 → &quot;&quot; // (引数値：”&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;”)
     * 　返却するString型 → &quot;abc&quot; // (引数値：”abc&nbsp;&nbsp;&nbsp;&nbsp;”)
     * </pre>
     */
    public static String trimTrailing(String target) {
        // 引数nullチェック
        ArgumentChecker.notNull(target);

        // Stays "" when every char is a space, and for "" input.
        String s = "";

        String halfSpace = " ";
        char arrayHalfSpace = halfSpace.charAt(0);
        String fullSpace = "　";
        char arrayFullSpace = fullSpace.charAt(0);

        for (int i = target.length() - 1; i >= 0; i--) {
            if (arrayHalfSpace != target.charAt(i) && arrayFullSpace != target.charAt(i)) {
                // 文字列設定
                s = target.substring(0, i + 1);
                break;
            }
        }

        return s;
    }

    /**
     * 指定された文字(char c)を末尾からトリムする<br>
     * 末尾で一致するキャラクターが対象としてトリムされる<br>
     * char c が見つからなかった場合、文字列を返す<br>
     * 
     * @param target 指定対象文字列
     * @param c 指定対象文字
     * @return String トリム処理後の文字列<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;測定代&quot; // (引数値：”測定代”、’/’)
     * 　返却するString型 → &quot;/a/b&quot; // (引数値：”/a/b/”、’/’)
     * 　返却するString型 → &quot;a/b&quot; // (引数値：”a/b”、’/’)
     * 　返却するString型 → &quot;a/b&quot; // (引数値：”a/b”、’j’)
     * </pre>
     */
    public static String trimTrailingChar(String target, char c) {
        // 引数nullチェック
        ArgumentChecker.notNull(target);

        // Input made only of c gives "".
        String s = "";

        for (int i = target.length() - 1; i >= 0; i--) {
            if (target.charAt(i) != c) {
                s = target.substring(0, i + 1);
                break;
            }
        }

        return s;
    }

    /**
     * 指定 target文字列の前後の半角・全角スペースを除く
     * 
     * @param str 指定対象文字列
     * @return String トリム処理後の文字列<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;&quot; // (引数値：&quot;&quot;)
     * 　返却するString型 → &quot;abc&quot; // (引数値：”&nbsp;&nbsp;&nbsp;&nbsp;abc&nbsp;&nbsp;&nbsp;&nbsp;”)
     * </pre>
     * 
     * @see #trimLeading(String)
     * @see #trimTrailing(String)
     */
    public static String trimAll(String str) {
        // Both calls reject null. The order of the two calls does not change the result.
        str = trimTrailing(str);
        str = trimLeading(str);

        return str;
    }

    /**
     * 指定された文字(char c)を前後からトリムする<br>
     * 
     * @param str 指定対象文字列
     * @param c 指定対象文字
     * @return String トリム処理後の文字列<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;a/b&quot; // (引数値：”/a/b/”、’/’)
     * 　返却するString型 → &quot;a/b&quot; // (引数値：”/a/b”、’/’)
     * </pre>
     */
    public static String trimChar(String str, char c) {
        str = trimLeadingChar(str, c);
        str = trimTrailingChar(str, c);

        return str;
    }

    /**
     * 指定文字列内の文字エスケープ後文字列を返す
     * 
     * @param str 指定対象文字列
     * @return String エスケープ後の文字列<br>
     * 
     * <pre>
     *  eg.
     *  　返却するString型 → &quot;[[]a[_]bc[%]d''e&quot;  // (引数値：”[a_bc%d'e”)
     * </pre>
     * 
     * @see com.symedor.util.java.ArgumentChecker#notNull(Object)
     */
    public static String escapeLike(String str) {
        // 引数nullチェック
        ArgumentChecker.notNull(str);

        // "[" must be replaced first. Done later, it would also hit the brackets the other
        // replacements add, turning "%" into "[[]%]". Doubling ' keeps the text valid inside a
        // quoted SQL literal.
        return str.replace("[", "[[]").replace("%", "[%]").replace("_", "[_]").replace("'", "''");
    }

    /**
     * 指定文字列内の文字アンエスケープ後文字列を返す
     * 
     * @param str 指定対象文字列
     * @return String アンエスケープ後の文字列<br>
     * 
     * <pre>
     *  eg.
     *  　返却するString型 → &quot;[a_bc%d'e&quot;  // (引数値：”[[]a[_]bc[%]d''e”)
     * </pre>
     * 
     * @see com.symedor.util.java.ArgumentChecker#notNull(Object)
     */
    public static String unescapeLike(String str) {
        // 引数nullチェック
        ArgumentChecker.notNull(str);

        // Undoes the four replacements made by escapeLike.
        return str.replace("''", "'").replace("[_]", "_").replace("[%]", "%").replace("[[]", "[");
    }

    /**
     * 指定文字列内の全角文字を半角文字に変換する (大文字アルファベット、小文字アルファベット、数字のみ)
     * 
     * @param str 指定対象文字列
     * @return String 全角を半角に変換した文字列<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;abc&quot; // (引数値：”ａｂｃ”)
     * 　返却するString型 → &quot;123&quot; // (引数値：”１２３”)
     * </pre>
     * 
     * @see com.symedor.util.java.ArgumentChecker#notNull(Object)
     */
    public static String fullWidthToHalf(String str) {
        // 引数nullチェック
        ArgumentChecker.notNull(str);

        StringBuffer buff = new StringBuffer();

        // Both tables must keep the same order and length, because a char's position in one picks
        // its counterpart in the other. Chars in neither table, including full-width punctuation
        // and spaces, pass through.
        final String ZENKAKU = "ＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ１２３４５６７８９０";

        final String HANKAKU = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

        for (int i = 0, len = str.length(); i < len; i++) {

            // 半角に変換して文字列連結
            int index = ZENKAKU.indexOf(str.charAt(i));

            if (index != -1) {
                buff.append(HANKAKU.charAt(index));
            } else {
                buff.append(str.charAt(i));
            }

        }

        return buff.toString();
    }

    /**
     * 指定文字列内の半角文字を全角文字に変換する (大文字アルファベット、小文字アルファベット、数字のみ)
     * 
     * @param str 指定対象文字列
     * @return String 半角を全角に変換した文字列<br>
     * 
     * <pre>
     * 　eg.
     * 　返却するString型 → &quot;ａｂｃ&quot; // (引数値：”abc”)
     * 　返却するString型 → &quot;１２３&quot; // (引数値：”123”)
     * </pre>
     * 
     * @see com.symedor.util.java.ArgumentChecker#notNull(Object)
     */
    public static String halfWidthToFull(String str) {
        // 引数nullチェック
        ArgumentChecker.notNull(str);

        // Presized to the input length because each char maps to exactly one char.
        StringBuffer buff = new StringBuffer(str.length());

        final String ZENKAKU = "ＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ１２３４５６７８９０";

        final String HANKAKU = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

        for (int i = 0, len = str.length(); i < len; i++) {

            // 全角に変換して文字列連結
            int index = HANKAKU.indexOf(str.charAt(i));

            if (index != -1) {
                buff.append(ZENKAKU.charAt(index));
            } else {
                buff.append(str.charAt(i));
            }

        }

        return buff.toString();
    }

    /**
     * UTF-8BOM文字列
     * 
     * @return EF BB BF
     */
    public static String utf8Bom() {

        String utf8 = "";
        // Decoded as UTF-8, these three bytes form the single char U+FEFF, the byte order mark. On
        // failure, "" is returned.
        final byte[] bom = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };

        try {
            utf8 = new String(bom, CharSet.UTF_8.value());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

        return utf8;
    }

    // --------------------------------------------------正規表現--------------------------------------------------------

    /**
     * 指定文字列内の正規表現にマッチした文字キャプチャの作成
     * <p>
     * 指定文字列の内容と正規表現で指定した内容をマッチングさせる<br>
     * pattern(正規表現)に一致した部分をすべて返す<br>
     * 
     * @param str 指定文字列
     * @param pattern
     *            (指定文字)
     * @return パターン一致の要素グループ
     */
    public static List<String> findAll(String str, String pattern) {
        List<String> matchStrList = new ArrayList<String>();

        // The pattern is compiled on every call. group() returns the whole match, not capture
        // groups. A pattern that can match empty, such as "a*", adds "" entries.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);

        // 正規表現にマッチした場合
        while (m.find()) {
            matchStrList.add(m.group());
        }

        return matchStrList;
    }

    /**
     * 正規表現の一致に沿って、分割された文字列で
     * List of java.lang.String 型の作成
     * <p>
     * 入力対象文字列を正規表現で指定された区切り文字で分割を行う<br>
     * List of java.lang.String 型の配列として分割された文字列を返す<br>
     * </p>
     * 
     * @param str 対象文字列
     * @param regex 区切り文字
     * @return String配列
     * @see #trimToEmpty(java.lang.String)
     */
    public static List<String> splitToList(String str, String regex) {
        List<String> splitStrList = new ArrayList<String>();

        // nullや空だったら初期化
        str = StringUtil.trimToEmpty(str);

        // Null, blank and "null" input give an empty list rather than [""].
        if (!"".equals(str)) {
            // 対象文字列を分割し、配列に格納する
            /*
             * split()にそのまま([.-/[])を入れるとダメ
             * （特殊文字とみなされているぽい）
             * ちゃんと"\."のようにエスケープ文字をいれて(java.lang.String 型)指定すること
             */
            String[] strArray = str.split(regex);

            // split drops trailing empty strings, so "a,,b,," with "," gives [a, "", b].
            for (String s : strArray) {
                splitStrList.add(s);
            }

        }

        return splitStrList;
    }

    /**
     * 正規表現の一致に沿って、指定された区切り文字を正規表現表現を使用して文字列分割し、
     * Map of java.lang.String 型の作成
     * <p>
     * 入力対象文字列を正規表現で指定された区切り文字で分割を行う<br>
     * 分割された各文字列をキーと値に持つMapを返す<br>
     * </p>
     * 
     * @param str 文字列配列
     * @param regex 区切り文字
     * @return 分割された文字列のMap
     * @see #trimToEmpty(java.lang.String)
     */
    public static Map<String, String> splitToMap(String str, String regex) {
        Map<String, String> splitStrList = new HashMap<String, String>();

        // nullや空だったら初期化
        str = StringUtil.trimToEmpty(str);

        if (!"".equals(str)) {
            // 対象文字列を分割し、配列に格納する
            /*
             * split()にそのまま([.-/[])を入れるとダメ
             * （特殊文字とみなされているぽい）
             * ちゃんと"\."のようにエスケープ文字をいれて(java.lang.String 型)指定すること
             */
            String[] strArray = str.split(regex);

            for (String s : strArray) {
                // Each piece is both key and value, so duplicates collapse into one entry and the
                // HashMap does not keep input order.
                splitStrList.put(s, s);
            }

        }

        return splitStrList;
    }

    // --------------------------------------------------エンコード変換--------------------------------------------------------
    /**
     * 文字列エンコードの ISO-8859-1(Latin-1)→GBK変換
     * 
     * @param target 文字列
     * @return String ISO-8859-1(Latin-1)→GBKデコードされた文字列
     */
    public static String isoToGbk(String target) {
        try {
            // Encoding to ISO-8859-1 turns chars outside Latin-1 into '?'. The bytes are then read
            // as GBK, which restores GBK text that had been decoded as ISO-8859-1. On failure the
            // input is returned unchanged.
            target = new String(target.getBytes(CharSet.ISO_8859_1.value()), CharSet.GBK.value());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * GBK→UTF-8変換
     * 
     * @param target 文字列
     * @return String GBKデコードされたUTF-8文字列
     */
    public static String gbkToUtf8(String target) {
        try {
            // The GBK bytes are read as UTF-8. Only ASCII text comes through unchanged, since the
            // two encodings agree only there.
            target = new String(target.getBytes(CharSet.GBK.value()), CharSet.UTF_8.value());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * GBK→ISO-8859-1(Latin-1)変換
     * 
     * @param target 文字列
     * @return String GBKデコードされたISO-8859-1(Latin-1)文字列
     */
    public static String gbkToIso(String target) {
        try {
            // ISO-8859-1 decodes every byte to one char, so the result holds one char per GBK
            // byte, and encoding it as ISO-8859-1 gives back those bytes.
            target = new String(target.getBytes(CharSet.GBK.value()), CharSet.ISO_8859_1.value());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * GBK→UTF-8変換
     * 
     * @param target 文字列
     * @return String GBKデコードされたUTF-8文字列
     */
    public static String gbkToUtf8Alt(String target) {
        try {
            // Same conversion as gbkToUtf8.
            target = new String(target.getBytes(CharSet.GBK.value()), CharSet.UTF_8.value());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return target;
    }

    // --------------------------------------------------その他--------------------------------------------------------

    /**
     * UTF-8→ISO-8859-1(Latin-1) 変換
     * 
     * @param target 文字列
     * @return UTF-8→ISO-8859-1(Latin-1)デコードされた文字列
     */
    public static String utf8ToIso(String target) {
        try {
            // One char per UTF-8 byte, so "日" becomes three chars. Encoding the result as
            // ISO-8859-1 gives back the UTF-8 bytes.
            target = new String(target.getBytes(CharSet.UTF_8.value()), CharSet.ISO_8859_1.value());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * UTF-8→GBK変換
     * 
     * @param target 文字列
     * @return UTF-8→GBKデコードされた文字列
     */
    public static String utf8ToGbk(String target) {
        try {
            // The UTF-8 bytes are read as GBK; only ASCII text comes through unchanged.
            target = new String(target.getBytes(CharSet.UTF_8.value()), CharSet.GBK.value());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * 文字列逆順に
     * 
     * @param target String
     * @return String
     * @see java.lang.StringBuffer
     */
    public static String reverse2(String target) {
        // StringBuffer.reverse keeps each surrogate pair in order. A null target throws
        // NullPointerException.
        return new StringBuffer(target).reverse().toString();
    }
}
