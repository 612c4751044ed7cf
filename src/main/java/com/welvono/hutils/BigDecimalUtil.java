/*
 * Multiplies two doubles in exact decimal arithmetic and rounds the product half-up to two places.
 */
package com.welvono.hutils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class BigDecimalUtil {
	private BigDecimalUtil() {
	}

	// 精确相乘，四舍五入保留两位小数
	public static double mulRound2(double v1, double v2) {
		// Double.toString gives the shortest decimal form, so 0.1 enters as 0.1 and not as its
		// binary expansion.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
}
