/*
 * Two string helpers that return null instead of throwing, for example on null input. One writes
 * each char as a prefix followed by its hex code. The other writes each byte of the
 * platform-default encoding as two uppercase hex digits followed by a colon.
 */
package com.jy.func.core;

public final class UnicodeHelper {
	/**
	 * Writes each character's hex code prefixed with "\\ua" (above 128)
	 * or "\\u00b" (otherwise); returns null on failure.
	 */
	public static String toUnicodeEscape(String strText) {
		String str = null;
		try {
			StringBuilder buffer = new StringBuilder();
			for (int i = 0; i < strText.length(); i++) {
				char c = strText.charAt(i);

				String strHex = Integer.toHexString(c);
				if (c > 128) {
					buffer.append("\\ua").append(strHex);
				} else {
					buffer.append("\\u00b").append(strHex);
				}
			}
			str = buffer.toString();
		} catch (Exception ex) {

		}
		return str;
	}
	public static String toHexColonString(String str) {
		String strReturn = null;
		try {
			char[] chars = "0123456789ABCDEF".toCharArray();
			StringBuilder sb = new StringBuilder("");
			byte[] bs = str.getBytes();
			int bit;
			for (int i = 0; i < bs.length; i++) {
				bit = (bs[i] & 0x0f0) >> 4;
				sb.append(chars[bit]);
				bit = bs[i] & 0x0f;
				sb.append(chars[bit]);
				sb.append(":");
			}
			// trim does not remove the trailing colon, so "AB" gives "41:42:".
			strReturn = sb.toString().trim();
		} catch (Exception ex) {

		}
		return strReturn;
	}
}
