/*
 * Keeps entries in insertion order in one list. add allows repeated names, addCookie updates in
 * place, and get finds the first match by exact, case-sensitive name.
 */
package com.fenrolor.http;

import java.util.ArrayList;
import java.util.List;

/**
 * 有序的名值对列表(post参数, 表单<input>字段, cookie).
 * An ordered list of name/value entries; a name may occur more than once.
 */
public class NameValueList {

	private List<Cookie> items = new ArrayList<Cookie>();

	/**
	 * 追加一项, 同名项也保留. Always appends.
	 */
	public Cookie add(String name, String value) {
		Cookie c = new Cookie(name, value);
		items.add(c);
		return c;
	}

	/**
	 * 替换同名项的值, 没有则追加. Replaces the value of the first entry with this name, or appends.
	 */
	public Cookie addCookie(String name, String value) {
		Cookie c = get(name);
		if (c == null) {
			return add(name, value);
		}
		// Only the first match changes; later entries with the same name keep their values.
		c.setValue(value);
		return c;
	}

	/**
	 * 第一个同名项, 没有时为null. The first entry with this name, or null.
	 */
	public Cookie get(String name) {
		for (Cookie c : items) {
			if (c.getName().equals(name)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Returns the live list, so changes made through it show up here.
	 */
	public List<Cookie> getAll() {
		return items;
	}
}
