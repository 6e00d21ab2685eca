/*
 * Static wrappers around android.util.Log that pass a tag and message on only while the private
 * enabled flag is true. The flag starts false and has no setter, so every call is a no-op unless
 * that initial value is changed.
 */
package com.fenrolor.util;

import android.util.Log;

public final class DebugLog {
	// Let enabled variable represent the debugging enabled flag.
	// Set this flag to true and log info will be output to LogCat, otherwise, set it to false.
	private static boolean enabled = false;
	/**
	 * A wrapper method of Log.v().
	 * @param tag
	 * @param msg
	 */
	public static void logVerbose(String tag, String msg)
	{
		// The check happens inside the wrapper, so callers still build their message strings, such
		// as the concatenations in ButtonClickListener, even when nothing is logged.
		if (enabled)
		{
			Log.v(tag, msg);
		}
	}
	/**
	 * A wrapper method of Log.d().
	 * @param tag
	 * @param msg
	 */
	public static void logDebug(String tag, String msg)
	{
		if (enabled)
		{
			Log.d(tag, msg);
		}
	}
	/**
	 * A wrapper method of Log.i().
	 * @param tag
	 * @param msg
	 */
	public static void logInfo(String tag, String msg)
	{
		if (enabled)
		{
			Log.i(tag, msg);
		}
	}
	/**
	 * A wrapper method of Log.w().
	 * @param tag
	 * @param msg
	 */
	public static void logWarn(String tag, String msg)
	{
		if (enabled)
		{
			Log.w(tag, msg);
		}
	}
	/**
	 * A wrapper method of Log.e().
	 * @param tag
	 * @param msg
	 */
	public static void logError(String tag, String msg)
	{
		if (enabled)
		{
			Log.e(tag, msg);
		}
	}
}
