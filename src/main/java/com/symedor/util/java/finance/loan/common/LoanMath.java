package com.symedor.util.java.finance.loan.common;

import java.math.BigDecimal;

/**
 * 贷款计算
 **/
public class LoanMath {


	/**
	 * 年利率转换为月利率
	 * 
	 * @param yearRate
	 * @return
	 */
	public static double toMonthlyRate(double yearRate) {
		// Plain division with no rounding, so 0.12 gives 0.01.
		return (yearRate / 12);
	}
	
	/**
	 * 保留两位小数,四舍五入
	 * 
	 * @param v
	 * @return
	 */
	public static Double roundMoney(Double v) {
		// Rounds half up to two places, e.g. 0.125 gives 0.13; a null v throws on unboxing.
		BigDecimal decimal = BigDecimal.valueOf(v);
		return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
