/*
 * Gathers small helpers: dp to px, percentage text, capped progress, hiding the soft keyboard,
 * formatting a seconds timestamp and full-width to half-width text.
 */
package com.telmeno.sdk.util;

import android.content.Context;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UnitUtil {
    /**
     * dip to px
     */
    public static int convertDipToPx(Context context, float dip) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
        // The cast truncates, unlike DimensionUtil.dip2px, which rounds: 10 dip at density 2.75
        // gives 27 here.
        return (int) px;
    }

    /**
     * 计算比例
     */
    public static String convertScale(int num1, int num2) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        // Float division gives the percentage, so 1 and 3 give 33.333..., formatted as 33.33 with
        // the default locale's separators; a num2 of zero gives an infinite or NaN value rather
        // than an exception.
        float scale = (num1 / (float) num2) * 100;
        return numberFormat.format(scale);
    }

    /**
     * 获取具体的进度条进度
     */
    public static int getProgressScale(int current, int total) {
        int progress = (int) (current / (float) total * 100);
        // Only the upper end is clamped: 3 of 8 gives 37, while negative inputs pass through.
        return progress >= 100 ? 100 : progress;

    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context, IBinder binder) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binder,
                0);
    }
    /**
     * 时间戳转换成字符窜
     */
    public static String convertDateFromeformat(String time, String format) {
        // time is a count of seconds; a non-numeric string throws NumberFormatException, and
        // multiplying by 1000 gives the milliseconds Date expects.
        long seconds = Long.valueOf(time);
        Date date = new Date(seconds * 1000);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        return dateFormat.format(date);
    }
    /**
     * 全角转半角
     */
    public static String qj2bj(String input) {
        if (input == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder(input.length());
        char[] chars = input.toCharArray();
        for (int i = 0; i < input.length(); i++) {
            // Full-width forms 65281 to 65374 lie 65248 above ASCII 33 to 126, so full-width '！'
            // (65281) becomes '!' (33); 12288, the ideographic space, becomes a plain space.
            if (chars[i] >= 65281 && chars[i] <= 65374) {
                buffer.append((char) (chars[i] - 65248));
            } else if (chars[i] == 12288) {
                buffer.append((char) 32);
            } else {
                buffer.append(chars[i]);
            }
        }
        return buffer.toString();
    }
}
