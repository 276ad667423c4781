/*
 * Reacts to a package-added broadcast. It marks the package as installed in the host app's
 * applist_ preferences, reads and then resets the package's entries in AdConfig, and launches the
 * new app when the install closely follows the recorded time. It then cancels the notification
 * recorded for that package.
 */
package android.akimi;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ( intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) ) {
			SharedPreferences prefs = context.getSharedPreferences("applist_" + context.getPackageName(), Context.MODE_PRIVATE);
			String packageName = intent.getData().getEncodedSchemeSpecificPart();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(packageName, true);
			editor.commit();

			prefs = context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
			prefs.getInt(packageName + "_id", 0);
			prefs.getInt(packageName + "_type", 0);
			long startTime = prefs.getLong(packageName + "_t", 0);
			int notifyId = prefs.getInt(packageName + "_n", 0);
			String apkFileName = prefs.getString(packageName + "_f", packageName + ".apk");
			String memo = prefs.getString(packageName + "_m", "");

			editor = prefs.edit();
			editor.putInt(packageName + "_id", 0);
			editor.putInt(packageName + "_type", 0);
			editor.putLong(packageName + "_t", 0);
			editor.putInt(packageName + "_p", 0);
			editor.putInt(packageName + "_n", 0);
			editor.putString(packageName + "_f", packageName + ".apk");
			// The memo is written back unchanged, while the other keys, including _p, return to
			// their defaults.
			editor.putString(packageName + "_m", memo);
			editor.commit();

			// A startTime of 0, the default when nothing was recorded, gives a duration equal to
			// the current epoch milliseconds, far above 120000, so no launch happens. A time
			// recorded 30000 ms earlier gives 30000 and launches the app.
			long duration = System.currentTimeMillis() - startTime;

			if ( duration > 0 && duration < 120000 ) {
				// 記録時刻から2分未満でインストールされた場合はアプリを起動
				AdUtils.launchApp(context,  packageName);

				String state = Environment.getExternalStorageState();
				if ( !state.equals(Environment.MEDIA_MOUNTED) ) {
					// 内部ストレージのキャッシュフォルダにあるAPKを削除
					File file = new File(context.getCacheDir(), apkFileName);
					file.delete();
				}

			}

			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// With no _n entry the id is 0, so notification 0 is cancelled.
			manager.cancel(notifyId);
		}
	}
}
