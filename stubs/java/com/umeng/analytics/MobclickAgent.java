/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), an outside
 * service that can't be had here. It only logs the session calls that BaseActivity makes.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onPause(Context context) {
		Log.d("umeng", "pause " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.d("umeng", "resume " + context.getClass().getSimpleName());
	}
}
