/*
 * Exercises photo hiding and restoring through the console on a temporary SD card holding Camera
 * and Pictures folders of three tiny images each. Tests check the printed screens, which files
 * remain in the visible folders, the renamed files under .photoHide_data and the photo_lock table
 * in photoHide.db there. hidden works out where a hidden photo lands, from the SHA-1 of its
 * absolute path plus a hex suffix for its extension. rows reads the table sorted by path, then
 * name. Both need sd, set by card, which mainScreen calls when no card exists yet.
 */
package com.belralia.photolock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.belralia.photolock.console.Console;
import com.belralia.photolock.util.StringUtil;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The main screen and the hiding jobs, run through the console on an SD card with two folders of small photos. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HidingJobsTest {
    /**
     * First-start script shared by mainScreen and the no-card test: decline the update, type the
     * password twice, close the dialog that follows.
     */
    static final String[] FIRST_START = {"wait 1", "click cancel", "touch num1", "touch num2", "touch num3", "touch num4",
            "touch num5", "touch num6", "touch password2_et", "touch num1", "touch num2", "touch num3", "touch num4",
            "touch num5", "touch num6", "click ok", "dialog neutral", "wait 1"};
    /**
     * Each name has two characters before its dot, so substring(3) gives png or jpg as the ImageIO
     * format name.
     */
    static final String[] PHOTOS = {"p1.png", "p2.png", "j1.jpg"};

    File sd;
    /**
     * JUnit makes a new instance for each test, so each test gets its own console and card.
     */
    Console console = new Console(true);

    @BeforeClass
    public static void server() {
        // Served once for the whole class, since the hiding tests do not change the answers.
        Console.serve(new File("stubs/server/data"));
    }

    /** A fresh card holding Camera/ and Pictures/ with three small photos each. */
    void card() throws Exception {
        sd = Files.createTempDirectory("sd").toFile();
        for (String folder : new String[] {"Camera", "Pictures"}) {
            new File(sd, folder).mkdirs();
            for (String name : PHOTOS) {
                BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                // Pixel (0,0) comes from the name's hash, so the three photos differ, while the
                // same name in both folders gets the same image.
                image.setRGB(0, 0, name.hashCode());
                ImageIO.write(image, name.substring(3), new File(sd, folder + "/" + name));
            }
        }
    }

    /** Starts the app on the card (a fresh one if none), sets the password, and stands on the main screen. */
    String mainScreen() throws Exception {
        // Tests that prepare the card themselves call card first, and this keeps that card.
        if (sd == null) card();
        console.start(sd, true);
        String screen = console.exec(FIRST_START);
        // Fails early if the script did not end on the main screen.
        assertTrue(screen, console.top() instanceof MainActivity);
        return screen;
    }

    String hideCameraFromGrid() throws Exception {
        // Enters select mode in the grid and picks the first folder, Camera, as the assertions
        // that follow expect. It then hides it and returns to the main screen.
        return console.exec("click hide", "click btn_switch_mode", "tap content_view 0", "click btn_batch_action", "wait 1",
                "click btn_back", "wait 1");
    }

    File hidden(String folder, String photo) throws Exception {
        String path = new File(sd, folder + "/" + photo).getAbsolutePath();
        // SHA-1 of the absolute path as lowercase hex, padded to 40 digits by %040x.
        String sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA1").digest(path.getBytes(StandardCharsets.UTF_8))));
        // The suffix depends only on whether the name ends in png; anything else gets the jpg
        // suffix.
        String ext = photo.endsWith("png") ? "_706e67" : "_6a7067";
        return new File(sd, ".photoHide_data/" + folder + "/" + sha1 + ext);
    }

    /** The rows of photo_lock, each "file_name|file_real_path". */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Opened read-only and closed on every call, so each call sees what the app has written by
        // then.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(sd, ".photoHide_data/photoHide.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select file_name, file_real_path from photo_lock order by file_real_path, file_name", null);
        while (c.moveToNext()) rows.add(c.getString(0) + "|" + c.getString(1));
        c.close();
        db.close();
        return rows;
    }

    // ---- one test a job ----

    @Test
    public void gridHidesAWholeFolderUnderItsEncodedNamesAndTheMainScreenListsIt() throws Exception {
        mainScreen();
        String screen = hideCameraFromGrid();
        assertTrue(screen, screen.contains("toast: 成功隐藏照片3张"));
        assertTrue(screen, screen.contains("\"Camera(3)\""));
        assertEquals(0, new File(sd, "Camera").list().length);
        for (String photo : PHOTOS) assertTrue(photo, hidden("Camera", photo).isFile());
        String camera = new File(sd, "Camera").getAbsolutePath();
        // One row per photo; file_real_path holds the folder, not the file, and the query orders
        // j1 before p1 and p2.
        assertEquals(Arrays.asList("j1.jpg|" + camera, "p1.png|" + camera, "p2.png|" + camera), rows());
    }

    @Test
    public void listHidesAWholeFolder() throws Exception {
        mainScreen();
        // Same steps as the grid helper but in list view, picking the second folder, Pictures.
        String screen = console.exec("click hide", "click btn_switch_view", "click btn_switch_mode", "tap content_view 1",
                "click btn_batch_action", "wait 1", "click btn_back", "wait 1");
        assertTrue(screen, screen.contains("== com.belralia.photolock.HideListActivity"));
        assertTrue(screen, screen.contains("\"Pictures(3)\""));
        assertEquals(0, new File(sd, "Pictures").list().length);
        assertEquals(3, new File(sd, "Camera").list().length);
        for (String photo : PHOTOS) assertTrue(photo, hidden("Pictures", photo).isFile());
    }

    @Test
    public void hidePhotoScreenHidesTwoSinglePhotos() throws Exception {
        mainScreen();
        // Opens Pictures, then selects its first and third photos and hides them.
        String screen = console.exec("click hide", "tap content_view 1", "wait 1", "tap content_view 0", "tap content_view 2",
                "click btn_batch_action", "wait 1");
        assertTrue(screen, screen.contains("toast: 成功隐藏照片2张"));
        assertTrue(screen, screen.contains("title FocusedTextView \"Pictures(1)\""));
        assertEquals(1, new File(sd, "Pictures").list().length);
        // single photos go into the data folder itself, and the main screen lists them one by one
        screen = console.exec("click btn_back", "click btn_back", "wait 1");
        assertTrue(screen, screen.contains("    2 items"));
        // One row per hidden single photo.
        assertEquals(2, rows().size());
    }

    @Test
    public void anEmptySelectionHidesNothing() throws Exception {
        mainScreen();
        // Runs the batch action with nothing selected, first in the grid and then in the list; a
        // folder is tapped only after the last of those steps.
        String screen = console.exec("click hide", "click btn_switch_mode", "click btn_batch_action", "click btn_switch_view",
                "click btn_switch_mode", "click btn_batch_action", "click btn_switch_mode", "tap content_view 0", "wait 1",
                "click btn_batch_action", "wait 1");
        // Hiding never started, and both folders keep all three photos.
        assertFalse(screen, screen.contains("正在隐藏照片"));
        assertEquals(3, new File(sd, "Camera").list().length);
        assertEquals(3, new File(sd, "Pictures").list().length);
    }

    @Test
    public void aHiddenAlbumOpensWithItsPhotos() throws Exception {
        mainScreen();
        hideCameraFromGrid();
        // title#0 is the first entry of the album's menu, which opens it.
        String screen = console.exec("tap list 0", "touch title#0", "wait 1");
        assertTrue(screen, screen.contains("== com.belralia.photolock.HidedPhotoActivity"));
        assertTrue(screen, screen.contains("title FocusedTextView \"Camera(3)\""));
        assertTrue(screen, screen.contains("    3 items"));
    }

    @Test
    public void unhideFromTheMenuPutsTheFileBackAtItsOldPath() throws Exception {
        mainScreen();
        hideCameraFromGrid();
        // in the album, the second item of a photo's menu (取消隐藏) brings that one photo back
        String screen = console.exec("tap list 0", "touch title#0", "wait 1", "tap content_view 0", "touch title#1", "wait 1");
        assertTrue(screen, screen.contains("文件已恢复至：" + sd.getAbsolutePath() + "/Camera/"));
        assertEquals(1, new File(sd, "Camera").list().length);
        // One photo restored, so two rows remain.
        assertEquals(2, rows().size());
        // on the main screen, the album's 取消隐藏 brings back the rest
        screen = console.exec("dialog neutral", "back", "wait 1", "tap list 0", "touch title#1", "wait 1");
        assertTrue(screen, screen.contains("toast: 成功取消隐藏照片2张"));
        for (String photo : PHOTOS) assertTrue(photo, new File(sd, "Camera/" + photo).isFile());
        assertEquals(0, rows().size());
        // The album folder is removed once its last photo is restored.
        assertFalse(new File(sd, ".photoHide_data/Camera").exists());
    }

    @Test
    public void anAlbumEmptiedInsideReturnsToTheOneMainScreenWhoseExitClosesTheApp() throws Exception {
        mainScreen();
        hideCameraFromGrid();
        // Selecting all inside the album and restoring them empties it, which returns to
        // MainActivity.
        String screen = console.exec("tap list 0", "touch title#0", "wait 1", "click btn_switch_mode", "click btn_check_all",
                "click btn_batch_action", "wait 1");
        assertTrue(screen, screen.contains("toast: 成功取消隐藏照片3张"));
        assertTrue(screen, console.top() instanceof MainActivity);
        // The main screen's back opens the exit dialog, and btn0 closes the app.
        screen = console.exec("back", "wait 2", "click btn0");
        assertTrue(screen, screen.contains("(no activity: the app has closed)"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFilesAndTheirRows() throws Exception {
        mainScreen();
        hideCameraFromGrid();
        String screen = console.exec("tap list 0", "touch title#2");
        assertTrue(screen, screen.contains("您确定要删除该相册？"));
        // Declining the confirmation keeps all three rows.
        console.exec("dialog negative", "wait 1");
        assertEquals(3, rows().size());
        screen = console.exec("tap list 0", "touch title#2", "dialog positive", "wait 1");
        assertTrue(screen, screen.contains("toast: 成功删除照片3张"));
        assertFalse(new File(sd, ".photoHide_data/Camera").exists());
        assertEquals(0, rows().size());
        // Deleting does not restore anything, so Camera stays empty.
        assertEquals(0, new File(sd, "Camera").list().length);
    }

    @Test
    public void selectModeUnhidesSeveralAtOnce() throws Exception {
        mainScreen();
        // Check all in the grid selects both folders, so six photos are hidden.
        console.exec("click hide", "click btn_switch_mode", "click btn_check_all", "click btn_batch_action", "wait 1",
                "click btn_back", "wait 1");
        assertEquals(6, rows().size());
        String screen = console.exec("click batch", "tap list 0", "tap list 1", "click ok", "wait 1");
        // The ok button counts selected albums (2), while the toast counts restored photos (6).
        assertTrue(screen, screen.contains("ok Button \"取消隐藏(2)\""));
        assertTrue(screen, screen.contains("toast: 成功取消隐藏照片6张"));
        assertEquals(3, new File(sd, "Camera").list().length);
        assertEquals(3, new File(sd, "Pictures").list().length);
        assertEquals(0, rows().size());
    }

    @Test
    public void withoutAnSdCardTheMainScreenSendsTheUserToTheCardSettings() throws Exception {
        // Starts with no card; the false argument goes with the null card.
        console.start(null, false);
        String screen = console.exec(FIRST_START);
        assertTrue(screen, screen.contains("没有检测到SD卡，请插入SD卡后再使用"));
        screen = console.exec("dialog neutral");
        assertTrue(screen, screen.contains("android.settings.MEMORY_CARD_SETTINGS"));
        assertTrue(screen, screen.contains("(no activity: the app has closed)"));
    }

    // ---- the rules those jobs rest on ----

    @Test
    public void theHiddenNameKeepsTheExtensionInHexAndDecodesBack() {
        // The hidden name keeps the lowercase extension in hex even for an uppercase .PNG. A name
        // without an extension, or without the separator, decodes to jpg.
        assertTrue(StringUtil.encodeFileName("/sd/a/B.PNG").endsWith("_706e67"));
        assertEquals("png", StringUtil.decodeFileName(StringUtil.encodeFileName("/sd/a/B.PNG")));
        assertEquals("jpg", StringUtil.decodeFileName(StringUtil.encodeFileName("/sd/a/noext")));
        assertEquals("jpg", StringUtil.decodeFileName("noseparator"));
        // the same name in two folders gives two hidden names
        assertFalse(StringUtil.encodeFileName("/sd/a/p.png").equals(StringUtil.encodeFileName("/sd/b/p.png")));
    }

    @Test
    public void restoreFallsBackUnderTheCardWhenTheOldFolderCannotBeMadeAndKeepsFilesWithoutARow() throws Exception {
        mainScreen();
        hideCameraFromGrid();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(sd, ".photoHide_data/photoHide.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // p1's row now points to a folder that cannot be created, and p2 loses its row.
        db.execSQL("update photo_lock set file_real_path = ? where file_name = ?", new Object[] {"/dev/null/Camera", "p1.png"});
        db.execSQL("delete from photo_lock where file_name = ?", new Object[] {"p2.png"});
        db.close();
        String screen = console.exec("tap list 0", "touch title#1", "wait 1");
        assertTrue(screen, screen.contains("toast: 成功取消隐藏照片2张"));
        // p1's restore falls back to the same path rebuilt under the card.
        assertTrue(new File(sd, "dev/null/Camera/p1.png").isFile());
        assertTrue(new File(sd, "Camera/j1.jpg").isFile());
        // with no row, the file stays hidden and the album stays listed
        assertTrue(hidden("Camera", "p2.png").isFile());
        assertTrue(screen, screen.contains("\"Camera(1)\""));
    }

    @Test
    public void aFolderNamedLikeAHiddenAlbumGoesToANumberedOne() throws Exception {
        card();
        // An album named Camera already holds one file, so hiding Camera goes to Camera1 and both
        // albums are listed.
        new File(sd, ".photoHide_data/Camera").mkdirs();
        Files.copy(new File(sd, "Pictures/p1.png").toPath(), new File(sd, ".photoHide_data/Camera/earlier_706e67").toPath());
        mainScreen();
        String screen = hideCameraFromGrid();
        assertTrue(screen, screen.contains("\"Camera(1)\""));
        assertTrue(screen, screen.contains("\"Camera1(3)\""));
        assertEquals(3, new File(sd, ".photoHide_data/Camera1").list().length);
    }
}
