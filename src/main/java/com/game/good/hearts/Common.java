package com.game.good.hearts;

/**
 * String and array helpers for the network messages.
 */
public class Common {
	/**
	 * Printable ASCII, the range that encrypt and decrypt shift within.
	 */
	static final int CHAR_FIRST = 0x20;
	static final int CHAR_COUNT = 0x7f - 0x20;

	public static String joinStringArray(String[] array, String separator) {
		return String.join(separator, array);
	}

	/**
	 * Rotates left: element i of the result is element (i + n) of the array.
	 */
	public static String[] rotateStringArray(String[] array, int n) {
		String[] ret = new String[array.length];
		for (int i = 0; i < array.length; i++) {
			ret[i] = array[(i + n) % array.length];
		}
		return ret;
	}

	public static String joinIntegerArray(int[] array, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) sb.append(separator);
			sb.append(array[i]);
		}
		return sb.toString();
	}

	public static int[] splitToIntegerArray(String text, String separator) {
		String[] val = text.split(java.util.regex.Pattern.quote(separator));
		int[] ret = new int[val.length];
		for (int i = 0; i < val.length; i++) {
			ret[i] = Integer.parseInt(val[i]);
		}
		return ret;
	}

	/**
	 * Shifts each printable character by the matching key character, so the result stays on one
	 * line. Characters outside printable ASCII are kept as they are.
	 */
	public static String encrypt(String text, String key) {
		return shift(text, key, 1);
	}

	public static String decrypt(String text, String key) {
		return shift(text, key, -1);
	}

	static String shift(String text, String key, int sign) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			int c = text.charAt(i) - CHAR_FIRST;
			if (c < 0 || c >= CHAR_COUNT) {
				sb.append(text.charAt(i));
				continue;
			}
			int k = key.charAt(i % key.length()) % CHAR_COUNT;
			sb.append((char)(CHAR_FIRST + ((c + sign * k) % CHAR_COUNT + CHAR_COUNT) % CHAR_COUNT));
		}
		return sb.toString();
	}
}
