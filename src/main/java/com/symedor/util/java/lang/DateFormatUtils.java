/*
 * Formats, reparses and shifts dates with SimpleDateFormat and Calendar in the default locale and
 * time zone. All formatting overloads reduce to format(Date, String), which builds a new
 * SimpleDateFormat on each call, so no formatter instance is shared between threads.
 */
package com.symedor.util.java.lang;

import com.symedor.util.java.constant.DatetimeField;
import com.symedor.util.java.constant.DatetimeFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日時フォーマットのユーティリティ
 */
public final class DateFormatUtils {

    /**
     * 86,400,000 ms; this assumes every day is 24 hours long, and daysBetween's rounding absorbs
     * days that are not.
     */
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private DateFormatUtils() {
    }

    /**
     * 現在日時を文字列に変換
     *
     * @param format フォーマット
     * @return 現在日時の文字列（例: YYYYMMDDHHMMSSS なら "20170301093015123"）
     */
    public static String formatNow(DatetimeFormat format) {
        return format(new Date(), format);
    }

    /**
     * 日時を文字列に変換
     *
     * @param date   日時
     * @param format フォーマット
     * @return 日時の文字列
     */
    public static String format(Date date, DatetimeFormat format) {
        return format(date, format.value());
    }

    /**
     * 日時を文字列に変換
     *
     * @param date    日時
     * @param pattern SimpleDateFormat のパターン
     * @return 日時の文字列
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 日付を DEFAULT_DATE（yyyy-MM-dd）の文字列に変換
     *
     * @param date 日付
     * @return 日付の文字列
     */
    public static String formatDate(Date date) {
        return format(date, DatetimeFormat.DEFAULT_DATE);
    }

    /**
     * 日時文字列のフォーマット変換
     * <p>
     * 例: "2017-03-01 09:30:15" を "yyyy-MM-dd HH:mm:ss" から "yyyy年MM月" へ変換すると "2017年03月"。
     * 解析できない場合は入力文字列をそのまま返す。
     * </p>
     *
     * @param date        日時文字列
     * @param fromPattern 入力のパターン
     * @param toPattern   出力のパターン
     * @return 変換後の文字列
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls into the next year instead of failing.
            Date parsed = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date);
            return format(parsed, toPattern);
        } catch (ParseException ex) {
            return date;
        }
    }

    /**
     * 2つの日付の間の日数（end - start、日単位に四捨五入、夏時間のずれを吸収）
     *
     * @param start 開始日
     * @param end   終了日
     * @return 日数
     */
    public static long daysBetween(Date start, Date end) {
        // A 23-hour span gives 23 / 24 = 0.96, rounded to 1; 36 hours gives 1.5, rounded to 2; an
        // end before the start gives a negative count.
        return Math.round((double) (end.getTime() - start.getTime()) / MILLIS_PER_DAY);
    }

    /**
     * 日時に加算（月末は Calendar.add のとおり丸められ、1/31 の1か月後は 2/28 か 2/29）
     *
     * @param date   日時
     * @param field  加算単位
     * @param amount 加算量（負数は減算）
     * @return 加算後の日時（date は変更しない）
     */
    public static Date addToDate(Date date, DatetimeField field, int amount) {
        // Calendar.getInstance uses the default time zone, so month boundaries follow local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field.value(), amount);
        return calendar.getTime();
    }
}
