/*
 * Keeps one process-wide manager that tracks running app downloads by package name. startDownload
 * checks the network and refuses a second download for the same package. Otherwise it records a
 * new AppDownloadTask in the map and runs it on its own thread. The ProgressHandler is wired to
 * this manager, whose onTick forwards ticks to whichever DownloadCompleteListener was last set.
 * chmodFile runs the shell chmod command on a file and reports whether it exited with status 0.
 */
package android.akimi.appoffer;

import android.akimi.AdUtils;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理器 按包名管理正在进行的下载任务
 */
public final class DownloadManager implements UpdateListener {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DownloadManager instance = null;

    /**
     * Filled in on the first startDownload call, using that call's context.
     */
    NotificationManager notificationManager = null;
    Handler handler = new Handler();

    Context appContext;
    ProgressHandler progressHandler = new ProgressHandler();

    DownloadCompleteListener listener = null;

    /**
     * Keys are package names and values are AppDownloadTask objects; the presence of a key is what
     * isDownloading and startDownload treat as a running download.
     */
    ConcurrentHashMap tasks = new ConcurrentHashMap();

    private DownloadManager(Context appContext) {
        // Only the application context is kept, so the singleton does not hold on to the activity
        // that first created it.
        this.appContext = appContext.getApplicationContext();

        // Progress events reach this manager's onTick through this link.
        this.progressHandler.setListener(this);
    }

    /**
     * Once the instance exists, the context passed to later calls is ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public final void setListener(DownloadCompleteListener listener) {	
        this.listener = listener;
    }

    public final boolean isDownloading(String packageName) {
        return tasks.containsKey(packageName);
    }

    public final AppDownloadTask getTask(String packageName) {
        return (AppDownloadTask) tasks.get(packageName);
    }

    public final void startDownload(final Context context, int adId,
            final int type, final int resumeOffset,
            final String url, final String title, final String packageName,
            final File saveDir, final int point, final String message) {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // When offline, only a toast is shown and no task is created.
        if (!AdUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
            return;
        }

        // A second request for the same package shows a toast and returns, whatever its url or
        // other arguments.
        if (tasks.containsKey(packageName)) {
            Toast.makeText(context, "正在下载,请稍侯...", Toast.LENGTH_SHORT)
                    .show();
            return;
        } else {
            Toast.makeText(context, "开始下载,请稍侯...", Toast.LENGTH_SHORT)
                    .show();

            AppDownloadTask task = new AppDownloadTask(this, adId,
                    type, resumeOffset, url, title, packageName, saveDir, point, message);

            // The task is stored before its thread starts, so isDownloading already returns true
            // when this method returns.
            tasks.put(packageName, task);

            Thread downloadThread = new Thread(task);
            downloadThread.start();

        }
    }

    /**
     * Builds a command such as "chmod 604 <path>" and waits for it to finish.
     */
    static boolean chmodFile(File file, String mode) {
        try {

            String filePath = file.getPath();
            StringBuilder cmd = new StringBuilder();
            cmd.append("chmod ");
            cmd.append(mode);
            cmd.append(" ");
            cmd.append(filePath);
            Process process = Runtime.getRuntime().exec(cmd.toString());
            // Only exit status 0 counts as success; IOException or InterruptedException prints a
            // stack trace and yields false.
            int value = process.waitFor();
            if (value == 0) {
                return true;
            }

            return false;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final void onTick() {
        // With no listener set, ticks are simply dropped.
        if (this.listener != null) {
            this.listener.onTick();
        }
    }

}
