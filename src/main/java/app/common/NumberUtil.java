/*
 * Formats decimal numbers held as strings or doubles: it trims trailing zeros, formats with two
 * fixed decimals, and rounds half-up to two places.
 */
package app.common;

import java.math.BigDecimal;

public class NumberUtil {
	 
	/**
	 * 去掉字符串(数字)末尾所有的“0”
	 */
	public static String stripTrailingZeros(String content) {
		// 是double类型的数字
		if (content.matches("[0-9]+\\.[0-9]*")) {
			/**
			 * 处理后(去掉数字末尾所有零)的结果
			 */
			String temp = content;
			// Walks the original string from the end and shortens temp one character per step. For
			// example, "12.500" becomes "12.5", and "3.00" becomes "3" because the dot is also
			// dropped before the loop stops.
			for (int y = content.length() - 1; y >= 0; y--) {
				String temp1 = "" + content.charAt(y);
				if ("0".equals(temp1)) {
					temp = temp.substring(0, temp.length() - 1);
				} else if (".".equals(temp1)) {
					temp = temp.substring(0, temp.length() - 1);
					break;
				} else {
					break;
				}
			}
			return temp;
		}
		else{
			return content;
		}
	}
	
	/**
	 * @param origin 源数据
	 */
	public static String formatDecimal(String origin){
		double origin_double = Double.parseDouble(origin);
		// %.2f follows the default locale, so the decimal separator can vary.
		return String.format("%.2f", origin_double);
	}
	
	/**
	 * 四舍五入
	 * @param origin 源数据
	 */
	public static String roundToTwoDecimals(double origin){
		// Building from String.valueOf avoids the exact binary expansion of the double, so 2.675
		// rounds to 2.68.
		BigDecimal b = new BigDecimal(String.valueOf(origin));
		return "" + b.setScale(2, BigDecimal.ROUND_HALF_UP);//保留两位小数，四舍五入
	}
}
