package vc.usmaker.cn.vc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/** Waits for the app's network replies (delivered on the main looper) and reads what it shows. */
public final class TestUtil {
    private TestUtil() {}

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }
}
