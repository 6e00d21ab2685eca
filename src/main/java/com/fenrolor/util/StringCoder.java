/*
 * Converts text to and from URL-safe Base64 of its UTF-8 bytes, with no '=' padding and no line
 * breaks. A null input gives null in both directions.
 */
package com.fenrolor.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 配置交换的编码：UTF-8 文本的 Base64（URL 安全字母表，不补 '='）。
 * The encoding of the config exchange with the maker's server: the request's p1 parameter and
 * the config the server answers (and the cached copy of it). The stand-in server in stubs/ uses
 * this same class, so both sides always agree.
 */
public final class StringCoder {

	private StringCoder() {
	}

	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
	}

	/**
	 * Throws IllegalArgumentException when the text is not in this encoding.
	 */
	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		// The input is trimmed before decoding, so surrounding whitespace such as a trailing
		// newline in stored text does no harm.
		return new String(Base64.decode(text.trim(), Base64.URL_SAFE), StandardCharsets.UTF_8);
	}
}
