/*
 * Keeps one shared ad controller per process that fetches ad switches, offer lists and screen ads
 * from the ad server, caches them, and shows screen ads over a caller's activity. loadAds checks
 * permissions and starts a worker thread that leads into checkUpdate. That writes the server
 * switches into the "AdConfig" preferences, reports an outcome code to the listener, and refreshes
 * the offer cache and screen ad list when the server versions are newer. Screen ads follow a fixed
 * order: requestScrAd sets scrAdPending and starts the service, then one of the show methods
 * consumes that flag and posts a dialog task to the saved activity's UI thread.
 */
package android.akimi;

import android.akimi.appoffer.AOActivity;
import android.akimi.appoffer.DownloadManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdManager {

	/**
	 * Holds the activity from requestScrAd weakly, so the singleton does not keep it alive; the
	 * show methods do nothing visible once it has been collected.
	 */
	private WeakReference activityRef;

	/**
	 * Always the application context, taken in the constructor, so the singleton outlives no
	 * activity through it.
	 */
	private Context context;

	private static AdManager instance = null;

	ImageLoader imageCache;
	
	boolean secondImageShown;

	boolean imageShown;

	boolean thirdImageShown;

	/**
	 * Set only by requestScrAd; cleared by each show method, dismissScrAd, clearScrAdPending and
	 * checkUpdate, so one request yields at most one screen ad.
	 */
	boolean scrAdPending = false;

	boolean firstImageShown;

	ImageView imageView;

	TextView textView;

	Dialog scrDialog = null;

	public String scrListUrl = "http://ads.example/json/scrls.jsp?cid=";

	public String errorUrl = "http://ads.example/json/error.jsp?";

	int showCloseMessage = 75136;

	int countdownMessage = 75137;

	Marker exitAd;

	PositionListener listener = null;

	/**
	 * Filled in place by checkUpdate and handed out as the same object by getUpdateInfo, so
	 * callers see later updates.
	 */
	AdRecord updateInfo = new AdRecord();

	int currentPage = 0;

	Handler handler = new CountdownHandler(this);

	private SharedPreferences prefs;

	/**
	 * Created lazily by getDiskCache; use that method rather than reading this field.
	 */
	private AdConfig cache = null;

	
	/**
	 * When true, getAppOffers drops offers whose package is already installed.
	 */
	public static boolean skipInstalledApps = true;

	/**
	 * Returns null when no message was stored; requestScrAd writes this key.
	 */
	static String getScrMessage(AdManager manager) {
		return manager.context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE).getString("scrMsg", null);
	}

	// Fetches the update info from the server, stores the ad switches and refreshes outdated ad data.
	static void checkUpdate(AdManager manager, Context context) {
		// With no network the listener gets no callback here at all, unlike a failed fetch, which
		// ends with code 3.
		if (!AdUtils.isNetworkConnected(context)) {
			Logger.warn("no network");
			return;
		}
		// Missing manifest ids are only logged; the request still goes out with empty values.
		if (TextUtils.isEmpty(AdUtils.getAppId(manager.context))) {
			Logger.error("no <meta-data android:value=\"XX\" android:name=\"MAIN_APP_ID\"></meta-data> in AndroidManifest.xml");
		}
		if (TextUtils.isEmpty(AdUtils.getAdsChannel(manager.context))) {
			Logger.warn("no <meta-data android:value=\"XX\" android:name=\"MAIN_ADS_CHANNLE\"></meta-data> in AndroidManifest.xml");
		}
		HttpEntity entity = AdUtils.fetchWithFallback(context,
				"http://ads.example/json/softud.jsp?sid=" + AdUtils.getAdsChannel(manager.context) + "&pos=" + AdUtils.getAppId(manager.context), "ads.example");
		if (entity != null) {
			try {
				String result = EntityUtils.toString(entity);
				if (!TextUtils.isEmpty(result) && context != null) {
					Logger.debug("update:" + result);
					JSONObject root = new JSONObject(result);
					manager.updateInfo.description = root.getString("desc").replace("(br/)", "\n");
					manager.updateInfo.versionName = root.getString("version");
					manager.updateInfo.link = root.getString("link");
					manager.updateInfo.versionCode = root.getInt("verId");
					manager.updateInfo.adVersion = root.getInt("adVer");
					manager.updateInfo.scrAdVersion = root.getInt("screenVer");
					// A server value of 0 means on: showPoint 0 stores showad true, and any other
					// value stores false; the two switches below work the same way.
					boolean showAd = root.getInt("showPoint") == 0;
					manager.context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE).edit().putBoolean("showad", showAd).commit();
					boolean scrAdEnable = root.getInt("screenSwitch") == 0;
					manager.context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE).edit().putBoolean("scrAdEnable", scrAdEnable).commit();
					boolean shotEnable = root.getInt("shotSwitch") == 0;
					manager.context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE).edit().putBoolean("shotEnable", shotEnable).commit();
					// Listener code 0 means the server's verId is higher than the installed
					// versionCode (for example 12 > 10), and 1 means it is not; getVersionCode
					// yields 0 when lookup fails, so any positive verId then reads as an update.
					if (getVersionCode(context) < manager.updateInfo.versionCode) {
						if (manager.listener != null) {
							manager.listener.onPositionChanged(0);
						}
					} else if (manager.listener != null) {
						manager.listener.onPositionChanged(1);
					}
					// Only refetches offers when the cached version is behind the server's adVer,
					// for example 3 < 4.
					if (manager.getDiskCache(context).getVersion() < manager.updateInfo.adVersion) {
						manager.fetchAndStore(context);
					}
					// getScrAdVersion defaults to -1, so on first run any server screenVer of 0 or
					// more starts the service in mode 7 with the new version.
					if (manager.getScrAdVersion() < manager.updateInfo.scrAdVersion) {
						Intent service = new Intent(context, AService.class);
						service.putExtra("mode", 7);
						service.putExtra("scrVer", manager.updateInfo.scrAdVersion);
						context.startService(service);
					}
					manager.scrAdPending = false;
					AdItem next = getInstance(context).getNextScrAd();
					// Prefetches the logo of the screen ad that would show next, so it is ready
					// before a dialog needs it.
					if (next != null && !TextUtils.isEmpty(next.logo) && getInstance(context).imageCache.getBitmap(next.logo) == null) {
						getInstance(context).imageCache.loadImage(next.logo, 1, null);
					}
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				Logger.error(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				Logger.error(e.getMessage());
			} catch (JSONException e) {
				e.printStackTrace();
				manager.reportError(e.getMessage());
				Logger.error(e.getMessage());
			}
		}
		// Reached when the entity is null, the body is empty, or parsing threw; each of these
		// reports code 3.
		if (manager.listener != null) {
			manager.listener.onPositionChanged(3);
		}
	}

	/**
	 * Always returns false.
	 */
	static boolean clearScrAdPending(AdManager manager) {
		manager.scrAdPending = false;
		return false;
	}

	private AdManager(Context context) {
		Logger.debug("AppConnect Version:2.5_R");
		Logger.debug("MAIN_ADS_ID:" + AdUtils.getAdsId(context));
		Logger.debug("MAIN_APP_ID:" + AdUtils.getAppId(context));
		Logger.debug("MAIN_ADS_CHANNLE:" + AdUtils.getAdsChannel(context));
		// Starts a named background thread before the storage setup.
		new HandlerThread("Android.ad").start();
		this.context = context.getApplicationContext();
		prefs = context.getSharedPreferences("applist_" + context.getPackageName(), Context.MODE_PRIVATE);
		File root = new File(Environment.getExternalStorageDirectory().getPath() + "/.ads");

		// Prefers a .ads folder on external storage and falls back to the cache dir when it still
		// does not exist after mkdirs.
		if (!root.exists()) {
			root.mkdirs();
		}
		if (root.exists()) {
			imageCache = new ImageLoader(context, root);
		} else {
			imageCache = new ImageLoader(context, context.getCacheDir());
		}
		// Records every non-system package name as true in the "applist_" preferences at
		// construction time.
		loadInstalledApps();
	}

	/**
	 * Synchronized lazy creation keeps one instance per process; the context of the first caller
	 * only supplies its application context.
	 */
	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager(context);
		}
		return instance;
	}

	public final ImageLoader getImageCache() {
		return imageCache;
	}

	public final synchronized boolean isShowAd() {
		// Before any server value is stored, ads show only when no ads channel is set in the
		// manifest.
		return context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE).getBoolean("showad", TextUtils.isEmpty(AdUtils.getAdsChannel(context)));

	}
	private void loadInstalledApps() {
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		SharedPreferences.Editor editor = prefs.edit();
		for (ApplicationInfo app : apps) {
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				editor.putBoolean(app.packageName, true);
			}
		}
		editor.commit();
	}
	
	public static void openAdActivity(Context c ){
		if( c != null){
			Intent intent = new Intent( c, AOActivity.class);
			intent.putExtra("showPoints", false);
			c.startActivity(intent);
		}
	}

	public final void loadAds(Context context, PositionListener positionListener) {

		setShowTips(true);
		PackageManager pkg = this.context.getPackageManager();
		String packageName = this.context.getPackageName();
		String permission = null;
		// Only the first missing permission in this order is reported, so the user may have to fix
		// them one at a time.
		if (pkg.checkPermission("android.permission.INTERNET", packageName) == PackageManager.PERMISSION_DENIED) {
			permission = "android.permission.INTERNET";
			Logger.error("android.permission.INTERNET权限未添加");
		} else if (pkg.checkPermission("android.permission.READ_PHONE_STATE", packageName) == PackageManager.PERMISSION_DENIED) {
			permission = "android.permission.READ_PHONE_STATE";
			Logger.error("android.permission.READ_PHONE_STATE权限未添加");
		} else if (pkg.checkPermission("android.permission.ACCESS_WIFI_STATE", packageName) == PackageManager.PERMISSION_DENIED) {
			permission = "android.permission.ACCESS_WIFI_STATE";
			Logger.error("android.permission.ACCESS_WIFI_STATE权限未添加");
		} else if (pkg.checkPermission("android.permission.ACCESS_NETWORK_STATE", packageName) == PackageManager.PERMISSION_DENIED) {
			permission = "android.permission.ACCESS_NETWORK_STATE";
			Logger.error("android.permission.ACCESS_NETWORK_STATE权限未添加");
		} else if (pkg.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", packageName) == PackageManager.PERMISSION_DENIED) {
			permission = "android.permission.WRITE_EXTERNAL_STORAGE";
			Logger.error("android.permission.WRITE_EXTERNAL_STORAGE权限未添加");
		}
		
		boolean isUseDialog = false;
		if(!TextUtils.isEmpty(permission)){
			// An activity context gets a dialog; any other context falls back to a long toast,
			// since a dialog needs an activity window.
			if (context instanceof Activity) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("错误");
				builder.setMessage("请添加:" + permission + "权限");
				builder.setPositiveButton("确定", null);
				builder.show();
				isUseDialog = true;
			}
			if (!isUseDialog) {
				final Toast toast = Toast.makeText(context, ("请添加:" + permission + "权限"), Toast.LENGTH_LONG);
				toast.show();
			}
			// On a missing permission the listener is not stored and gets no callback.
			return;
		}
		this.listener = positionListener;
		if (!AdUtils.isNetworkConnected(context)) {
			Logger.warn("no net");
			if (positionListener != null) {
				// Code 2 is reported only here, for no network at load time.
				positionListener.onPositionChanged(2);
			}
		} else {
			ContextTask task = new ContextTask(this, context);
			// The worker runs the task once its looper is ready, so loadAds returns at once.
			AdWorkerThread adWorker = new AdWorkerThread(this, "AsyncRunnable", task);
			adWorker.start();
		}
	}

	static int getVersionCode(Context c) {
		int code = 0;
		try {
			code = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	public final AdRecord getUpdateInfo() {
		return updateInfo;
	}

	/**
	 * The returned state always exists: on no network, no entity or a parse error it comes back
	 * with loaded not set to true, and callers must check loaded before using items.
	 */
	public final SlotState fetchAdList(Context context) {
		SlotState state = new SlotState();
		if (!AdUtils.isNetworkConnected(context)) {
			Logger.warn("no network");
			return state;
		}

		// Sends the cached ad version so the server can tell how stale the local list is.
		String path = String.format("http://ads.example/json/advls.jsp?pos=%s&adVer=%d&spos=%s&" + "num=",
				AdUtils.getAdsId(context), getDiskCache(context).getVersion(), AdUtils.getAppId(context));
		HttpEntity entity = AdUtils.fetchWithFallback(context, path, "ads.example");
		if (entity == null) {
			return state;
		}
		
		try {
			String result = EntityUtils.toString(entity);
			if (!TextUtils.isEmpty(result)) {
				Logger.debug(result);
				try {
					// Stays false until the whole array parses; a JSON error part way leaves
					// already parsed items in the list while loaded stays false.
					state.loaded = false;
					JSONObject root = new JSONObject(result);
					JSONObject version = root.getJSONObject("adVer");
					state.version = version.getInt("adVer");
					state.count = version.getInt("adVer2");
					JSONArray array = root.getJSONArray("adContent");
					int length = array.length();
					for (int i = 0; i < length; i++) {
						JSONObject obj = array.getJSONObject(i);
						AdInfo ad = new AdInfo();
						ad.adId = Integer.parseInt(obj.getString("adId"));
						ad.logo = obj.getString("logo");
						ad.caption = obj.getString("caption");
						ad.title = obj.getString("title");
						ad.link = obj.getString("link");
						ad.memo = obj.getString("memo");
						ad.point = 0;
						ad.packageName = obj.getString("appPackage");
						ad.message = obj.getString("message");
						// The icon field is set to the package name plus ".apk", for example
						// com.a.b becomes com.a.b.apk.
						ad.iconUrl = ad.packageName + ".apk";
						state.items.add(ad);
					}
					state.loaded = true;
				} catch (JSONException e) {
					e.printStackTrace();
					getInstance(context).reportError(e.getMessage());
					Logger.error(e.getMessage());
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return state;
	}

	final void fetchAndStore(Context context) {
		SlotState state = fetchAdList(context);
		// An empty but valid list does not overwrite the stored ads, so a blank server reply keeps
		// the old offers.
		if(state.loaded && state.items.size() > 0){
			AdConfig config = getDiskCache(context);
			config.saveAds(state.version, state.items);
		}
	}

	public final synchronized AdConfig getDiskCache(Context context) {
		if (cache == null) {
			cache = new AdConfig(context.getApplicationContext());
		}
		return cache;
	}

	/**
	 * Returns a fresh list, empty when the user set adFree, when ads are switched off, or when
	 * nothing is cached.
	 */
	public final List<AdInfo> getAppOffers() {
		List<AdInfo> display = new ArrayList<AdInfo>();
		SharedPreferences prefs = this.context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
		boolean closed = prefs.getBoolean("adFree", false);
		if (closed || !isShowAd()) {
			return display;
		}
		AdConfig store = getDiskCache(this.context);
		List<AdInfo> stored = store.store.loadAds();
		if (stored.size() == 0) {
			return display;
		}
		for (Iterator iterator = stored.iterator(); iterator.hasNext();) {
			AdInfo ad = (AdInfo) iterator.next();
			// An installed package is dropped only while skipInstalledApps is true; otherwise it
			// stays in the result.
			if (isPackageInstalled(ad.packageName) && skipInstalledApps) {
				iterator.remove();
				continue;
			}
			display.add(ad);
		}
		return display;
	}

	/**
	 * True when the package manager knows the package; a lookup failure means false.
	 */
	public final boolean isPackageInstalled(String packageName) {
		boolean result = false;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			result = true;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	/**
	 * Must run before any show method, since those only act while scrAdPending is true.
	 */
	public final void requestScrAd(Activity a) {
		exitAd = null;
		// A request while one is still pending is only logged; the new request replaces it.
		if (scrAdPending) {
			Logger.warn("getNewExitScrAd");
		}
		scrAdPending = true;

		String msg = null;
		SharedPreferences prefs = context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
		if (TextUtils.isEmpty(msg)) {
			prefs.edit().putString("scrMsg", msg).commit();
		} else {
			prefs.edit().putString("scrMsg", null).commit();
		}

		// Keeps the requesting activity so the later show call, which starts after the service in
		// mode 10, can post to it.
		this.activityRef = new WeakReference(a);
		Intent service = new Intent(context, AService.class);
		service.putExtra("mode", 10);
		context.startService(service);
	}

	/**
	 * Rotates through screen ads that are not installed, starting after the package stored as last
	 * shown, and saves the pick as firstScred. For example, with [A, B, C] and last B it returns
	 * C; with last C it clears last and returns A; with no match or no last it returns A.
	 */
	public final AdItem getNextScrAd() {

		List localScrAds = loadLocalScrAds();
		List adList = new ArrayList();
		if (localScrAds.size() == 0) {
			Logger.warn("load localScr size is 0");
			return null;
		}
		for (Iterator iterator = localScrAds.iterator(); iterator.hasNext();) {
			AdItem obj = (AdItem) iterator.next();
			if (isPackageInstalled(obj.packageName)) {
				iterator.remove();
			} else {
				adList.add(obj);
			}
		}
		int size = adList.size();
		if (size == 0) {
			Logger.warn("no Scr Ad");
			return null;
		}
		if (!TextUtils.isEmpty(getLastScrPackage())) {
			int i = 0;
			int i1 = -1;
			// A linear search for the last shown package; i1 stays -1 when that package was
			// removed or installed since.
			for (i1 = -1; i < size;) {
				if (getLastScrPackage().equals(((AdItem) adList.get(i)).packageName)) {
					i1 = i;
					break;
				}
				i++;
			}

			if (i1 != -1) {
				if (i1 == size - 1) {
					setLastScrPackage(null);
					setFirstScrPackage(((AdItem) adList.get(0)).packageName);
					return ((AdItem) adList.get(0));
				} else {
					setFirstScrPackage(((AdItem) adList.get(i1 + 1)).packageName);
					return ((AdItem) adList.get(i1 + 1));
				}
			} else {
				setFirstScrPackage(((AdItem) adList.get(0)).packageName);
				return ((AdItem) adList.get(0));
			}
		} else {
			setFirstScrPackage(((AdItem) adList.get(0)).packageName);
			return ((AdItem) adList.get(0));
		}
	}
	
	/**
	 * Same rotation as getNextScrAd but keyed on firstScred and never touching lastScred; with [A,
	 * B, C] and first A it returns B and stores B, so repeated calls walk the list and wrap.
	 */
	public final AdItem getFirstScrAd(){
		List localScrAds = loadLocalScrAds();
		List adList = new ArrayList();
		if (localScrAds.size() == 0) {
			Logger.warn("load localScr size is 0");
			return null;
		}
		for (Iterator iterator = localScrAds.iterator(); iterator.hasNext();) {
			AdItem obj = (AdItem) iterator.next();
			if (isPackageInstalled(obj.packageName)) {
				iterator.remove();
			} else {
				adList.add(obj);
			}
		}
		int size = adList.size();
		if (size == 0) {
			Logger.warn("no Scr Ad");
			return null;
		}
		if (!TextUtils.isEmpty(getFirstScrPackage())) {
			int i = 0;
			int i1 = -1;
			for (i1 = -1; i < size;) {
				if (getFirstScrPackage().equals(((AdItem) adList.get(i)).packageName)) {
					i1 = i;
					break;
				}
				i++;
			}

			if (i1 != -1) {
				if (i1 == size - 1) {
					setFirstScrPackage(((AdItem) adList.get(0)).packageName);
					return ((AdItem) adList.get(0));
				} else {
					setFirstScrPackage(((AdItem) adList.get(i1 + 1)).packageName);
					return ((AdItem) adList.get(i1 + 1));
				}
			} else {
				setFirstScrPackage(((AdItem) adList.get(0)).packageName);
				return ((AdItem) adList.get(0));
			}
		} else {
			setFirstScrPackage(((AdItem) adList.get(0)).packageName);
			return ((AdItem) adList.get(0));
		}

	}
	
	/**
	 * Reads the list written by updateScrAd from private storage; a missing file gives an empty
	 * list, entries that parse to null are skipped, and a JSON error keeps the entries parsed
	 * before it.
	 */
	private List loadLocalScrAds() {
		List<AdItem> list = new ArrayList<AdItem>();
		FileInputStream fin;
		try {
			fin = context.openFileInput("scr.json");
			String data = AdUtils.readStream(fin);
			try {
				if (fin != null)
					fin.close();
			} catch (IOException e) {
			}
			if (!TextUtils.isEmpty(data)) {
				try {
					JSONArray array = new JSONArray(data);
					int length = array.length();
					for (int i = 0; i < length; i++) {
						JSONObject obj = array.getJSONObject(i);
						AdItem ad = AdItem.parse(context, obj);
						if (ad != null) {
							list.add(ad);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					reportError(e.getMessage());
				}
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		return list;
	}

	/**
	 * Acts only on a pending request and clears the flag first, so a second call shows nothing; if
	 * the activity is gone, the flag is still cleared.
	 */
	public final void showScreenAd(Bitmap icon, AdItem ad) {
		if (scrAdPending) {
			scrAdPending = false;
			Activity act = (Activity) this.activityRef.get();
			if (act != null) {
				// Prefetches the next ad's logo for the following request.
				if (getNextScrAd() != null) {
					imageCache.loadImage(getNextScrAd().logo, 0, null);

				}
				ExitDialogTask task = new ExitDialogTask(this, act, icon, ad);
				act.runOnUiThread(task);
			}
			return;
		}
	}

	public final void showScreenAdList(Bitmap icon, ArrayList list) {
		if (scrAdPending) {
			scrAdPending = false;

			// The list must hold at least one item; its first item is the featured ad.
			AdItem ad = (AdItem) list.get(0);
			Activity act = (Activity) this.activityRef.get();
			if (act != null) {
				if (getNextScrAd() != null) {
					imageCache.loadImage(getNextScrAd().logo, 0, null);
				}
				MultiExitDialogTask task = new MultiExitDialogTask(this, act, list, icon, ad);
				act.runOnUiThread(task);
			}
			return;
		}
	}
	public final void showFullScreenAd(Bitmap icon, ArrayList list) {
		if (scrAdPending) {
			scrAdPending = false;

			int counter = list.size();
			AdItem ad = (AdItem) list.get(0);
			Activity act = (Activity) this.activityRef.get();
			if (act != null) {
				// Marks this ad as last shown before asking for the next one, so the prefetched
				// logo belongs to the ad after it in the rotation.
				setLastScrPackage(ad.packageName);
				if (getNextScrAd() != null) {
					imageCache.loadImage(getNextScrAd().logo, 0, null);
				}
				AdDialogTask task = new AdDialogTask(this, act, counter, icon, ad, list);
				act.runOnUiThread(task);
			}
			return;
		}
	}
	
	public final void downloadScrAd(AdItem ad) {
		// Saves to a download folder on external storage when it is mounted, otherwise to the app
		// cache dir.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			DownloadManager.getInstance(context).startDownload(context, ad.adId, 2, 0, ad.link, ad.title, ad.packageName,
					new File(Environment.getExternalStorageDirectory(), "download"), ad.point,
					null);
		} else {
			DownloadManager.getInstance(context).startDownload(context, ad.adId, 2, 0, ad.link, ad.title, ad.packageName,
					context.getCacheDir(), ad.point,
					null);
		}
	}

	/**
	 * Also cancels a pending request, so a show call that comes later does nothing.
	 */
	public final void dismissScrAd() {
		scrAdPending = false;
		if (scrDialog != null && scrDialog.isShowing()) {
			scrDialog.dismiss();
		}
		scrDialog = null;
	}

	protected final boolean updateScrAd() {
		boolean updated = false;
		AdManager manager = getInstance(context);
		// Returns false without a request when the screen switch is off.
		if (!manager.isScrAdEnabled()) {
			return updated;
		}
		String path = scrListUrl + AdUtils.getAdsId(context);
		HttpEntity entity = AdUtils.fetchWithFallback(context, path, "ads.example");
		if (entity == null) {
			return updated;
		}
		try {
			String result = EntityUtils.toString(entity);
			if (!TextUtils.isEmpty(result)) {
				Logger.info("updateScrAd:" + result);
				try {
					JSONArray array = new JSONArray(result);
					int length = array.length();
					Boolean succ = true;
					int i = 0;
					// Every entry must parse before anything is written; one bad entry keeps the
					// old scr.json unchanged.
					for (i = 0; i < length; i++) {
						JSONObject obj = array.getJSONObject(i);
						AdItem ad = AdItem.parse(context, obj);
						if (ad == null) {
							succ = false;
							Logger.error("解析推送数据出错" + "ScrAd");
							break;
						}
					}
					if (succ.booleanValue()) {
						// Stores the raw response text, which loadLocalScrAds later parses again
						// entry by entry.
						File nf = new File(context.getFilesDir(), "scr.json");
						FileWriter writer = new FileWriter(nf);
						try {
							writer.write(result);
							writer.flush();
						} finally {
							writer.close();
						}
						updated = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					reportError(e.getMessage());
					Logger.error(e.getMessage());
				}
			}
		} catch (org.apache.http.ParseException e) {
			e.printStackTrace();
			Logger.error(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Logger.error(e.getMessage());
		}
		// True only when a new scr.json was written.
		return updated;
	}

	public final boolean isScrAdEnabled() {
		return context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE).getBoolean("scrAdEnable", TextUtils.isEmpty(AdUtils.getAdsChannel(context)));
	}

	private String getLastScrPackage(){
		return context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE).getString("lastScred", null);
	}
	
	public final void setLastScrPackage(String packageName) {
		context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE).edit().putString("lastScred", packageName).commit();
	}
	
	public final int getScrAdVersion() {
		// -1 means no screen ad version has been stored yet, which makes any server version look
		// newer in checkUpdate.
		return context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE).getInt("scrAdVer", -1);
	}

	public final void setScrAdVersion(int ver) {
		context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE).edit().putInt("scrAdVer", ver).commit();
	}

	private String getFirstScrPackage() {
		return context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE).getString("firstScred", null);
	}

	private void setFirstScrPackage(String packageName) {
		context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE).edit().putString("firstScred", packageName).commit();
	}
	
	public final long getFinishDelay() {
		// -1 when no delay has been stored.
		return context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE).getLong("finishDelay", -1);
	}

	public final void setShowTips(boolean show) {
		context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE).edit().putBoolean("showTips", show).commit();
	}

	/**
	 * Runs the network request on the calling thread and sends the package name and message
	 * URL-encoded as one value.
	 */
	public final void reportError(String message) {
		String error = android.net.Uri.encode(context.getPackageName() + ":" + message);
		String url = errorUrl + AdUtils.getAppId(context) + "&type=3&message=" + error;

		if (!TextUtils.isEmpty(url)) {
			HttpEntity entity = AdUtils.fetchEntity(context, url);
			if (entity != null) {
				try {
					// The body is read and discarded; only sending the report matters.
					EntityUtils.toString(entity);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
