/*
 * Static helpers for the ad code: reading ids and the channel from the app's manifest meta-data,
 * checking connectivity, fetching HTTP content, saving it to files, hashing and launching
 * installed apps. All network reads go through fetchEntity. It sends the request through a carrier
 * proxy when isWapNetwork detects a WAP access point, and sends it directly otherwise.
 * downloadFile and fetchWithFallback build on fetchEntity; downloadFile streams into a .tmp file
 * first and then moves it into place with copyFile. Failures are logged and turned into null or
 * false rather than thrown.
 */
package android.akimi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class AdUtils {
	private AdUtils() {
	}

	/**
	 * Returns the int meta-data value MAIN_ADS_ID as a string. It returns null when context is
	 * null or the package info can't be read. If the app has no meta-data block, the
	 * NullPointerException from the null bundle is caught and the result stays null. A missing key
	 * gives "0", because Bundle.getInt defaults to 0.
	 */
	public static String getAdsId(Context context) {
		String adId = null;
		if (context == null) {
			Logger.error("getADS_ID context = null");

		} else {
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = ai.metaData;
				adId = String.valueOf(bundle.getInt("MAIN_ADS_ID"));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Logger.error("Failed to load meta-data, NameNotFound: " + e.getMessage());
			} catch (NullPointerException e) {
				e.printStackTrace();
				Logger.error("Failed to load meta-data, NullPointer: " + e.getMessage());
			}
		}
		return adId;
	}

	/**
	 * Same lookup as getAdsId but for MAIN_APP_ID, with the same null and "0" results.
	 */
	public static String getAppId(Context context) {
		String appId = null;
		if (context == null) {
			Logger.error("getAPP_ID context = null");
		} else {
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = ai.metaData;
				appId = String.valueOf(bundle.getInt("MAIN_APP_ID"));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Logger.error("Failed to load meta-data, NameNotFound: " + e.getMessage());
			} catch (NullPointerException e) {
				e.printStackTrace();
				Logger.error("Failed to load meta-data, NullPointer: " + e.getMessage());
			}

		}
		return appId;
	}

	/**
	 * Reads MAIN_ADS_CHANNEL with getString, so unlike the two id lookups a missing key gives null
	 * rather than "0".
	 */
	public static String getAdsChannel(Context context) {
		String adsChannel = null;
		if (context == null) {
			Logger.error("getADS_CHANNEL context = null");
		} else {
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = ai.metaData;
				adsChannel = bundle.getString("MAIN_ADS_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Logger.error("Failed to load meta-data, NameNotFound: " + e.getMessage());
			} catch (NullPointerException e) {
				e.printStackTrace();
				Logger.error("Failed to load meta-data, NullPointer: " + e.getMessage());
			}
		}
		return adsChannel;
	}

	/**
	 * True only on an active non-WiFi connection whose extra info (the access point name) exactly
	 * matches one of the three listed WAP names. The comparison is case-sensitive, so "CMWAP" does
	 * not match.
	 */
	public static boolean isWapNetwork(Context context) {
		boolean wap;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net_info = cm.getActiveNetworkInfo();
		if (net_info == null) {
			wap = false;
		} else {
			if (net_info.getType() == ConnectivityManager.TYPE_WIFI) {
				wap = false;
			} else {
				String extraString = net_info.getExtraInfo();
				Logger.info("net type:" + extraString);
				if (extraString == null) {
					wap = false;
				} else {
					wap = extraString.equals("cmwap")
							|| extraString.equals("3gwap")
							|| extraString.equals("uniwap");
				}
			}
		}
		return wap;
	}

	/**
	 * Checks mobile first, then WiFi, and returns true only when one of them is in the CONNECTED
	 * state. A missing ConnectivityManager, or a network type the device lacks, counts as not
	 * connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			connected = false;
		} else {
			NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
				connected = true;
			} else {
				ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (ni == null) {
					connected = false;
				} else {
					if (ni.getState() == NetworkInfo.State.CONNECTED) {
						connected = true;
					} else {
						connected = false;
					}
				}
			}
		}
		return connected;
	}

	/**
	 * Reports whether the WiFi radio is switched on, not whether it is connected.
	 */
	public static boolean isWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	/**
	 * Downloads urldata into dir/file_name and returns true only once the file is in place. Spaces
	 * in the URL become %20 first. The body goes into file_name.tmp, and the final name is written
	 * only after the whole body has arrived. A null entity or a zero length returns false before
	 * the directory is created.
	 */
	public static boolean downloadFile(Context context, String urldata,
			File dir, String file_name) {

		boolean result = false;
		String fileName = file_name;
		String url = urldata.replace(" ", "%20");
		File tempFile = new File(dir, fileName + ".tmp");

		InputStream is = null;
		FileOutputStream fos = null;
		HttpEntity enty = null;

		try {
			enty = fetchEntity(context, url);

			if (enty == null) {
				return result;
			}

			long fileSize = enty.getContentLength();

			// getContentLength returns -1 when the length is unknown, so only an explicit zero
			// stops the download here; -1 still proceeds.
			if (fileSize == 0) {
				return result;
			}

			if (!dir.exists()) {
				dir.mkdirs();
			}

			fos = new FileOutputStream(tempFile);
			is = enty.getContent();
			byte[] buffer = new byte[1024];

			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}

			fos.flush();
			// copyFile takes the destination first and deletes the .tmp source once the copy
			// succeeds.
			result = copyFile(new File(dir, fileName), new File(dir, fileName + ".tmp"));

		} catch (Exception e) {
			e.printStackTrace();
			Logger.exception(AdUtils.class, e.getMessage());
		} finally {
			// Runs on every exit, including the early returns and exceptions, so no .tmp file is
			// left behind. After a successful copy the file is already gone and this delete does
			// nothing.
			tempFile.delete();
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}

		return result;
	}

	/**
	 * Appends the SDK version and the TelephonyManager device id to url. Because the appended text
	 * starts with &, url must already carry a query string. If the first fetch returns null, it
	 * retries once with the first "api.example" in the URL replaced by fallbackHost.
	 */
	public static HttpEntity fetchWithFallback(Context context,
			String url, String fallbackHost) {

		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		String tempUrl = url + "&sdk_version=2.5_R&imei=" + mTelephonyMgr.getDeviceId();
		
		HttpEntity enty = fetchEntity(context, tempUrl);

		if (enty == null) {
			tempUrl = tempUrl.replaceFirst("api.example", fallbackHost);
			enty = fetchEntity(context, tempUrl);
		}

		return enty;
	}

	/**
	 * Returns the response body only for status 200. It returns null when there is no connection,
	 * on any other status or on any exception. Both paths use 10-second connect and read timeouts.
	 * On a WAP network it first sends a GET for the gateway URL through the proxy host and ignores
	 * the response. It then sends the real request through the same proxy, passing the host as a
	 * separate HttpHost and only the path and query in the request line.
	 */
	public static HttpEntity fetchEntity(Context context, String url) {
		HttpEntity enty = null;
		HttpResponse resp = null;
		Logger.debug(url);
		if (!isNetworkConnected(context)) {
			Logger.warn("no net");
		} else if (isWapNetwork(context)) {
			int TIMEOUT_MILLIS = 10000;
			try {
				long start_time = System.currentTimeMillis();

				// Warm-up request through the carrier WAP proxy before the actual request
				URL url_1 = new URL("http://gateway.example/");
				HttpHost proxy = new HttpHost(
						"10.0.0.172", 80,
						"http");
				HttpHost target = new HttpHost(url_1.getHost(),
						url_1.getPort(), "http");
				// Strips the scheme and host, leaving just the path for the GET, because the host
				// travels in the separate target HttpHost.
				String path = "http://gateway.example/".replaceFirst(
						"http://" + url_1.getHost(), "");
				HttpGet httpGet = new HttpGet(path);

				BasicHttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						TIMEOUT_MILLIS);
				HttpConnectionParams.setSoTimeout(httpParameters,
						TIMEOUT_MILLIS);

				DefaultHttpClient client_1 = new DefaultHttpClient(
						httpParameters);
				client_1.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				HttpClientParams.setRedirecting(
						httpParameters, false);
				// The warm-up response is discarded; only the elapsed time is logged.
				client_1.execute(target, httpGet);

				Logger.info("first wap use:"
						+ (System.currentTimeMillis() - start_time)
						+ "ms");
				
				resp = null;
				url = url.replaceAll(" ", "%20");
				URL url_2 = new URL(url);

				HttpHost proxy_2 = new HttpHost(
						"10.0.0.172", 80,
						"http");
				// getPort gives -1 when the URL names no port, and HttpHost treats -1 as the
				// scheme's default port.
				HttpHost target_2 = new HttpHost(url_2.getHost(),
						url_2.getPort(), "http");
				url = url.replaceFirst(
						"http://" + url_2.getHost(), "");
				HttpGet httpGet_2 = new HttpGet(url);

				BasicHttpParams httpParameters_2 = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters_2,
						TIMEOUT_MILLIS);
				HttpConnectionParams.setSoTimeout(httpParameters_2,
						TIMEOUT_MILLIS);

				DefaultHttpClient client_2 = new DefaultHttpClient(
						httpParameters_2);
				client_2.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy_2);

				resp = client_2.execute(target_2, httpGet_2);

				if (resp.getStatusLine().getStatusCode() == 200) {
					enty = resp.getEntity();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.exception(AdUtils.class, e.getMessage());
			}
		} else {
			try {
				// Direct path: the same space encoding and timeouts as above, but with no proxy
				// and the full URL in the GET.
				url = url.replaceAll(" ", "%20");
				HttpGet httpGet = new HttpGet(url);

				int TIMEOUT_MILLIS = 10000;
				BasicHttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						TIMEOUT_MILLIS);
				HttpConnectionParams.setSoTimeout(httpParameters,
						TIMEOUT_MILLIS);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);

				resp = httpClient.execute(httpGet);

				if (resp.getStatusLine().getStatusCode() == 200) {
					enty = resp.getEntity();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.exception(AdUtils.class, e.getMessage());
			}
		}

		return enty;
	}

	/**
	 * Reads the whole stream as text in the platform default charset and joins lines without their
	 * line breaks, so "a\nb" becomes "ab". It returns null for a null stream or on a read error,
	 * and the stream is not closed here.
	 */
	public static String readStream(InputStream is) {
		String data = null;
		if (is != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = "";
			StringBuffer sb = new StringBuffer();

			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				data = sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Copies from_file over to_file (destination first, truncating any existing content), then
	 * deletes the source and returns true. It is synchronized on the class, so only one copy runs
	 * at a time. It returns false if either file can't be opened or an I/O error occurs.
	 */
	public static synchronized boolean copyFile(File to_file, File from_file) {
		boolean result = false;

		try {
			FileInputStream input = new FileInputStream(from_file);
			FileOutputStream output = new FileOutputStream(to_file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
			output.close();
			input.close();
			from_file.delete();
			result = true;
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex2) {
			ex2.printStackTrace();
		}

		return result;
	}

	/**
	 * Hashes the UTF-8 bytes of data with MD5 and returns 16 uppercase hex characters. The 16-byte
	 * digest is written as 32 hex digits, two per byte, zero-padded so that byte 0x0A gives "0a".
	 * Characters 8 to 23 are kept, which are the middle 8 bytes of the digest. If MD5 is
	 * unavailable, the process exits.
	 */
	public static String md5(String data) {
		String hash_md5 = "";
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(data.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] result = md.digest();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < result.length; i++) {
			// Masking with 0xff turns a negative byte such as -1 into 255, so toHexString gives
			// "ff" instead of the sign-extended "ffffffff".
			int tmp_int = result[i] & 0xff;
			if (Integer.toHexString(tmp_int).length() == 1) {
				sb.append("0").append(Integer.toHexString(tmp_int));
			} else {
				sb.append(Integer.toHexString(tmp_int));
			}
		}
		hash_md5 = sb.substring(8, 24);
		hash_md5 = hash_md5.toString().toUpperCase();
		return hash_md5;
	}

	/**
	 * Starts the installed app's launcher activity. It returns false when the package has no
	 * launch intent or startActivity throws.
	 */
	public static boolean launchApp(Context context, String package_name) {
		boolean result = false;
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				package_name);
		if (intent != null) {
			try {
				context.startActivity(intent);
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Math.random() lies in [0,1), so multiplying by 9 and truncating gives 0 to 8, and the +1
	 * makes the range 1 to 9; 0 never appears.
	 */
	public static int randomDigit() {
		return (int) (Math.random() * 9) + 1;
	}

}
