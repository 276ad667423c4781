/*
 * Checks the ad SDK's data jobs end to end. Each test serves a folder of JSON answers through
 * Console.serve and starts the app on a temporary SD card with the console. It then inspects the
 * requests the server logged, the AdConfig preferences, files/scr.json, the adcache database and
 * what AdManager returns. start creates the card and must run before restart, which reuses sd.
 * Tests that change the answers call Console.serve again and reassign server, so requests() reads
 * the log of the server now in use.
 */
package android.akimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.belralia.photolock.console.Console;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The SDK's data jobs as the app's update check at start runs them against the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdDataJobsTest {
    /**
     * Folder of answers served by default; data() copies it and served() reads from it.
     */
    private static final File DATA = new File("stubs/server/data");
    private static final String SCR1 = "http://ads.example/files/scr1.png";
    private AdServer server;
    private File sd;

    /** Serves the data folder, then starts the app afresh on a new SD card and lets its update check finish. */
    private String start(File data) throws Exception {
        // Keeps the returned server so that requests() can filter its log.
        server = Console.serve(data);
        // A new temporary directory on each start, so the first start of every test sees an empty
        // card.
        sd = Files.createTempDirectory("sdcard").toFile();
        return restart();
    }

    /** Starts the app again (a new process) on the same SD card and app data. */
    private String restart() throws Exception {
        Console console = new Console(true);
        // The returned text joins the start screen with the output of wait, so callers can search
        // it for the update prompt.
        return console.start(sd, true) + console.exec("wait");
    }

    /** A copy of the stand-in's data with the given files (name, content, ...) replaced. */
    private static File data(String... replaced) throws Exception {
        File dir = Files.createTempDirectory("addata").toFile();
        // Only plain files are copied here; subfolders are skipped, and the files subfolder is
        // linked below instead.
        for (File f : DATA.listFiles()) {
            if (f.isFile()) Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        // The link target is made absolute because DATA is relative. A relative target would be
        // resolved from the new temporary directory and point nowhere.
        Files.createSymbolicLink(new File(dir, "files").toPath(), new File(DATA, "files").getAbsoluteFile().toPath());
        // replaced holds name/content pairs, so the loop steps by two; an odd count throws on the
        // last name. Each write overwrites the copied file of that name or adds a new one.
        for (int i = 0; i < replaced.length; i += 2) {
            Files.write(new File(dir, replaced[i]).toPath(), replaced[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    /**
     * Served answers are read as UTF-8 text so tests can alter them with String.replace or compare
     * them with what the app saved.
     */
    private static String served(String name) throws Exception {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("AdConfig", 0);
    }

    private static File scrJson() {
        return new File(app().getFilesDir(), "scr.json");
    }

    /**
     * Matching is by prefix on path plus query. A full query pins its parameters, while a short
     * prefix such as "/json/" counts every JSON call.
     */
    private List<String> requests(String path) {
        List<String> found = new ArrayList<String>();
        for (String r : server.requests()) {
            if (r.startsWith(path)) found.add(r);
        }
        return found;
    }

    private static List<String> captions() {
        List<String> captions = new ArrayList<String>();
        // Each offer becomes caption, a slash, then title, which is the form the list assertion
        // compares.
        for (AdInfo ad : AdManager.getInstance(app()).getAppOffers()) captions.add(ad.caption + "/" + ad.title);
        return captions;
    }

    // ---- one test a job

    @Test
    public void updateCheckAtStartShowsTheNewerVersionAndSavesTheSwitches() throws Exception {
        String screen = start(DATA);
        assertTrue(screen, screen.contains("有新版本:1.1"));
        // The expected query ends at imei=, so any imei value still matches the prefix.
        assertTrue(server.requests().toString(),
                requests("/json/softud.jsp?sid=photolock&pos=2002&sdk_version=2.5_R&imei=").size() == 1);
        // Each getBoolean defaults to false, so true can only come from a value the app stored.
        assertTrue(prefs().getBoolean("showad", false));
        assertTrue(prefs().getBoolean("scrAdEnable", false));
        assertTrue(prefs().getBoolean("shotEnable", false));
    }

    @Test
    public void offerListIsFetchedIntoTheCacheAndReadBack() throws Exception {
        start(DATA);
        // The first list request carries adVer=-1 because nothing is cached yet; after the fetch
        // the stored version is 1, and later requests send that instead.
        assertEquals(1, requests("/json/advls.jsp?pos=1001&adVer=-1&spos=2002&num=&sdk_version=2.5_R").size());
        assertEquals(1, prefs().getInt("version", -1));
        assertTrue(app().getDatabasePath("adcache.db").exists());
        assertEquals("[示例一/示例应用一, 示例二/示例应用二, 示例三/示例应用三]", captions().toString());
        // fetchAdList reads the cached list back; index 1 is the second served offer.
        assertEquals("offer102", ((AdInfo) AdManager.getInstance(app()).fetchAdList(app()).items.get(1)).message);
    }

    @Test
    public void screenAdListIsSavedAndItsFirstAdPreloaded() throws Exception {
        start(DATA);
        assertEquals(1, requests("/json/scrls.jsp?cid=1001&sdk_version=2.5_R").size());
        // Line breaks are stripped on both sides, so the saved copy matches whether or not the app
        // kept them.
        assertEquals(served("scrls.json").replace("\n", ""), new String(Files.readAllBytes(scrJson().toPath()), StandardCharsets.UTF_8).replace("\n", ""));
        assertEquals(1, prefs().getInt("scrAdVer", -1));
        // The first pick from the saved list is its first entry.
        assertEquals("com.example.screen1", AdManager.getInstance(app()).getNextScrAd().packageName);
    }

    @Test
    public void imageLoaderFetchesOnceThenServesFromDiskAndMemory() throws Exception {
        start(DATA);
        assertTrue(requests("/files/scr1.png").isEmpty()); // the list came after the preload
        // The second start finds the scr.json saved by the first and preloads its image, so the
        // PNG is requested now.
        restart();
        assertEquals(1, requests("/files/scr1.png").size());
        // Cache name: MD5 of the URL as 32 uppercase hex digits (%032X pads leading zeros), then
        // characters 8 to 23, then .jpg, under .ads on the card.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(SCR1.getBytes(StandardCharsets.UTF_8));
        String name = String.format("%032X", new BigInteger(1, md5)).substring(8, 24) + ".jpg";
        File cached = new File(sd, ".ads/" + name);
        assertTrue(cached.getPath(), cached.isFile());
        // A third start still shows one request, so the image came from the disk copy.
        restart();
        assertEquals(1, requests("/files/scr1.png").size());
        ImageLoader images = AdManager.getInstance(app()).getImageCache();
        assertNotNull(images.getBitmap(SCR1));
        // After the file is deleted the bitmap is still returned, so the loader also holds it in
        // memory.
        assertTrue(cached.delete());
        assertNotNull(images.getBitmap(SCR1));
    }

    @Test
    public void malformedUpdateAnswerIsReportedAndChangesNothing() throws Exception {
        // The answer lacks its closing brace, so parsing fails with an "Unterminated object"
        // message.
        String screen = start(data("softud.json", "{\"desc\":\"x\",\"version\":\"1.1\""));
        assertFalse(screen, screen.contains("UpdateActivity"));
        // The report URL carries the package name and the parser's message, URL-encoded (%3A for
        // the colon, %20 for spaces).
        List<String> errors = requests("/json/error.jsp?2002&type=3&message=com.belralia.photolock%3AUnterminated%20object");
        assertEquals(server.requests().toString(), 1, errors.size());
        // Two requests in all, the update check and the report, so no list fetch follows a failed
        // check.
        assertEquals(2, server.requests().size());
        // Only showTips is stored in AdConfig; no switch or version was written.
        assertEquals("[showTips]", prefs().getAll().keySet().toString());
        assertFalse(scrJson().exists());
    }

    // ---- the rules these jobs rest on

    @Test
    public void aWifiOnlyDeviceConnectedOverWifiIsOnline() throws Exception {
        start(DATA);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null entry for the mobile type models a device with no mobile network at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String screen = restart();
        assertTrue(screen, screen.contains("有新版本:1.1"));
        // Two checks: one from the first start and one from this restart.
        assertEquals(2, requests("/json/softud.jsp").size());
    }

    @Test
    public void versionsAndSwitchesDecideWhatIsFetched() throws Exception {
        start(DATA);
        // verId is lowered and the three switches get values (showPoint 1, screenSwitch 2,
        // shotSwitch 1) that the assertions below expect to be stored as false.
        server = Console.serve(data("softud.json", served("softud.json").replace("\"verId\":2", "\"verId\":1")
                .replace("\"showPoint\":0", "\"showPoint\":1").replace("\"screenSwitch\":0", "\"screenSwitch\":2")
                .replace("\"shotSwitch\":0", "\"shotSwitch\":1")));
        String screen = restart();
        assertFalse(screen, screen.contains("UpdateActivity")); // same version code: latest
        assertEquals(1, requests("/json/").size()); // ad and screen versions unchanged: no list fetched
        assertFalse(prefs().getBoolean("showad", true));
        assertFalse(prefs().getBoolean("scrAdEnable", true));
        assertFalse(prefs().getBoolean("shotEnable", true));
        assertTrue(captions().isEmpty()); // the switch hides the cached offers

        // Built from the original answer again, so verId and the other switches are restored. Only
        // the two list versions rise and screenSwitch becomes 1.
        server = Console.serve(data("softud.json", served("softud.json").replace("\"adVer\":1", "\"adVer\":2")
                .replace("\"screenVer\":1", "\"screenVer\":2").replace("\"screenSwitch\":0", "\"screenSwitch\":1")));
        restart();
        // The request carries the cached ad version 1 from the first start.
        assertEquals(1, requests("/json/advls.jsp?pos=1001&adVer=1&").size());
        assertTrue(requests("/json/scrls.jsp").isEmpty()); // newer screen list, but switched off
        // The screen version stays 1 because no screen list was fetched.
        assertEquals(1, prefs().getInt("scrAdVer", -1));
    }

    @Test
    public void malformedListsAreReportedAndKeepTheCachedOnes() throws Exception {
        start(DATA);
        // The screen list saved by the first start, compared after the failed fetch.
        byte[] scr = Files.readAllBytes(scrJson().toPath());
        // Both versions rise so both lists are fetched. The offer list has only an adId, and the
        // second screen ad loses its title. Each parse then fails with a "No value for" message
        // naming the first field it lacks.
        server = Console.serve(data(
                "softud.json", served("softud.json").replace("\"adVer\":1", "\"adVer\":2").replace("\"screenVer\":1", "\"screenVer\":2"),
                "advls.json", "{\"adVer\":{\"adVer\":2,\"adVer2\":1},\"adContent\":[{\"adId\":\"104\"}]}",
                "scrls.json", served("scrls.json").replace("\"title\":\"示例屏幕广告二\",", "")));
        restart();
        assertEquals(server.requests().toString(), 1, requests("/json/error.jsp?2002&type=3&message=com.belralia.photolock%3ANo%20value%20for%20logo").size());
        assertEquals(1, requests("/json/error.jsp?2002&type=3&message=com.belralia.photolock%3ANo%20value%20for%20title").size());
        // Cached offer version, offers and screen list are all kept.
        assertEquals(1, prefs().getInt("version", -1));
        assertEquals(3, captions().size());
        assertEquals(new String(scr, StandardCharsets.UTF_8), new String(Files.readAllBytes(scrJson().toPath()), StandardCharsets.UTF_8));
        assertEquals(1, prefs().getInt("scrAdVer", -1));
    }

    @Test
    public void screenAdsRotateAndSkipInstalledApps() throws Exception {
        start(DATA);
        AdManager manager = AdManager.getInstance(app());
        // After the first getNextScrAd, getFirstScrAd steps on through the three ads and wraps
        // back to the first.
        assertEquals("com.example.screen1", manager.getNextScrAd().packageName);
        assertEquals("com.example.screen2", manager.getFirstScrAd().packageName);
        assertEquals("com.example.screen3", manager.getFirstScrAd().packageName);
        assertEquals("com.example.screen1", manager.getFirstScrAd().packageName);
        // setLastScrPackage makes the next pick start after the given package, wrapping after the
        // last.
        manager.setLastScrPackage("com.example.screen2");
        assertEquals("com.example.screen3", manager.getNextScrAd().packageName);
        manager.setLastScrPackage("com.example.screen3");
        assertEquals("com.example.screen1", manager.getNextScrAd().packageName);
        // The last package is not kept under lastScred in AdConfig.
        assertNull(prefs().getString("lastScred", null));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.screen1";
        // With screen1 installed, the pick after screen3 wraps past it to screen2.
        shadowOf(app().getPackageManager()).installPackage(installed);
        assertEquals("com.example.screen2", manager.getNextScrAd().packageName);
    }
}
