/*
 * Stand-in for Umeng analytics (com.umeng.a.a, the obfuscated MobclickAgent), an outside
 * service that can't be had here. It only logs the session calls that BaseActivity makes.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class a {

	/** onPause of an activity. */
	public static void a(Context context) {
		Log.d("umeng", "pause " + context.getClass().getSimpleName());
	}

	/** onResume of an activity. */
	public static void b(Context context) {
		Log.d("umeng", "resume " + context.getClass().getSimpleName());
	}
}
