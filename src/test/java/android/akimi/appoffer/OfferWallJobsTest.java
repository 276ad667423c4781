/*
 * Runs the offer wall through the console. preferences serves a data folder, starts the app on a
 * fresh card, runs the first-start script and opens settings; wall then opens the wall with click
 * recommend. Tests check listed rows, files under download/ on the card, per-package keys in
 * AdConfig, notifications and the server's request log. Some tests stop the server or serve
 * altered copies made by copy. @After serves the default data again, and one test runs its own
 * HTTP server that ignores Range headers.
 */
package android.akimi.appoffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.service.notification.StatusBarNotification;
import android.view.View;
import com.belralia.photolock.console.Console;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The offer wall's jobs, run through the console from the app's start, with the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OfferWallJobsTest {
	/**
	 * Default answers and the APK files the downloads are compared against.
	 */
	static final File DATA = new File("stubs/server/data");
	static final String OFFER1 = "com.example.offer1";

	Console c;
	AdServer server;
	File sd;

	@After
	public void standIn() {
		// Serves the default folder again after tests that stopped the server or served another
		// folder.
		Console.serve(DATA);
	}

	/** First start (password 123456, update declined), then the preferences, where the recommend item shows. */
	void preferences(File data) throws Exception {
		server = Console.serve(data);
		c = new Console(true);
		sd = Files.createTempDirectory("sdcard").toFile();
		c.start(sd, true);
		c.exec("wait", "click cancel", "touch num1", "touch num2", "touch num3", "touch num4", "touch num5", "touch num6",
				"touch password2_et", "touch num1", "touch num2", "touch num3", "touch num4", "touch num5", "touch num6",
				"click ok", "dialog neutral", "click settings");
	}

	String wall() throws Exception {
		preferences(DATA);
		return c.exec("click recommend");
	}

	AppOffersItemLayout row(int i) {
		// Children of the list view in order, so only rows currently laid out can be reached.
		return (AppOffersItemLayout) ((AOActivity) c.top()).listView.getChildAt(i);
	}

	File apk(String pkg) {
		return new File(sd, "download/" + pkg + ".apk");
	}

	byte[] served(String pkg) throws Exception {
		// The bytes the server holds for a package, which a finished download must equal.
		return Files.readAllBytes(new File(DATA, "files/" + pkg + ".apk").toPath());
	}

	int notification(String text) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification n : shadowOf(nm).getActiveNotifications()) {
			// Matches on ticker text; String.valueOf turns a missing ticker into "null" instead of
			// throwing. Returns the id of the first match.
			if (String.valueOf(n.getNotification().tickerText).contains(text)) return n.getId();
		}
		throw new AssertionError("no notification " + text);
	}

	SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	long count(String request) {
		// Counts logged requests by prefix, query included.
		return server.requests().stream().filter(r -> r.startsWith(request)).count();
	}

	// ---- one test a job

	@Test
	public void wallListsTheOffersWithTheirIcons() throws Exception {
		String screen = wall();
		// Each row prints as title, button label and description separated by bars.
		assertTrue(screen, screen.contains("3 items") && screen.contains("[2] \"示例应用三\" | \"免费下载\" | \"第三个示例应用\""));
		c.exec("wait");
		for (int i = 0; i < 3; i++) {
			// Row i is compared pixel by pixel, via sameAs, with logo i+1 decoded from the served
			// files.
			assertTrue(BitmapFactory.decodeFile(new File(DATA, "files/logo" + (i + 1) + ".png").getPath())
					.sameAs(((BitmapDrawable) row(i).iconView.getDrawable()).getBitmap()));
		}
	}

	@Test
	public void downloadSavesTheApkPrintsTheInstallIntentAndNotifies() throws Exception {
		wall();
		String out = c.exec("click 免费下载", "wait");
		// The download equals the served APK byte for byte.
		assertArrayEquals(Files.readAllBytes(apk(OFFER1).toPath()), served(OFFER1));
		// The install intent is printed, not run, with a file URI to the download and the APK MIME
		// type.
		assertTrue(out, out.contains("[intent for another app, not run] android.intent.action.VIEW file://" + apk(OFFER1).getPath()
				+ " type=application/vnd.android.package-archive"));
		assertTrue(out, out.contains("\"示例应用一\" | \"下载完成,点击安装\""));
		SharedPreferences keys = prefs("AdConfig");
		// Per-package keys: _type 1, _f the file name, and _n the id of the completion
		// notification; _t, _p and _id only need to exist.
		assertEquals(1, keys.getInt(OFFER1 + "_type", 0));
		assertEquals(OFFER1 + ".apk", keys.getString(OFFER1 + "_f", null));
		assertEquals(notification("下载完成"), keys.getInt(OFFER1 + "_n", 0));
		assertTrue(keys.contains(OFFER1 + "_t") && keys.contains(OFFER1 + "_p") && keys.contains(OFFER1 + "_id"));
	}

	@Test
	public void interruptedDownloadResumesFromItsTmpFile() throws Exception {
		wall();
		// With the server stopped, the download is interrupted at 0%.
		server.stop();
		String out = c.exec("click 免费下载", "wait");
		assertTrue(out, out.contains("\"示例应用一\" | \"下载中断,已下载:0%...点击续传\""));
		apk(OFFER1).getParentFile().mkdirs();
		// A partial .apk.tmp holding the first 200 served bytes gives the resume something to
		// continue.
		Files.write(new File(sd, "download/" + OFFER1 + ".apk.tmp").toPath(), Arrays.copyOf(served(OFFER1), 200));
		server = Console.serve(DATA);
		// Taps the interrupted download's notification by its id, which resumes the download.
		out = c.exec("notification " + notification("点击续传"), "wait");
		assertArrayEquals(served(OFFER1), Files.readAllBytes(apk(OFFER1).toPath()));
		// After the resume completes, only the finished .apk remains.
		assertFalse(new File(sd, "download/" + OFFER1 + ".apk.tmp").exists());
		assertTrue(out, out.contains("下载完成,点击安装"));
	}

	@Test
	public void downloadedApkOffersInstallOrDelete() throws Exception {
		wall();
		c.exec("click 免费下载", "wait");
		// A second click on a finished download asks what to do, without first querying the file
		// size.
		c.exec("click 免费下载");
		String out = c.exec("wait");
		assertTrue(out, out.contains("dialog AlertDialog positive=\"直接安装\" negative=\"取消\" neutral=\"删除安装包\""));
		assertFalse(out, out.contains("正在获取文件大小"));
		// The neutral choice removes the downloaded APK.
		c.exec("dialog neutral");
		assertFalse(apk(OFFER1).exists());
		c.exec("click 免费下载", "wait", "click 免费下载", "wait");
		// With AdConfig cleared, installing from the dialog writes _type and _f again.
		prefs("AdConfig").edit().clear().commit();
		out = c.exec("dialog positive");
		assertTrue(out, out.contains("android.intent.action.VIEW file://" + apk(OFFER1).getPath()));
		assertEquals(1, prefs("AdConfig").getInt(OFFER1 + "_type", 0));
		assertEquals(OFFER1 + ".apk", prefs("AdConfig").getString(OFFER1 + "_f", null));
	}

	@Test
	public void packageAddedMarksItClearsItsKeysAndTheWallDropsIt() throws Exception {
		wall();
		c.exec("click 免费下载", "wait");
		int id = notification("下载完成");
		// Reports the package as added. Its completion notification no longer shows, it is marked
		// in the applist preferences, and its _t and _n are reset to 0.
		String out = c.exec("installed " + OFFER1);
		assertTrue(out, !out.contains("notification " + id + ":"));
		assertTrue(prefs("applist_com.belralia.photolock").getBoolean(OFFER1, false));
		assertEquals(0, prefs("AdConfig").getLong(OFFER1 + "_t", -1));
		assertEquals(0, prefs("AdConfig").getInt(OFFER1 + "_n", -1));
		c.exec("back"); // the preferences screen, whose banner may show any offer
		out = c.exec("click recommend");
		assertTrue(out, out.contains("2 items") && !out.contains("示例应用一"));
	}

	@Test
	public void reportReachesTheStandIn() throws Exception {
		wall();
		View feedback = ((AOActivity) c.top()).layout.headLayout.feedbackButton;
		// With showPoints=false (the only way the app opens the wall) the button is INVISIBLE: no touch reaches it.
		assertEquals(View.INVISIBLE, feedback.getVisibility());
		// performClick ignores visibility, so the report screen opens even though no touch could
		// reach it.
		feedback.performClick();
		String out = c.exec("screen");
		assertTrue(out, out.contains("== android.akimi.appoffer.ReportActivity"));
		c.exec("click radio1", "type msg hello", "click submit", "wait");
		// The message parameter starts with an encoded brace, so the report is sent as JSON; the
		// next check finds the typed text in it, encoded.
		assertEquals(1, count("/json/push_report_error.jsp?type=1&message=%7B"));
		assertTrue(server.requests().toString(), server.requests().toString().contains("%22message%22%3A%22hello%22"));
	}

	@Test
	public void withTheStandInDownTheListShowsRetryWhichLoadsOnceItIsUp() throws Exception {
		File data = copy("softud.json", "\"adVer\":1", "\"adVer\":-1"); // no list at the start: the cache stays empty
		preferences(data);
		// The server stops before the wall opens, so the list fetch fails and the retry button
		// shows.
		server.stop();
		String out = c.exec("click recommend", "wait");
		assertTrue(out, out.contains("0 items") && out.contains("Button \"网络连接失败，点击重试\""));
		server = Console.serve(DATA);
		out = c.exec("click 网络连接失败，点击重试", "wait");
		// Keeps only output after the last wait, so the earlier failure text is not counted.
		out = out.substring(out.lastIndexOf("> wait"));
		assertTrue(out, out.contains("3 items") && !out.contains("点击重试"));
	}

	File copy(String file, String from, String to) throws Exception {
		// A full copy, with the files subfolder copied rather than linked. Only the named JSON
		// file is altered, and every occurrence of from in it is replaced.
		File dir = Files.createTempDirectory("data").toFile();
		new File(dir, "files").mkdir();
		for (File f : new File(DATA, "files").listFiles()) Files.copy(f.toPath(), new File(dir, "files/" + f.getName()).toPath());
		for (String name : new String[] {"softud.json", "advls.json", "scrls.json"}) {
			String text = new String(Files.readAllBytes(new File(DATA, name).toPath()), "UTF-8");
			Files.write(new File(dir, name).toPath(), (name.equals(file) ? text.replace(from, to) : text).getBytes("UTF-8"));
		}
		return dir;
	}

	// ---- the rules the jobs rest on

	@Test
	public void sortAndFilter_aMarkedOfferGoesLastAndAnInstalledOneIsNotListed() throws Exception {
		wall();
		c.exec("click 免费下载", "wait", "installed " + OFFER1);
		row(1).downloadButton.performClick(); // the second offer: its install screen pauses and resumes the wall, which sorts again
		String out = c.exec("wait");
		// The offer reported as installed moves to the end with the update label, and the second
		// offer comes first.
		assertTrue(out, out.contains("[0] \"示例应用二\"") && out.contains("[2] \"示例应用一\" | \"免费更新\""));
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.offer2";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		c.exec("back");
		out = c.exec("click recommend");
		// After offer2 is installed too, reopening lists only the third offer.
		assertTrue(out, out.contains("1 items") && out.contains("[0] \"示例应用三\""));
	}

	@Test
	public void resumeOffset_aTmpFileIsContinuedAtItsLengthOrRestartedWhenNotShorter() throws Exception {
		wall();
		apk(OFFER1).getParentFile().mkdirs();
		// Two partial files: 200 zero bytes for offer1, and 1000 bytes for offer2, which the test
		// expects not to be shorter than the served APK.
		Files.write(new File(sd, "download/" + OFFER1 + ".apk.tmp").toPath(), new byte[200]);
		Files.write(new File(sd, "download/com.example.offer2.apk.tmp").toPath(), new byte[1000]);
		c.exec("click 免费下载", "wait");
		byte[] got = Files.readAllBytes(apk(OFFER1).toPath()), want = served(OFFER1);
		// The first 200 bytes stay as the tmp file had them, and the rest comes from offset 200 of
		// the served file.
		assertArrayEquals(new byte[200], Arrays.copyOf(got, 200));
		assertArrayEquals(Arrays.copyOfRange(want, 200, want.length), Arrays.copyOfRange(got, 200, got.length));
		row(1).downloadButton.performClick();
		c.exec("wait");
		// The tmp file that is not shorter is discarded and the whole APK is fetched again.
		assertArrayEquals(served("com.example.offer2"), Files.readAllBytes(apk("com.example.offer2").toPath()));
	}

	@Test
	public void resumeFromAServerThatIgnoresRangesStartsOver() throws Exception {
		// Links to a server that answers each file with 200 and the whole file, Range or not.
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// /click/<name> answers 302 to /files/<name> on the same port (substring(7) drops
		// "/click/"). Any other path returns the whole file from DATA with 200.
		plain.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/click/")) {
				ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/files/" + path.substring(7));
				ex.sendResponseHeaders(302, -1);
			} else {
				byte[] body = Files.readAllBytes(new File(DATA, path).toPath());
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		plain.start();
		try {
			// The offers' links are rewritten to point at this server.
			preferences(copy("advls.json", "http://client.offers.example/", "http://127.0.0.1:" + plain.getAddress().getPort() + "/"));
			c.exec("click recommend");
			apk(OFFER1).getParentFile().mkdirs();
			Files.write(new File(sd, "download/" + OFFER1 + ".apk.tmp").toPath(), Arrays.copyOf(served(OFFER1), 200));
			c.exec("click 免费下载", "wait");
			// A whole-file 200 answer replaces the 200-byte tmp instead of being appended to it.
			assertArrayEquals(served(OFFER1), Files.readAllBytes(apk(OFFER1).toPath()));
		} finally {
			plain.stop(0);
		}
	}

	@Test
	public void downloadProtocol_trackingLinkThenRedirectAndAnApkOfOtherSizeIsFetchedAgain() throws Exception {
		wall();
		apk(OFFER1).getParentFile().mkdirs();
		// A 10-byte APK differs in size from the served one, so it is downloaded again.
		Files.write(apk(OFFER1).toPath(), new byte[10]);
		c.exec("click 免费下载", "wait");
		List<String> requests = server.requests();
		// The tracking link carries offer id, wifi flag, SDK version, imei (null here) and ad id,
		// and ends with 2002.
		assertTrue(requests.toString(), requests.stream().anyMatch(q -> q.startsWith("/click/" + OFFER1 + ".apk?id=101&wifi=1&sdk_version=2.5_R&imei=null&ad_id=1001&") && q.endsWith("2002")));
		// Exactly two requests reach the APK path for this one download.
		assertEquals(2, count("/files/" + OFFER1 + ".apk"));
		assertArrayEquals(served(OFFER1), Files.readAllBytes(apk(OFFER1).toPath()));
	}
}
