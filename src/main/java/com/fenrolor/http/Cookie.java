/*
 * Reuses HttpClient's BasicClientCookie for every name/value pair, so post fields also carry
 * cookie slots.
 */
package com.fenrolor.http;

import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * NameValueList中的一项: 名称/值, 作cookie时带path和domain.
 * One entry of a NameValueList (post data, form inputs or cookies).
 */
public class Cookie extends BasicClientCookie {

	public Cookie(String name, String value) {
		super(name, value);
	}
}
