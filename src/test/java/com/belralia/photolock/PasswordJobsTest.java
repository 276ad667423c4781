package com.belralia.photolock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belralia.photolock.console.Console;
import java.io.File;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PasswordJobsTest {
    @BeforeClass
    public static void server() {
        Console.serve(new File("stubs/server/data"));
    }

    @Test
    public void firstStartSetsThePasswordAndOpensTheMainScreen() throws Exception {
        Console console = new Console(true);
        String screen = console.start(null, true);
        assertTrue(screen, screen.contains("== com.belralia.photolock.PasswordSetActivity"));
        screen = console.exec("touch num1", "touch num2", "touch num3", "touch num4", "touch num5", "touch num6",
                "touch password2_et", "touch num1", "touch num2", "touch num3", "touch num4", "touch num5", "touch num6",
                "click ok");
        System.out.println(screen);
        assertEquals("123456", MainApplication.getInstance().preferences.getString("params_password", null));
    }
}
