/*
 * Keeps the saved ad list in an AdCacheHelper store and its version in a private SharedPreferences
 * file. getVersion rereads the preference on every call and gives -1 until saveAds has stored a
 * version.
 */
package android.akimi;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public final class AdConfig {

	public AdCacheHelper store;
	private SharedPreferences prefs;
	private int version;

	public AdConfig(Context context) {
		prefs = context.getSharedPreferences("AdConfig",
				Context.MODE_PRIVATE);
		version = prefs.getInt("version", -1);
		version = prefs.getInt("versionOffer", -1);
		store = new AdCacheHelper(context);
	}

	public final int getVersion() {
		version = prefs.getInt("version", -1);
		return version;
	}

	/**
	 * Clears the store before saving, so the new list replaces the old one instead of being merged
	 * with it. The version is committed only after the ads are written.
	 */
	public final void saveAds(int version, List ads) {
		store.clearAds();
		store.saveAds(ads);
		android.content.SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("version", version);
		editor.commit();
		this.version = version;
	}

}
