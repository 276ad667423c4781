/*
 * Downloads one app package file on a background thread, resuming into a ".tmp" file in the save
 * directory and showing progress in a status-bar notification. run() may first turn an offer URL
 * into a direct one by reading the Location header of a non-redirecting request. It then makes a
 * redirect-following request to learn the file name and size, and finally a Range request that
 * starts at the temp file's current length. Each request goes direct or, on a WAP connection,
 * through a fixed proxy host. Results go to onFinished, which removes the task from manager.tasks
 * and builds a retry or install notification. Notification changes are posted to manager.handler
 * through NotifyRunnable.
 */
package android.akimi.appoffer;

import android.akimi.AdUtils;
import android.akimi.Logger;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class AppDownloadTask implements Runnable {
	private String url;
	private String title;
	public String packageName;
	private File saveDir;
	final DownloadManager manager;
	/**
	 * Byte offset to resume from; run() overwrites it with the temp file's length and resets it to
	 * 0 when the server does not answer 206.
	 */
	private int resumeOffset;
	/**
	 * Bytes in the temp file counted from its start, so progress includes bytes saved by an
	 * earlier attempt.
	 */
	private int downloadedBytes;
	private DownloadListener listener;
	/**
	 * Mutated here and read by NotifyRunnable when the handler posts it under notificationId.
	 */
	Notification notification;
	public int notificationId;
	/**
	 * Percent from 0 to 100; also sent as the "rate" extra when the download is interrupted.
	 */
	public int progress;
	public int adId;
	public int type;
	/**
	 * Starts as packageName and is replaced in run() by a name taken from the URL or the
	 * content-disposition header.
	 */
	public String fileName;
	public int point;
	public String message;
	/**
	 * Throttles notification refreshes to at most one per second.
	 */
	private long lastUpdateTime;

	public AppDownloadTask(DownloadManager downloadManager, int adId,
			int type, int resumeOffset, String url, String title,
			String packageName, File saveDir, int point, String message) {
		manager = downloadManager;
		downloadedBytes = 0;
		listener = null;
		notification = new Notification(android.R.drawable.stat_sys_download,
				"正在下载...", 0);
		// elapsedRealtime truncated to int gives each task its own notification id, as long as
		// tasks start at different milliseconds.
		notificationId = (int) SystemClock.elapsedRealtime();
		progress = 0;
		this.url = url;
		this.packageName = packageName;
		this.title = title;
		fileName = packageName;
		this.point = point;
		this.saveDir = saveDir;
		this.resumeOffset = resumeOffset;
		// Counting starts at the offset, so a resumed task reports progress against the whole
		// file.
		downloadedBytes = resumeOffset;
		this.adId = adId;
		this.type = type;
		this.message = message;
	}

	/**
	 * Returns the response, or null when building or executing the request throws; status codes
	 * are left to the caller.
	 */
	private HttpResponse executeRequest(String requestUrl, boolean followRedirects) {
		Logger.debug(requestUrl);
		HttpResponse response = null;
		if (!AdUtils.isWapNetwork(manager.appContext)) {
			// Only the direct path encodes spaces, e.g. "a b.apk" becomes "a%20b.apk".
			String realUrl = requestUrl.replaceAll(" ", "%20");
			try {
				HttpGet httpRequest = new HttpGet(realUrl);
				HttpParams httpParameters = new BasicHttpParams();
				// 设置连接超时和 Socket 超时
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpClientParams.setRedirecting(httpParameters, followRedirects);
				response = httpClient.execute(httpRequest);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(e.getMessage());
			}
		} else {
			// wap 网络下经由运营商代理请求
			try {
				URL url = new URL(requestUrl);
				// On WAP the connection goes to the proxy at port 80, with the real host given as
				// the target.
				HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
				HttpHost target = new HttpHost(url.getHost(), url.getPort(),
						"http");
				String realRequestURI = requestUrl.replaceFirst("http://"
						+ url.getHost(), "");
				HttpGet httpRequest = new HttpGet(realRequestURI);
				HttpParams httpParameters = new BasicHttpParams();
				// 设置连接超时和 Socket 超时
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				HttpClientParams.setRedirecting(httpParameters, followRedirects);
				response = httpClient.execute(target, httpRequest);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(e.getMessage());
			}
		}
		return response;
	}

	@Override
	public final void run() {
		// Background priority keeps the long download from competing with the UI thread.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		Logger.info("start");
		if (listener != null) {
			DownloadListener downloadListener = listener;
			String url = this.url;
		}
		lastUpdateTime = System.currentTimeMillis();
		Intent intent = new Intent(manager.appContext, Notification.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				manager.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(manager.appContext, "正在下载:"
				+ fileName, "正在获取文件大小...", pendingIntent);
		// The first notification says the size is being fetched, before any network call.
		postNotificationUpdate();
		try {
			// wap 网络下先经代理请求一次首页
			if (AdUtils.isWapNetwork(manager.appContext)) {
				long start = System.currentTimeMillis();
				URL url = new URL("http://client.offers.example/");
				HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
				HttpHost target = new HttpHost(url.getHost(), url.getPort(),
						"http");
				String realRequestURI = "http://client.offers.example/"
						.replaceFirst("http://" + url.getHost(), "");
				HttpGet httpRequest = new HttpGet(realRequestURI);
				HttpParams httpParameters = new BasicHttpParams();
				// 设置连接超时和 Socket 超时
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				HttpClientParams.setRedirecting(httpParameters, false);
				HttpResponse response = httpClient.execute(target, httpRequest);
				Logger.debug("first wap use:"
						+ (System.currentTimeMillis() - start) + "ms");
			}
			String realUrl = url;
			// An "?id" URL is an offer link: device and app parameters are appended and one
			// redirect is resolved by hand.
			if (url.lastIndexOf("?id") != -1) {
				String key = "ki_mi";
				try {
					// When decryption throws, the literal "ki_mi" assigned above is used as the
					// key.
					key = AesDecryptor.decrypt("gaga",
							"B09B6C2F6C336D1D2234F19FDEE71525");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The two branches differ only in wifi=1 versus wifi=0.
				if (AdUtils.isWifiEnabled(manager.appContext)) {
					realUrl = url
							+ "&wifi=1&sdk_version=2.5_R&imei="
							+ ((TelephonyManager) manager.appContext
									.getSystemService(Context.TELEPHONY_SERVICE))
									.getDeviceId()
							+ "&ad_id="
							+ AdUtils.getAdsId(manager.appContext)
							+ "&"
							+ key
							+ AdUtils.getAppId(manager.appContext);
				} else {
					realUrl = url
							+ "&wifi=0&sdk_version=2.5_R&imei="
							+ ((TelephonyManager) manager.appContext
									.getSystemService(Context.TELEPHONY_SERVICE))
									.getDeviceId()
							+ "&ad_id="
							+ AdUtils.getAdsId(manager.appContext)
							+ "&"
							+ key
							+ AdUtils.getAppId(manager.appContext);
				}
				// With redirects off, a 3xx reply exposes the real download URL in Location; any
				// status below 400 without that header leaves realUrl as the parameterized URL.
				HttpResponse httpResponse = executeRequest(realUrl, false);
				if (httpResponse != null
						&& httpResponse.getStatusLine() != null
						&& httpResponse.getStatusLine().getStatusCode() < 400) {
					Header locationHeader = httpResponse
							.getFirstHeader("location");
					if (locationHeader != null) {
						realUrl = locationHeader.getValue();
					}
				}
			}
			// This request follows redirects, and only its status, headers and content length are
			// used.
			HttpResponse response = executeRequest(realUrl, true);
			if (response == null) {
				Logger.warn("httpResponse is null");
				onFinished(null);
				return;
			}

			if (response.getStatusLine() == null) {
				Logger.warn("download StatusLine is null");
				onFinished(null);
				return;
			}

			if (response.getStatusLine().getStatusCode() >= 400) {
				Logger.warn("Code:" + response.getStatusLine().getStatusCode());
				onFinished(null);
				return;
			}

			if (response.getEntity() == null) {
				Logger.warn("get file size failed");
				onFinished(null);
				return;
			}

			// 取出文件名
			String fn = realUrl.substring(realUrl.lastIndexOf('/') + 1);

			if ((fn == null) || ("".equals(fn.trim()))) {
				Header contentHeader = response
						.getFirstHeader("content-disposition");
				if (contentHeader != null) {
					// Captures everything after "filename=", e.g. "attachment; filename=a.apk"
					// gives "a.apk".
					Pattern pattern = Pattern
							.compile(".*filename=(.*)");
					Matcher matcher = pattern.matcher(contentHeader.getValue());
					if (matcher.find())
						fn = matcher.group(1);
					else
						fn = UUID.randomUUID() + ".tmp";
				} else {
					fn = UUID.randomUUID() + ".tmp";
				}
			}

			// getName keeps only the last path component, so the file is created directly in
			// saveDir; blank, "." or ".." names get a random ".tmp" name.
			fn = new File(fn).getName();
			if ("".equals(fn.trim()) || ".".equals(fn) || "..".equals(fn)) {
				fn = UUID.randomUUID() + ".tmp";
			}

			fileName = fn;
			
			if(TextUtils.isEmpty(title))
				title = fileName;

			// getContentLength returns -1 when the length is unknown, which ends the task through
			// the fileSize check below.
			final int fileSize = (int) response.getEntity().getContentLength();

			Logger.debug("Code:" + response.getStatusLine().getStatusCode()
					+ " fileName:" + fileName + " fileSize:" + fileSize);
			if (fileSize <= 0) {
				onFinished(null);
				return;
			}
			if (!saveDir.exists())
				saveDir.mkdirs();

			File saveFile = new File(saveDir, fileName);

			// A saved file of exactly fileSize counts as already downloaded; any other saved file
			// is deleted and the download continues in the temp file.
			if ((!saveFile.exists()) || (saveFile.length() != fileSize)) {
				saveFile.delete();
				File tmpFile = new File(saveDir, fileName + ".tmp");
				if (!tmpFile.exists()) {
					tmpFile.createNewFile();
				} else if (tmpFile.length() >= fileSize) {
					tmpFile.delete();
					tmpFile.createNewFile();
				}

				// E.g. 300000 bytes already in the temp file produce "Range: bytes=300000-".
				resumeOffset = (int)tmpFile.length();

				// 从指定偏移发送请求
				HttpResponse httpResponse = null;

				// Uses the same direct or proxy split as executeRequest, but adds the Range header
				// and leaves the redirect flag unset.
				if (!AdUtils.isWapNetwork(manager.appContext)) {
					// 非wap,正常http请求
					String realUrl1 = realUrl.replaceAll(" ", "%20");
					try {
						HttpGet httpRequest = new HttpGet(realUrl1);
						httpRequest.addHeader("Range", "bytes=" + resumeOffset
								+ "-");
						HttpParams httpParameters = new BasicHttpParams();
						// 设置连接超时和 Socket 超时
						HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
						HttpConnectionParams.setSoTimeout(httpParameters, 30000);
						HttpClient httpClient = new DefaultHttpClient(httpParameters);
						httpResponse = httpClient
								.execute(httpRequest);
					} catch (Exception e) {
						e.printStackTrace();
						Logger.error(e.getMessage());
					}
				} else {
					try {
						URL url = new URL(realUrl);
						HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
						HttpHost target = new HttpHost(url.getHost(),
								url.getPort(), "http");
						String realRequestURI = realUrl.replaceFirst("http://"
								+ url.getHost(), "");
						HttpGet httpRequest = new HttpGet(realRequestURI);
						httpRequest.addHeader("Range", "bytes=" + resumeOffset
								+ "-");
						HttpParams httpParameters = new BasicHttpParams();
						// 设置连接超时和 Socket 超时
						HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
						HttpConnectionParams.setSoTimeout(httpParameters, 30000);
						HttpClient httpClient = new DefaultHttpClient(httpParameters);
						httpClient.getParams().setParameter(
								ConnRoutePNames.DEFAULT_PROXY, proxy);
						httpResponse = httpClient.execute(target, httpRequest);
					} catch (Exception e) {
						e.printStackTrace();
						Logger.error(e.getMessage());
					}
				}

				if (httpResponse == null) {
					Logger.warn("httpResponse is null");
					onFinished(null);
					return;
				}

				if (httpResponse.getStatusLine() == null) {
					Logger.warn("download StatusLine is null");
					onFinished(null);
					return;
				}

				int code = httpResponse.getStatusLine().getStatusCode();
				Logger.debug("Code:" + code + " fileName:" + fileName
						+ " fileSize:" + resumeOffset);
				if (code >= 400) {
					onFinished(null);
					return;
				}

				if (httpResponse.getEntity() == null) {
					Logger.warn("getEntity is null");
					onFinished(null);
					return;
				}

				// 服务器不支持断点续传时(非206)返回整个文件,从头写入
				if (code != 206) {
					resumeOffset = 0;
				}
				RandomAccessFile tmpFileAccessor = new RandomAccessFile(
						tmpFile, "rw");
				tmpFileAccessor.seek(resumeOffset);
				// Progress restarts from the seek position, which is 0 when the server sent the
				// whole file.
				downloadedBytes = resumeOffset;

				byte[] buffer = new byte[1024];
				int count = 0;

				InputStream nis = httpResponse.getEntity().getContent();
				while ((count = nis.read(buffer)) > 0) {
					tmpFileAccessor.write(buffer, 0, count);
					downloadedBytes += count;
					// Widening to long keeps downloadedBytes * 100 from overflowing int on large
					// files, e.g. 512000 of 2048000 bytes gives 25.
					progress = (int) ((long) downloadedBytes * 100 / fileSize);
					// Notification and manager tick run at most once per second, however many 1 KB
					// chunks arrive.
					if (System.currentTimeMillis() - lastUpdateTime > 1000) {
						lastUpdateTime = System.currentTimeMillis();
						Intent progressIntent = new Intent(manager.appContext,
								Notification.class);
						PendingIntent progressPendingIntent = PendingIntent
								.getActivity(manager.appContext, 0,
										progressIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.setLatestEventInfo(manager.appContext,
								"正在下载:" + title, "大小:"
										+ Formatter.formatFileSize(manager.appContext, fileSize) + ",已下载完成:"
										+ progress + "%", progressPendingIntent);
						postNotificationUpdate();
						manager.progressHandler.scheduleTick();
					}
				}
				tmpFileAccessor.close();
				nis.close();

				// 数据流提前结束时保留临时文件,按下载中断处理
				if (downloadedBytes < fileSize) {
					onFinished(null);
					return;
				}
				// Copies the finished temp file to its final name; a failed copy is reported like
				// an interruption.
				onFinished(AdUtils.copyFile(saveFile, tmpFile) ? saveFile : null);// 如果下载完成,回调
				return;
			} else {
				// 已经下载过文件
				if (manager.listener != null) {
					manager.tasks.remove(packageName);
					manager.handler.post(new Runnable() {
						public void run() {
							manager.notificationManager.cancel(notificationId);
						}
					});
                    manager.progressHandler.scheduleTick();
					manager.listener.onFileReady(this, saveFile);
					return;

				} else {
					onFinished(saveFile);
					return;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Logger.error(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Logger.error(e.getMessage());
		}
		// Reached after a MalformedURLException or IOException; other exception types leave run()
		// without calling onFinished.
		onFinished(null);
	}

	/**
	 * NotifyRunnable reads the task's notification when it runs, so edits made before the post
	 * executes are shown.
	 */
	private void postNotificationUpdate() {
		manager.handler.post(new NotifyRunnable(this));
	}

	/**
	 * A null file means failure, and any other value means the completed file.
	 */
	private void onFinished(File file) {
		manager.tasks.remove(packageName);
		if (listener != null) {
			DownloadListener downloadListener = listener;
			String downloadUrl = url;
			downloadListener.onDownloaded(file);
		}
		// On failure, tapping the notification opens AOActivity in "redownload" mode with
		// everything needed to restart, including the percent reached.
		if (file == null) {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.icon = android.R.drawable.stat_sys_download_done;
			Intent intent = new Intent(manager.appContext, AOActivity.class);
			intent.putExtra("adId", adId);
			intent.putExtra("type", type);
			intent.putExtra("mode", "redownload");
			intent.putExtra("mode", "redownload");
			intent.putExtra("url", url);
			intent.putExtra("packagename", packageName);
			intent.putExtra("notifyFileName", title);
			intent.putExtra("filename", fileName);
			intent.putExtra("filedir", saveDir.getPath());
			intent.putExtra("rate", progress);
			intent.putExtra("point", point);
			intent.putExtra("message", message);
			notification.tickerText = ("下载中断,已下载:" + progress + "%...点击续传");
			PendingIntent retryPendingIntent = PendingIntent.getActivity(
					manager.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(manager.appContext, title, "下载中断,已下载:"
					+ progress + "%...点击续传", retryPendingIntent);
		} else {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.icon = android.R.drawable.stat_sys_download_done;
			// Mode 644 lets the owner read and write the file and lets others read it.
			DownloadManager.chmodFile(file, "644");
			Intent intent = new Intent(manager.appContext, AOActivity.class);
			// NEW_TASK is required to start an activity from a non-activity context such as the
			// application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra("adId", adId);
			intent.putExtra("type", type);
			intent.putExtra("mode", "install");
			intent.putExtra("filename", fileName);
			intent.putExtra("notifyFileName", title);
			intent.putExtra("packagename", packageName);
			intent.putExtra("file", file.getPath());
			intent.putExtra("point", point);
			intent.putExtra("notificationID", notificationId);
			intent.putExtra("message", message);
			// The install screen opens at once, and the same intent is reused for the notification
			// tap.
			manager.appContext.startActivity(intent);

			notification.tickerText = "下载完成";

			PendingIntent installPendingIntent = PendingIntent.getActivity(
					manager.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(manager.appContext, title, "下载完成,点击安装",
					installPendingIntent);
		}
		postNotificationUpdate();
	}
}
