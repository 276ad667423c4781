/*
 * Drives the ad views from the running main screen through console commands. Each test then reads
 * the open dialog from AdManager.scrDialog, the pager's pages, and download files on the SD card.
 * @Before serves the default answers; one test serves its own copy afterwards. mainScreen makes a
 * fresh card, starts the app and runs the first-start script. dialogView and inPage resolve view
 * ids by name from the top activity, so they need c set by mainScreen, and dialogView needs a
 * dialog open.
 */
package android.akimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import com.belralia.photolock.console.Console;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The SDK's ad views, run from the app's start: exit dialogs (modes 10 and 9), the full-screen ad (mode 8), the banner. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdViewsJobsTest {
    private Console c;
    private File sd;

    @Before
    public void server() {
        // The returned server is not kept: these tests read views and files, not requests.
        Console.serve(new File("stubs/server/data"));
    }

    /** First start: the update check (which writes files/scr.json), the password 123456, then the main screen. */
    private String mainScreen() throws Exception {
        sd = Files.createTempDirectory("sd").toFile();
        c = new Console(true);
        c.start(sd, true);
        // wait 3 lets the start finish and click cancel declines the update. The six digits are
        // typed twice, the second time after touching password2_et, and dialog neutral closes the
        // dialog that follows.
        return c.exec("wait 3", "click cancel", "touch num1", "touch num2", "touch num3", "touch num4", "touch num5", "touch num6",
                "touch password2_et", "touch num1", "touch num2", "touch num3", "touch num4", "touch num5", "touch num6",
                "click ok", "dialog neutral");
    }

    private View dialogView(String name) {
        int id = c.top().getResources().getIdentifier(name, "id", c.top().getPackageName());
        // With no dialog open scrDialog is null and this throws a NullPointerException.
        return AdManager.getInstance(c.top()).scrDialog.findViewById(id);
    }

    /** The pager's page on screen (a user swipes to the others). */
    private View shownPage() {
        ViewPager pager = (ViewPager) dialogView("viewpagerLayout");
        // ViewPager also keeps neighbouring pages as children, so child order alone does not say
        // which one is shown. The shown page is the one whose left edge equals the pager's
        // horizontal scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    private View inPage(String name) {
        return shownPage().findViewById(c.top().getResources().getIdentifier(name, "id", c.top().getPackageName()));
    }

    private File download(String pkg) {
        // Downloads land as download/<package>.apk on the card, so existence marks an app fetched.
        return new File(sd, "download/" + pkg + ".apk");
    }

    @Test
    public void backShowsTheThreePageExitDialogAndBtn2DownloadsTheShownPage() throws Exception {
        mainScreen();
        String screen = c.exec("back", "wait 1");
        assertTrue(screen, screen.contains("viewpagerLayout ViewPager") && screen.contains("btn2 Button"));
        ViewPager pager = (ViewPager) dialogView("viewpagerLayout");
        // One page per screen ad in the served list.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dialogView("dlg_image_tips2").getVisibility());
        pager.setCurrentItem(2);
        c.exec("screen");
        // After moving to page 2, its dot is selected and the first dot is not.
        assertTrue(dialogView("dlg_image_tips2").isSelected());
        assertFalse(dialogView("dlg_image_tips0").isSelected());
        c.exec("click btn2", "wait 1");
        // btn2 takes the page on screen, the third ad, and closes the dialog.
        assertTrue(download("com.example.screen3").exists());
        assertNull(AdManager.getInstance(c.top()).scrDialog);
        // The next dialog opens on its first page (com.example.screen2), and btn2 takes that one.
        c.exec("back", "wait 1", "click btn2", "wait 1");
        assertTrue(download("com.example.screen2").exists());
        // The first ad was never the shown page when btn2 was pressed.
        assertFalse(download("com.example.screen1").exists());
    }

    @Test
    public void exitDialogBtn1ClosesAndBtn0Finishes() throws Exception {
        mainScreen();
        c.exec("back", "wait 1", "click btn1");
        assertNull(AdManager.getInstance(c.top()).scrDialog);
        // btn1 only closes the dialog; MainActivity stays on top.
        assertEquals("com.belralia.photolock.MainActivity", c.top().getClass().getName());
        String screen = c.exec("back", "wait 1", "click btn0");
        assertTrue(screen, screen.contains("(no activity: the app has closed)"));
    }

    @Test
    public void tappingAnImageDownloadsItsAppOrShowsItsTips() throws Exception {
        mainScreen();
        c.exec("back", "wait 1");
        inPage("image").performClick(); // com.example.screen1: open 0
        c.exec("wait 1");
        assertTrue(download("com.example.screen1").exists());
        assertNull(AdManager.getInstance(c.top()).scrDialog);
        c.exec("back", "wait 1");
        inPage("image").performClick(); // com.example.screen2: open 1
        // For the second ad, a tap shows the tips panel instead of downloading, and the panel's
        // button starts the download.
        assertEquals(View.VISIBLE, inPage("rl_download_tips").getVisibility());
        assertFalse(download("com.example.screen2").exists());
        inPage("btn_dlg_download").performClick();
        c.exec("wait 1");
        assertTrue(download("com.example.screen2").exists());
    }

    @Test
    public void mode9ShowsTheSinglePageExitDialogWithTheServersImage() throws Exception {
        mainScreen();
        // Console command that opens the ad view in mode 9 directly.
        String screen = c.exec("scrad 9", "wait 1");
        assertTrue(screen, screen.contains("scrImage ImageView") && screen.contains("btn0 Button"));
        Bitmap image = ((BitmapDrawable) ((ImageView) dialogView("scrImage")).getDrawable()).getBitmap();
        // The size of the image served for this ad.
        assertEquals(240, image.getWidth());
        assertEquals(400, image.getHeight());
    }

    @Test
    public void mode8ShowsTheFullScreenAdItsCloseButtonAfterASecond() throws Exception {
        mainScreen();
        c.exec("scrad 8");
        // Polls up to 100 times at 50 ms, idling the main looper each time, and stops once
        // scrDialog is set; if it never is, dialogView throws.
        for (int i = 0; i < 100 && AdManager.getInstance(c.top()).scrDialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View close = dialogView("dismiss");
        assertEquals(View.INVISIBLE, close.getVisibility());
        // Advances the looper clock by one second, running the delayed step that shows the close
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, close.getVisibility());
        Bitmap image = ((BitmapDrawable) ((ImageView) inPage("image")).getDrawable()).getBitmap();
        assertEquals(240, image.getWidth());
        close.performClick();
        assertNull(AdManager.getInstance(c.top()).scrDialog);
    }

    @Test
    public void preferencesBannerRotatesTheOffersAndAClickDownloadsTheShownOne() throws Exception {
        mainScreen();
        // The banner is on the settings screen; wait 11 is long enough for it to move to another
        // offer.
        String first = shownOffer(c.exec("click settings", "wait 2"));
        String next = shownOffer(c.exec("wait 11"));
        assertNotEquals(first, next);
        c.exec("touch adlayout", "wait 2");
        // A touch downloads the offer shown second, not the first one.
        assertTrue(download("com.example.offer" + next).exists());
    }

    /** The number of the stand-in's offer whose title the banner shows. */
    private static String shownOffer(String screen) {
        for (int i = 0; i < 3; i++) {
            // Only text after the last banner line counts, so earlier screens in the output are
            // ignored. The three titles differ only in their last character, and the match returns
            // 1 to 3. Without a banner line, lastIndexOf gives -1 and substring throws.
            if (screen.substring(screen.lastIndexOf("adlayout AdViewLayout")).contains("\"示例应用" + "一二三".charAt(i) + "\"")) return "" + (i + 1);
        }
        throw new AssertionError("the banner shows no offer:\n" + screen);
    }

    @Test
    public void withOneScreenAdTheExitDialogHasOnePageAndNoDots() throws Exception {
        File data = Files.createTempDirectory("data").toFile();
        for (File f : new File("stubs/server/data").listFiles()) {
            if (f.isFile()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        Files.createSymbolicLink(new File(data, "files").toPath(), new File("stubs/server/data/files").getAbsoluteFile().toPath());
        String list = new String(Files.readAllBytes(new File(data, "scrls.json").toPath()), "UTF-8");
        // Keeps the text up to the first "}," plus "]". For a list like [{a},{b}] this leaves
        // [{a}], one screen ad.
        Files.write(new File(data, "scrls.json").toPath(), (list.substring(0, list.indexOf("},") + 1) + "]").getBytes("UTF-8"));
        // Replaces the server started in @Before with one serving the shortened list.
        Console.serve(data);
        mainScreen();
        c.exec("back", "wait 1");
        assertEquals(1, ((ViewPager) dialogView("viewpagerLayout")).getAdapter().getCount());
        for (String dot : new String[] {"dlg_image_tips0", "dlg_image_tips1", "dlg_image_tips2"}) {
            // Not VISIBLE allows either INVISIBLE or GONE.
            assertNotEquals(View.VISIBLE, dialogView(dot).getVisibility());
        }
    }
}
