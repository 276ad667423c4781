/*
 * Tests the first-start password setup, the unlock screen on later starts, the forgotten-password
 * panel and the password change screen. Each test feeds text commands to a Console that drives the
 * app's screens, then checks the printed screen text and the saved preferences. firstStart must
 * come first: it starts the app, closes the update screen the start's check opens, and leaves the
 * set screen on top. withPassword builds on it by saving a password, and nextStart then restarts
 * into the unlock screen.
 */
package com.belralia.photolock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import com.belralia.photolock.console.Console;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The start and the password jobs, driven through the console as a user would. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PasswordJobsTest {
    /**
     * Temporary directory given to console.start as the sdcard; sdcard() makes a fresh one before
     * every test.
     */
    private File sd;

    @BeforeClass
    public static void server() {
        // Static and run once, so every test in the class talks to the same served data.
        Console.serve(new File("stubs/server/data"));
    }

    @Before
    public void sdcard() throws Exception {
        sd = Files.createTempDirectory("sdcard").toFile();
    }

    /** The touches on the number pad that type the digits, each field first touched if named. */
    private static String[] keys(String field, String digits) {
        // Example: keys("password_et", "12") gives "touch password_et", "touch num1", "touch
        // num2"; with a null field the digits go to whichever field already has focus.
        List<String> lines = new ArrayList<>();
        if (field != null) lines.add("touch " + field);
        for (char d : digits.toCharArray()) lines.add("touch num" + d);
        return lines.toArray(new String[0]);
    }

    /**
     * Fills the first field, then the confirmation field, then presses ok, so one exec call runs a
     * whole set or change attempt.
     */
    private static String[] both(String first, String second) {
        List<String> lines = new ArrayList<>(Arrays.asList(keys("password_et", first)));
        lines.addAll(Arrays.asList(keys("password2_et", second)));
        lines.add("click ok");
        return lines.toArray(new String[0]);
    }

    /** A first start: the update screen that the check opens is let come and closed for a week. */
    private Console firstStart() throws Exception {
        Console console = new Console(true);
        console.start(sd, true);
        // the check may answer before the start's screen is shown, so the set screen is asserted under it
        String screen = console.exec("wait", "click noRemind", "click cancel");
        // The printed screen is the assertion message, so a failure shows what the console last
        // displayed.
        assertTrue(screen, console.top() instanceof PasswordSetActivity);
        return console;
    }

    private Console withPassword(String code) throws Exception {
        Console console = firstStart();
        console.exec(both(code, code));
        // Closing the confirmation dialog after a save leaves the main screen on top, as the first
        // test asserts.
        console.exec("dialog neutral");
        return console;
    }

    private static Console nextStart(Console console) throws Exception {
        // A saved password makes a restart open the unlock screen instead of the set screen.
        String screen = console.exec("restart");
        assertTrue(screen, screen.contains("== com.belralia.photolock.InputPasswordNumActivity"));
        return console;
    }

    private static SharedPreferences prefs() {
        // Reads the application's own preferences object, the store the screens write the password
        // into.
        return MainApplication.getInstance().preferences;
    }

    @Test
    public void firstStartSetsThePasswordAndOpensTheMainScreen() throws Exception {
        Console console = firstStart();
        String screen = console.exec(both("123456", "123456"));
        assertTrue(screen, screen.contains("title TextView \"操作成功\""));
        assertTrue(screen, screen.contains("您的解锁密码为:123456"));
        assertEquals("123456", prefs().getString("params_password", null));
        // The default true means the assertion passes only if the flag was actually written as
        // false.
        assertFalse(prefs().getBoolean("params_first_set_password", true));
        screen = console.exec("dialog neutral");
        assertTrue(screen, screen.contains("== com.belralia.photolock.MainActivity"));
    }

    @Test
    public void shortAndDifferentCodesAreRefused() throws Exception {
        Console console = firstStart();
        // Five digits trigger the length refusal even though both fields match.
        String screen = console.exec(both("12345", "12345"));
        assertTrue(screen, screen.contains("toast: 密码应为6位数字"));
        // Both fields are cleared so the next digits don't append to the refused ones.
        console.exec("click clear", "click clear2");
        screen = console.exec(both("123456", "123457"));
        assertTrue(screen, screen.contains("toast: 两次输入的密码不一致"));
        assertTrue(console.top() instanceof PasswordSetActivity);
        // After both refusals nothing is stored and the first-set flag is still absent or true.
        assertNull(prefs().getString("params_password", null));
        assertTrue(prefs().getBoolean("params_first_set_password", true));
    }

    @Test
    public void nextStartUnlocksOnlyWithThePassword() throws Exception {
        Console console = nextStart(withPassword("123456"));
        // Five wrong digits alone give no response; the sixth touch below completes the entry and
        // triggers the check.
        console.exec(keys(null, "65432"));
        String screen = console.exec("touch num1");
        assertTrue(screen, screen.contains("toast: 密码错误，请重新输入"));
        // A wrong code empties the field, so the next full code is typed from scratch.
        assertTrue(screen, screen.contains("password_et EditText \"\""));
        assertTrue(console.top() instanceof InputPasswordNumActivity);
        screen = console.exec(keys(null, "123456"));
        assertTrue(screen, screen.contains("== com.belralia.photolock.MainActivity"));
    }

    @Test
    public void forgottenPasswordPanelOpensAndCopiesItsHelp() throws Exception {
        Console console = nextStart(withPassword("123456"));
        String screen = console.exec("click forgetPassword");
        assertTrue(screen, screen.contains("forget_tv TextView \"忘记密码时"));
        // While the help panel is shown the number pad is hidden.
        assertFalse(screen, screen.contains("num1 TextView"));
        screen = console.exec("click copy");
        assertTrue(screen, screen.contains("toast: 信息已复制到剪贴板"));
        // The copy is checked in the system clipboard, not just through the toast.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getText().toString();
        assertTrue(copied, copied.startsWith("忘记密码时") && copied.contains(".photoHide_data"));
        // touching the field brings the number pad back in place of the panel
        screen = console.exec("touch password_et");
        assertTrue(screen, screen.contains("num1 TextView") && !screen.contains("forget_tv"));
    }

    @Test
    public void changedPasswordIsTheOnlyOneThatUnlocks() throws Exception {
        Console console = withPassword("123456");
        // The settings screen's password entry opens the change screen.
        String screen = console.exec("click settings", "click password");
        assertTrue(screen, screen.contains("== com.belralia.photolock.PasswordModifyActivity"));
        screen = console.exec(both("654321", "654321"));
        assertTrue(screen, screen.contains("您的解锁密码为:654321"));
        screen = console.exec("dialog neutral");
        // After a change, closing the dialog returns to the preferences screen rather than the
        // main screen.
        assertTrue(screen, screen.contains("== com.belralia.photolock.PreferencesActivity"));
        nextStart(console);
        // The old code is refused and clears the field, so the new code typed next starts on an
        // empty field.
        assertTrue(console.exec(keys(null, "123456")).contains("toast: 密码错误，请重新输入"));
        assertTrue(console.exec(keys(null, "654321")).contains("== com.belralia.photolock.MainActivity"));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void changeScreenRefusesLikeTheSetScreenAndKeepsTheOldPassword() throws Exception {
        Console console = withPassword("123456");
        console.exec("click settings", "click password");
        // moving to the confirmation field checks the new password only: no refusal for a good one
        console.exec(keys("password_et", "654321"));
        String screen = console.exec("touch password2_et");
        assertFalse(screen, screen.contains("toast:"));
        // The confirmation field gets 65432, one digit short, so ok gives the length refusal.
        console.exec(keys(null, "65432"));
        screen = console.exec("click ok");
        assertTrue(screen, screen.contains("toast: 密码应为6位数字"));
        // Adding 0 makes 654320, which differs from 654321 and gives the mismatch refusal.
        screen = console.exec("touch num0", "click ok");
        assertTrue(screen, screen.contains("toast: 两次输入的密码不一致"));
        // Leaving with exit saves nothing, so the first password is still stored.
        screen = console.exec("click exit");
        assertTrue(screen, screen.contains("== com.belralia.photolock.PreferencesActivity"));
        assertEquals("123456", prefs().getString("params_password", null));
    }

    @Test
    public void backFromTheSetScreenOpensTheMainScreenOnlyOnceSaved() throws Exception {
        Console console = firstStart();
        console.exec(keys("password_et", "123456"));
        // One filled field and back store nothing.
        console.exec("back");
        assertNull(prefs().getString("params_password", null));
        // nothing was saved, so the next start asks to set a password again
        console = new Console(true);
        assertTrue(console.start(sd, true).contains("== com.belralia.photolock.PasswordSetActivity"));
        console.exec(both("123456", "123456"));
        // the first back closes the confirmation dialog, the second leaves for the main screen
        String screen = console.exec("back", "back");
        assertTrue(screen, screen.contains("== com.belralia.photolock.MainActivity"));
    }
}
