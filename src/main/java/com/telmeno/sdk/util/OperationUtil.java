/*
 * Performs the four arithmetic operations on Double values through BigDecimal and rounds each
 * result half up to two decimal places before returning a double.
 */
package com.telmeno.sdk.util;

import java.math.BigDecimal;

public class OperationUtil {
    /**
     * 提供（相对）精确的加法运算。
     * @param value1 被加数
     * @param value2 加数
     * @return 两个参数的和
     */
    public static double add(Double value1,Double value2){
        // Building from toString uses the shortest decimal form, so 0.1 enters as exactly 0.1; a
        // null argument throws NullPointerException, and NaN or infinity make the BigDecimal
        // constructor throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(value1.toString());
        BigDecimal b2 = new BigDecimal(value2.toString());
        return b1.add(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * 提供（相对）精确的减法运算。
     * @param value1 被减数
     * @param value2 减数
     * @return 两个参数的差
     */
    public static double subtract(Double value1,Double value2){
        BigDecimal b1 = new BigDecimal(value1.toString());
        BigDecimal b2 = new BigDecimal(value2.toString());
        return b1.subtract(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    public static double multiply(Double value1, Double value2)   {
        BigDecimal b1 = new BigDecimal(value1.toString());
        BigDecimal b2 = new BigDecimal(value2.toString());
        return b1.multiply(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    public static double divide(Double value1, Double value2){
        BigDecimal b1 = new BigDecimal(value1.toString());
        BigDecimal b2 = new BigDecimal(value2.toString());
        // Division rounds straight to scale 2, so 1 / 3 gives 0.33; a zero divisor throws
        // ArithmeticException.
        return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
