/*
 * Builds random strings from a pool of 62 characters: lowercase and uppercase Latin letters and
 * digits.
 */
package com.telmeno.sdk.util;

import java.util.Random;

public class RandomUnit {
    /**
     * 生成一个定长的随机字符串
     */
    public static String getRandomString(int length) {
        String chars = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each position draws uniformly from the pool; a length of zero or less gives an empty
            // string.
            int number = random.nextInt(chars.length());
            sb.append(chars.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 生成一个随机长度的随机字符串
     */
    public static String getRandomString(int min, int max) {
        String chars = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        Random rand = new Random();
        // nextInt(max - min) returns 0 to max - min - 1, so min 4 and max 8 give a length of 4 to
        // 7; max must exceed min or nextInt throws IllegalArgumentException.
        int length = rand.nextInt(max - min) + min;
        for (int i = 0; i < length; i++) {

            int number = random.nextInt(chars.length());
            sb.append(chars.charAt(number));
        }

        return sb.toString();
    }


}
