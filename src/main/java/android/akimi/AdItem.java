/*
 * Builds an AdItem from one JSON ad object, filling the inherited AdInfo fields and its own. A
 * null object gives null. If any required key is missing or has the wrong type, parse reports the
 * message through AdManager, logs it and returns null. Callers therefore get either a fully filled
 * item or nothing.
 */
package android.akimi;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdItem extends AdInfo {
	public String appName;
	public boolean open;
	public int screenId;
	public String appVersion;
	public String size;
	public String countLockLink;

	protected AdItem() {
		open = false;
	}

	public static AdItem parse(Context context, JSONObject jsonobject) {
		AdItem ad = null;
		if (jsonobject != null) {
			ad = new AdItem();
			try {
				ad.screenId = jsonobject.getInt("screenId");
				ad.adId = jsonobject.getInt("screenAdvId");
				ad.title = jsonobject.getString("title");
				ad.packageName = jsonobject.getString("appPackage");
				ad.link = jsonobject.getString("countLink");
				// countLockLink is the only optional key: when it is absent, the countLink value
				// is used, so the field is never null after a successful parse.
				if (jsonobject.has("countLockLink")) {
					ad.countLockLink = jsonobject.getString("countLockLink");
				} else {
					ad.countLockLink = jsonobject.getString("countLink");
				}
				ad.logo = jsonobject.getString("showPicture");
				ad.appName = jsonobject.getString("appName");
				ad.size = jsonobject.getString("size");
				ad.appVersion = jsonobject.getString("appVer");
				ad.netType = jsonobject.getInt("netType");
				// Only the value 1 sets open; 0 or any other number leaves it false.
				ad.open = jsonobject.getInt("open") == 1 ? true : false;
			} catch (JSONException e) {
				e.printStackTrace();
				AdManager.getInstance(context).reportError(e.getMessage());
				Logger.error(e.getMessage());
				ad = null;
			}
		}
		return ad;
	}
}
