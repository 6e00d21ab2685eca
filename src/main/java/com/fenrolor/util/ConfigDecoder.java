/*
 * Static-only wrapper with a private constructor; all the work is delegated to StringCoder.decode.
 */
package com.fenrolor.util;

/**
 * 解码本地缓存的服务器配置。
 * Decodes a cached server config, which is stored as the server sent it (see StringCoder).
 */
public final class ConfigDecoder {

	private ConfigDecoder() {
	}

	public static String decodeConfig(String encoded) {
		return StringCoder.decode(encoded);
	}
}
