/*
 * Null-tolerant string checks for blank, empty and equality, plus a numeric test handed to
 * AppointStateText.
 */
package app.common;

public class StringUtil {
	/**
	 *
	 * 判断字符串是否是空格或空字符串
	 */
	public static boolean isBlank(String text) {
		// trim removes leading and trailing characters up to U+0020, so " \t" counts as blank
		// while isEmpty returns false for it.
		return (text == null) || (text.trim().length() == 0);
	}

	/**
	 * 判断字符串是否为空字符串，包括空格表示非空
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean equals(String a, String b) {
		// Two nulls count as equal; a null and a non-null value do not.
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isNumeric(String text) {
		return AppointStateText.isNumeric(text);
	}
}
