/*
 * Tests the preferences screen's jobs (share, about, feedback, recommend), the update check and
 * download, and the preview-cache cleanup, each started from the app's launch through a Console.
 * Tests that need other server answers serve a copy of the data directory with one text
 * replacement in softud.json, made by data(). Background work is waited for by polling: until()
 * reprints the screen every 100 ms, and startCheckDone() waits for the start's check to store its
 * ad switch. tearDown interrupts any cleanup thread so none outlives its test.
 */
package com.belralia.photolock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.belralia.photolock.console.Console;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The preferences screen's jobs, the update check and download, and the preview-cache cleanup, run from the
 * app's start through the console with the ad-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PreferencesJobsTest {
    static final File DATA = new File("stubs/server/data");
    /**
     * 7 × 24 × 3600 × 1000 = 604800000 ms.
     */
    static final long WEEK = 7 * 24 * 3600 * 1000L;
    /**
     * Types 123456 into the focused first field and again into the confirmation field, confirms,
     * closes the dialog and opens settings; it assumes a first start with the set screen on top.
     */
    static final String[] TO_PREFERENCES = {"touch num1", "touch num2", "touch num3", "touch num4", "touch num5", "touch num6",
            "touch password2_et", "touch num1", "touch num2", "touch num3", "touch num4", "touch num5", "touch num6",
            "click ok", "dialog neutral", "click settings"};

    File sd;
    /**
     * JUnit makes a new test instance for every test, so each test starts with its own Console.
     */
    Console console = new Console(true);

    @Before
    public void setUp() throws Exception {
        // Serving in @Before resets to the unchanged data for every test, even after a test served
        // a modified copy.
        Console.serve(DATA);
        sd = Files.createTempDirectory("sdcard").toFile();
    }

    @After
    public void tearDown() throws Exception {
        // Interrupting and joining cleanup threads here keeps their file deletions from running
        // into the next test.
        cleanupNow();
    }

    // ---- one test a job

    @Test
    public void shareOpensTheChooserWithSubjectAndText() throws Exception {
        // Joining the preferences output to the click output lets the failure message show the
        // whole run.
        String out = preferences() + console.exec("click share");
        assertTrue(out, out.contains("[intent for another app, not run] android.intent.action.CHOOSER android.intent.extra.INTENT=[android.intent.action.SEND type=text/plain"
                + " android.intent.extra.SUBJECT=分享隐私相册 android.intent.extra.TEXT=把照片、视频批量隐藏起来！实用、安全，下载地址 http://wap.apkrj.com/apk/soft/soft_info/919]"));
    }

    @Test
    public void aboutShowsTheManifestVersion() throws Exception {
        // The expected version is read from the installed package, so the assertion follows the
        // manifest.
        String version = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.belralia.photolock", 0).versionName;
        String out = preferences() + console.exec("click about");
        assertTrue(out, out.contains("title TextView \"关于 隐私相册 V" + version + "\"") && out.contains("\"把照片、视频批量隐藏起来！实用、安全。\""));
    }

    @Test
    public void feedbackOpensTheFeedbackDialog() throws Exception {
        String out = preferences() + console.exec("click feedback");
        assertTrue(out, out.contains("dialog AlertDialog positive=\"发送\" negative=\"取消\"") && out.contains("\"意见反馈\""));
    }

    @Test
    public void recommendShowsOnlyWhenAdsAreOnAndOpensTheOfferWall() throws Exception {
        // With this one value replaced, the settings screen shows no recommend entry.
        Console.serve(data("\"showPoint\":0", "\"showPoint\":1"));
        String out = preferences();
        // Only the text after the last settings click is searched, so earlier screens can't match.
        assertFalse(out, out.substring(out.lastIndexOf("> click settings")).contains("recommend"));
        // The original data is served again and a manual check is run, so recommend appears once
        // settings is reopened.
        Console.serve(DATA);
        until("== com.belralia.photolock.UpdateActivity", "click update");
        out = console.exec("click cancel", "click exit", "click settings", "click recommend");
        assertTrue(out, out.contains("== android.akimi.appoffer.AOActivity") && out.contains("[0] \"示例应用一\""));
    }

    @Test
    public void updateCheckShowsTheNewVersion() throws Exception {
        preferences();
        String out = until("== com.belralia.photolock.UpdateActivity", "click update");
        assertTrue(out, out.contains("title TextView \"有新版本:1.1\"")
                && out.contains("memo TextView \"1.1 版更新内容:\n1. 修正若干问题\n2. 界面优化\"")
                && out.contains("updateTo TextView \"http://ads.example/files/photolock-1.1.apk\""));
    }

    @Test
    public void updateDownloadSavesTheApkAndAsksToInstall() throws Exception {
        preferences();
        until("== com.belralia.photolock.UpdateActivity", "click update");
        // Taken before the download so the saved check time can be compared with it.
        long before = System.currentTimeMillis();
        // Waits for the install request naming the APK saved under the sdcard's download folder.
        String out = until("[intent for another app, not run] android.intent.action.VIEW file://" + sd.getAbsolutePath()
                + "/download/picLock.apk type=application/vnd.android.package-archive", "click noRemind", "click ok");
        assertTrue(out, out.contains("toast: 后台正在下载更新包,下载完成后会提示您更新最新版！"));
        // The saved file must match the served APK byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(DATA, "files/photolock-1.1.apk").toPath()),
                Files.readAllBytes(new File(sd, "download/picLock.apk").toPath()));
        assertTrue(prefs().getLong("params_last_check_update", 0) >= before);
    }

    @Test
    public void theSameVersionToastsLatestOnlyWhenCheckedFromThePreferences() throws Exception {
        // Replacing verId 2 with 1 makes the server's answer the version the test treats as
        // installed.
        Console.serve(data("\"verId\":2", "\"verId\":1"));
        String out = preferences() + until("toast:", "click update");
        assertTrue(out, out.contains("toast: 您安装的隐私相册已是最新版本！"));
        // Equal first and last positions mean exactly one toast in all output, so the start's own
        // check showed none.
        assertEquals(out, out.indexOf("toast:"), out.lastIndexOf("toast:"));
    }

    @Test
    public void aCheckWithoutTheServerFailsWithoutACrash() throws Exception {
        preferences();
        // Stopping the server right after serving makes the manual check fail to connect.
        Console.serve(DATA).stop();
        String out = until("toast:", "click update");
        assertTrue(out, out.contains("toast: 网络连接失败，请重试！") && out.contains("== com.belralia.photolock.PreferencesActivity"));
    }

    @Test
    public void previewCacheCleanupFirstNotesTheTimeThenDeletesWeekOldPreviews() throws Exception {
        File previews = new File(sd, ".photoHide_data/.photoHide_preview");
        previews.mkdirs();
        File old = new File(previews, "old"), recent = new File(previews, "recent");
        old.createNewFile();
        recent.createNewFile();
        // Modified one hour more than a week ago, so it counts as week-old while recent does not.
        old.setLastModified(System.currentTimeMillis() - WEEK - 3600000);
        long before = System.currentTimeMillis();
        console.start(sd, true);
        // The first start only records the time; both previews survive.
        cleanupNow();
        assertTrue(prefs().getLong("params_last_check_preview_cache", 0) >= before);
        assertTrue(old.exists() && recent.exists());

        // Moving the saved time back more than a week (before − WEEK − 1) makes the next start
        // clean up.
        prefs().edit().putLong("params_last_check_preview_cache", before - WEEK - 1).commit();
        new Console(true).start(sd, true);
        cleanupNow();
        assertTrue(prefs().getLong("params_last_check_preview_cache", 0) >= before);
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    // ---- the rules those jobs rest on

    /** The start offers an update only once the saved check time is more than the interval (602000000 ms) old. */
    @Test
    public void theStartOffersTheUpdateOnlyAfterTheInterval() throws Exception {
        // Saved time is one minute inside the 602000000 ms interval, so the start offers nothing.
        prefs().edit().putLong("params_last_check_update", System.currentTimeMillis() - 602000000L + 60000).commit();
        console.start(sd, true);
        // Waiting for the check to finish makes the absence of the update screen meaningful.
        startCheckDone();
        String out = console.exec("screen");
        assertTrue(out, out.contains("== com.belralia.photolock.PasswordSetActivity") && !out.contains("UpdateActivity"));

        // One minute past the interval, so this start must offer the update.
        prefs().edit().putLong("params_last_check_update", System.currentTimeMillis() - 602000000L - 60000).commit();
        console = new Console(true);
        console.start(sd, true);
        until("== com.belralia.photolock.UpdateActivity");
    }

    /** Cancel saves 0 (the next start checks again); Back with "no remind" checked saves the time. */
    @Test
    public void cancelAndBackSaveTheCheckTime() throws Exception {
        // A saved time of 1 ms is far past the interval, so the start offers the update.
        prefs().edit().putLong("params_last_check_update", 1).commit();
        console.start(sd, true);
        until("== com.belralia.photolock.UpdateActivity");
        console.exec("click cancel");
        // The default −1 means reading 0 proves cancel actually wrote 0.
        assertEquals(0, prefs().getLong("params_last_check_update", -1));

        console = new Console(true);
        console.start(sd, true);
        until("== com.belralia.photolock.UpdateActivity");
        long before = System.currentTimeMillis();
        String out = console.exec("click noRemind", "back");
        assertFalse(out, out.substring(out.lastIndexOf("> back")).contains("UpdateActivity"));
        assertTrue(prefs().getLong("params_last_check_update", 0) >= before);
    }

    /** A link the server does not have: a toast, and no partial APK left behind. */
    @Test
    public void aFailedDownloadToastsAndLeavesNoFile() throws Exception {
        // Renaming the link in the update info points the download at a file the server lacks.
        Console.serve(data("photolock-1.1.apk", "missing.apk"));
        console.start(sd, true);
        until("== com.belralia.photolock.UpdateActivity");
        String out = until("toast: 对不起", "click ok");
        assertTrue(out, out.contains("toast: 对不起，暂时无法下载，请检查您的网络，或更新服务器正忙，请稍候再试！"));
        assertFalse(new File(sd, "download/picLock.apk").exists());
    }

    // ---- helpers

    /**
     * Starts the app with a fresh check time, lets the start's check (which then offers nothing) end, sets the
     * password and opens the preferences; gives what was printed.
     */
    private String preferences() throws Exception {
        // A check time of now means the start's check offers no update.
        prefs().edit().putLong("params_last_check_update", System.currentTimeMillis()).commit();
        String out = console.start(sd, true);
        startCheckDone();
        out += console.exec(TO_PREFERENCES);
        assertTrue(out, console.top() instanceof PreferencesActivity);
        return out;
    }

    /** The start's check has stored the server's ad switch, and its listener has had time to run. */
    private static void startCheckDone() throws Exception {
        // Polls up to 100 × 100 ms (10 s) for the "showad" key, then sleeps 500 ms more so the
        // check's listener can finish.
        for (int i = 0; i < 100 && !RuntimeEnvironment.getApplication().getSharedPreferences("AdConfig", 0).contains("showad"); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
    }

    /** Runs the commands, then lets background work go on until the console has printed the text; gives what it printed. */
    private String until(String text, String... commands) throws Exception {
        String out = console.exec(commands);
        // Polls up to 10 s; if the text never shows up, the assertion fails with everything
        // printed.
        for (int i = 0; i < 100 && !out.contains(text); i++) {
            Thread.sleep(100);
            out += console.exec("screen");
        }
        assertTrue(out, out.contains(text));
        return out;
    }

    /**
     * Runs the pending preview-cache cleanups now: CacheCleanupThread waits a minute in Thread.sleep and goes on
     * when interrupted, so an interrupt takes its own path without the wait.
     */
    private static void cleanupNow() throws InterruptedException {
        // Cleanup threads are found by class name among all live threads; join waits until each
        // has finished.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals("com.belralia.photolock.service.CacheCleanupThread")) {
                t.interrupt();
                t.join();
            }
        }
    }

    private static SharedPreferences prefs() {
        // The default preferences the app keeps its check times and password in.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The stand-in's data with one change in its update info. */
    private static File data(String from, String to) throws Exception {
        Path dir = Files.createTempDirectory("adserver");
        // Files.walk lists each directory before its contents, so directories are copied (as empty
        // ones) before their files; the root is skipped because dir already exists.
        try (Stream<Path> files = Files.walk(DATA.toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                if (!p.equals(DATA.toPath())) Files.copy(p, dir.resolve(DATA.toPath().relativize(p).toString()));
            }
        }
        Path info = dir.resolve("softud.json");
        // Every occurrence of from is replaced; if from is absent the copy matches the original
        // data.
        Files.writeString(info, Files.readString(info).replace(from, to));
        return dir.toFile();
    }
}
