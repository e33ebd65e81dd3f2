/*
 * Formats a Double as its nearest whole number, for example 2.5 as "3".
 */
package be.syderel.restobe.utils;

public class NumberUtils {

	public static String getDoubleAsRoundedString(Double number) {
		return String.valueOf(Math.round(number));
	}
}
