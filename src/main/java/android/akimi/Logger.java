/*
 * Static logging helpers over android.util.Log: short methods log under the shared tag, and
 * methods that take a Class log under that class's simple name.
 */
package android.akimi;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log. Messages are often e.getMessage(), which may be null.
 */
public final class Logger {
	private static final String TAG = "AdManager";

	/**
	 * A null message is logged as the literal text null, so callers can pass e.getMessage()
	 * without checking it.
	 */
	private static String text(String msg) {
		return msg == null ? "null" : msg;
	}

	/**
	 * With no class given, the message falls back to the shared tag.
	 */
	private static String tag(Class c) {
		return c == null ? TAG : c.getSimpleName();
	}

	public static void d(String msg) {
		Log.d(TAG, text(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, text(msg));
	}

	public static void debug(Class c, String msg) {
		Log.d(tag(c), text(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, text(msg));
	}

	public static void info(Class c, String msg) {
		Log.i(tag(c), text(msg));
	}

	public static void warn(String msg) {
		Log.w(TAG, text(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, text(msg));
	}

	public static void exception(Class c, String msg) {
		Log.e(tag(c), text(msg));
	}

	public static void log(String msg) {
		Log.v(TAG, text(msg));
	}

	public static void log(Class c, String msg) {
		Log.v(tag(c), text(msg));
	}
}
