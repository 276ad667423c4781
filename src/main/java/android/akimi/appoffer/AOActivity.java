/*
 * Shows a list of app offers and drives their download and install, and also serves as a one-shot
 * dispatcher when launched with a "mode" extra. In onCreate, a "redownload", "install" or
 * "download" mode does its work and finishes before any layout is built. Otherwise the offer list
 * is filled from the disk cache, and a LoadOffersTask runs only when that cache is empty. Download
 * callbacks from DownloadManager reach the activity only between onResume and onPause. When a file
 * is ready, installDownloadedApp relaunches the activity in install mode, which records the offer
 * under AdConfig keys before it opens the system installer.
 */
package android.akimi.appoffer;

import android.akimi.AdInfo;
import android.akimi.AdManager;
import android.akimi.AdUtils;
import android.akimi.Logger;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class AOActivity extends Activity implements DownloadCompleteListener {
    /**
     * Built in onCreate in list mode only; the static helpers, loadCachedAds and onTick all rely
     * on these being set.
     */
    AppOffersLayout layout;
    OfferListAdapter adapter;
    ListView listView;

    /**
     * Serialises the clear-and-refill of the adapter in loadCachedAds.
     */
    private Object lock = new Object();
    /**
     * Order applied to the adapter after each refill and on every resume.
     */
    private Comparator comparator;
    /**
     * Snapshot of installed applications taken in onResume; while it is null, isInstalled asks
     * AdManager instead.
     */
    private List installedApps;
    /**
     * Per-host-package store where true under an offer's package name marks it as handled, which
     * hides the offer and zeroes its point on install.
     */
    private SharedPreferences prefs;

    /**
     * restoreState overwrites this with a false default when the key is missing, so the initial
     * true does not survive onCreate; HeadLayout reads it to show or hide the feedback button and
     * hint row.
     */
    boolean showPoints = true;
    /**
     * Only a non-empty disk cache sets this; onCreate starts the network load only while it stays
     * false.
     */
    boolean adLoaded = false;

    /**
     * Static, so they are measured once per process by the first instance; -1 and 0 mean not yet
     * measured.
     */
    static int iconSize = -1;
    static float density = 0;

    Handler handler = new DownloadHandler(this);

    public AOActivity() {
        super();
        this.installedApps = null;
        this.comparator = new OfferComparator(this);
    }

    // Converts a dip value to pixels using the cached screen density.
    static int dp(float value) {
        // With density 1.5, dp(3) gives round(4.5) = 5 pixels.
        return Math.round(density * value);
    }

    /**
     * Static entry points let helper classes in this package reach the activity's views and its
     * private methods.
     */
    static void showProgress(AOActivity activity) {
        activity.layout.progressBar.setVisibility(View.VISIBLE);
    }

    static void startAppDownload(AOActivity activity, int adId, String url, String title, String packageName,
                                 File dir, int point, String message) {
        // Downloads started this way always use type 1 and a resume offset of 0.
        activity.startDownload(adId, 1, 0, url, title, packageName, dir, point, message);
    }

    // Relaunches this activity in "install" mode so the install data is recorded before the installer opens.
    static void installDownloadedApp(AOActivity activity, AppDownloadTask task, File file) {
        // Mode 644 makes the file readable by other processes, so the installer can open it even
        // when it was saved to the app's private cache dir.
        DownloadManager.chmodFile(file, "644");
        Intent intent = new Intent(activity, AOActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mode", "install");
        intent.putExtra("adId", task.adId);
        intent.putExtra("type", task.type);
        intent.putExtra("filename", task.fileName);
        // Install mode reads the file name from "filename"; this key is not read there.
        intent.putExtra("notifyFileName", "");
        intent.putExtra("packagename", task.packageName);
        intent.putExtra("file", file.getPath());
        intent.putExtra("point", task.point);
        intent.putExtra("notificationID", task.notificationId);
        intent.putExtra("message", task.message);
        activity.startActivity(intent);
    }

    static boolean checkInstalled(AOActivity activity, String packageName) {
        return activity.isInstalled(packageName);
    }

    static void showRetryButton(AOActivity activity) {
        activity.layout.retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onCreate(Bundle state) {
        // The theme must be set before super.onCreate to apply to the window.
        this.setTheme(android.R.style.Theme_Light_NoTitleBar);
        super.onCreate(state);

        // Loaded first because install mode calls isMarked before the list is built.
        prefs = getSharedPreferences("applist_" + this.getPackageName(), MODE_PRIVATE);

        // A non-empty mode turns this launch into a one-shot action that ends with finish().
        String mode = getIntent().getStringExtra("mode");
        if (!TextUtils.isEmpty(mode)) {
            Logger.info("AppOffersActivity:" + mode);
            if (mode.equals("redownload")) {
                int adId = getIntent().getIntExtra("adId", 0);
                int adType = getIntent().getIntExtra("type", 0);
                String link = getIntent().getStringExtra("url");
                String packageName = getIntent().getStringExtra("packagename");
                String file = getIntent().getStringExtra("filename");
                String notifyFileName = getIntent().getStringExtra("notifyFileName");
                String fileDir = getIntent().getStringExtra("filedir");
                int rate = getIntent().getIntExtra("rate", 0);
                int point = getIntent().getIntExtra("point", 0);
                String message = getIntent().getStringExtra("message");
                int resumeOffset = 0;

                // A partial APK named after the package gives the byte offset to resume from; a
                // 1048576-byte file resumes at 1048576, and the int cast limits offsets to files
                // under 2 GB.
                File apk = new File(fileDir, packageName + ".apk");
                if (apk.exists()) {
                    resumeOffset = (int) apk.length();
                    Logger.debug(fileDir + ":" + resumeOffset);
                }
                // Without a network nothing is downloaded; the notification's PendingIntent
                // carries the same extras back into redownload mode, so tapping it retries.
                if (!AdUtils.isNetworkConnected(this)) {
                    // Elapsed realtime gives each failure notification its own id, so a later one
                    // does not replace an earlier one.
                    int NOTIFICATION_ID = (int) SystemClock.elapsedRealtime();
                    Notification n = new Notification(android.R.drawable.stat_sys_download, "正在下载...", 0);
                    n.flags = Notification.FLAG_AUTO_CANCEL;
                    n.defaults = Notification.DEFAULT_SOUND;
                    n.icon = android.R.drawable.stat_sys_download_done;

                    Intent intent = new Intent(this, AOActivity.class);
                    intent.putExtra("adId", adId);
                    intent.putExtra("type", adType);
                    intent.putExtra("mode", "redownload");
                    intent.putExtra("url", link);
                    intent.putExtra("packagename", packageName);
                    intent.putExtra("filename", file);
                    intent.putExtra("notifyFileName", notifyFileName);
                    intent.putExtra("filedir", fileDir);
                    intent.putExtra("rate", rate);
                    intent.putExtra("point", point);
                    intent.putExtra("message", message);

                    n.tickerText = "下载中断,已下载:" + rate + "%...点击续传";
                    // Request code 0 with FLAG_UPDATE_CURRENT means all these retries share one
                    // PendingIntent, whose extras become those of the latest failure.
                    PendingIntent p = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    n.setLatestEventInfo(this, file, "下载中断,已下载:" + rate + "%...点击续传", p);
                    ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, n);
                    Toast.makeText(this, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
                } else {
                    // The notification file name becomes the download title, and fileDir is reused
                    // so the partial file is found again.
                    startDownload(adId, adType, resumeOffset, link, notifyFileName,
                            packageName, new File(fileDir), point, message);
                }
                finish();
                return;
            } else if (mode.equals("install")) {
                int adId = getIntent().getIntExtra("adId", 0);
                int adType = getIntent().getIntExtra("type", 0);
                String packageName = getIntent().getStringExtra("packagename");
                String filePath = getIntent().getStringExtra("file");
                String notifyFileName = getIntent().getStringExtra("filename");
                int point = getIntent().getIntExtra("point", 0);
                String pointMessage = getIntent().getStringExtra("message");
                int notificationId = getIntent().getIntExtra("notificationID", 0);
                File apk = new File(filePath);

                // An offer that is already marked or installed earns nothing, so 0 is stored as
                // its point.
                if (isMarked(packageName) || isInstalled(packageName)) {
                    point = 0;
                }
                // Every key is prefixed with the package name, so a later install of the same
                // package overwrites this record.
                SharedPreferences prefsMain = getSharedPreferences("AdConfig", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefsMain.edit();
                editor.putInt(packageName + "_id", adId);
                editor.putInt(packageName + "_type", adType);
                editor.putLong(packageName + "_t", System.currentTimeMillis());
                editor.putInt(packageName + "_p", point);
                editor.putInt(packageName + "_n", notificationId);
                editor.putString(packageName + "_f", notifyFileName);
                editor.putString(packageName + "_m", pointMessage);
                // commit writes to disk synchronously, so the record exists before the installer
                // starts.
                editor.commit();

                Uri installUri = Uri.fromFile(apk);
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(installUri, "application/vnd.android.package-archive");
                startActivity(installIntent);

                finish();
                return;
            } else if (mode.equals("download")) {
                int adId = getIntent().getIntExtra("adId", 0);
                int adType = getIntent().getIntExtra("type", 0);
                String adLink = getIntent().getStringExtra("link");
                String adTitle = getIntent().getStringExtra("title");
                String adPackageName = getIntent().getStringExtra("packageName");
                int adPoint = getIntent().getIntExtra("point", 0);
                String adMessage = getIntent().getStringExtra("message");
                // Downloads go to a "download" folder on external storage when it is mounted, else
                // to the app's cache dir.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    startDownload(adId, adType, 0, adLink, adTitle,
                            adPackageName, new File(Environment.getExternalStorageDirectory(), "download"),
                            adPoint, adMessage);
                } else {
                    startDownload(adId, adType, 0, adLink, adTitle,
                            adPackageName, getCacheDir(), adPoint, adMessage);
                }
                finish();
                return;
            }
        }

        if (iconSize == -1) {
            iconSize = (int)getResources().getDimension(android.R.dimen.app_icon_size);
            Logger.debug("sIconSize:" + iconSize);
        }

        if (density == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            density = dm.density;
        }

        // Guards against a zero or negative reported density, which would make every dp() size 0
        // or negative.
        if (density <= 0) {
            density = 1.0f;
        }

        // Saved state wins over launch extras; showPoints must be set before the layout is created
        // because HeadLayout reads it in its constructor.
        if (state != null) {
            restoreState(state);
        } else {
            restoreState(getIntent().getExtras());
        }

        layout = new AppOffersLayout(this, this);
        this.setContentView(layout);

        listView = layout.listView;
        // The adapter must exist before loadCachedAds, which fills it.
        adapter = new OfferListAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OfferItemClickListener(this));
        layout.headLayout.backButton.setOnClickListener(new FinishClickListener(this));
        layout.headLayout.feedbackButton.setOnClickListener(new ReportClickListener(this));
        layout.retryButton.setOnClickListener(new RetryClickListener(this));

        loadCachedAds();

        if (!adLoaded) {
            loadOffers();
        }

        prefs = this.getSharedPreferences("applist_" + this.getPackageName(), MODE_PRIVATE);

        layout.headLayout.titleText.setText("免费实用软件推荐");
    }

    @Override
    protected final void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        restoreState(state);
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showPoints", showPoints);
    }

    private void restoreState(Bundle data) {
        showPoints = data.getBoolean("showPoints");
    }

    public final void loadCachedAds() {
        // Under the lock, the adapter is cleared and refilled with cached offers whose point is
        // non-negative and that are neither installed nor marked.
        synchronized (lock) {
            List ads = AdManager.getInstance(this).getDiskCache(this).store.loadAds();
            Logger.info("cached ad:" + ads.size());
            if (ads.size() > 0) {
                // Change notifications are held back during the bulk clear, add and sort, then
                // sent once at the end.
                adapter.setNotifyOnChange(false);
                adapter.clear();
                int size = ads.size();
                for (int i = 0; i < size; i++) {
                    AdInfo adInfo = (AdInfo)ads.get(i);
                    if (adInfo != null &&
                            adInfo.point.intValue() >= 0 &&
                            isAdShowable(adInfo)) {
                        adapter.add(adInfo);
                    }
                }

                adapter.sort(comparator);
                adapter.notifyDataSetChanged();
                // Set true whenever the cache itself is non-empty, even if every entry was
                // filtered out.
                adLoaded = true;

                AdManager.getInstance(this).setShowTips(false);
                return;
            }
        }
        // An empty cache leaves the adapter untouched and shows the progress bar instead.
        adLoaded = false;
        layout.progressBar.setVisibility(View.VISIBLE);
    }

    private boolean isAdShowable(AdInfo ad) {
        return !isInstalled(ad.packageName) && !isMarked(ad.packageName);
    }

    private boolean isInstalled(String packageName) {
        // Linear scan of the snapshot, so a miss checks every entry; with 200 apps that is 200
        // comparisons.
        if (null != installedApps) {
            Iterator is = installedApps.iterator();
            while (is.hasNext()) {
                if (((ApplicationInfo) is.next()).packageName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        } else {
            return AdManager.getInstance(this).isPackageInstalled(packageName);
        }
    }

    final boolean isMarked(String packageName) {
        return prefs.getBoolean(packageName, false);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // GET_UNINSTALLED_PACKAGES also lists apps removed with their data kept, so those count as
        // installed here too.
        installedApps = this.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        adapter.sort(comparator);
        adapter.notifyDataSetChanged();
        // Only the resumed instance receives download callbacks; onPause clears the listener
        // again.
        DownloadManager.getInstance(this).setListener(this);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        DownloadManager.getInstance(this).setListener(null);
    }

    final void loadOffers() {
        new LoadOffersTask(this, (byte) 0).execute(new Void[0]);
    }

    final void startDownload(int adId, int type, int resumeOffset, String url,
                             String title, String packageName, File dir, int point,
                             String message) {
        DownloadManager.getInstance(this).startDownload(this,
                adId, type, resumeOffset, url, title, packageName, dir, point, message);
    }

    @Override
    public final void onTick() {
        if (adapter != null) {
            adapter.setNotifyOnChange(false);
            // Walks backwards so a removal does not shift the indexes still to visit; with 3 items
            // and item 1 removed, index 0 is next and still correct.
            for (int i = adapter.getCount() - 1; i >= 0; i--)
            {
                if (!isAdShowable((AdInfo) adapter.getItem(i)))
                {
                    adapter.remove(adapter.getItem(i));
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onFileReady(AppDownloadTask task, File file) {
        // runOnUiThread posts the dialog work to the main thread, or runs it at once if already
        // there.
        runOnUiThread(new InstallDialogRunnable(this, task, file));
    }

    @Override
    protected final void onDestroy() {
        // The image cache belongs to the AdManager singleton, so clearing it affects every user of
        // that cache.
        AdManager.getInstance(getApplicationContext()).getImageCache().clear();
        super.onDestroy();
    }

}
