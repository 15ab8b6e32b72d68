package vc.usmaker.cn.vc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import backend.Store;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vc.usmaker.cn.vc.activity.HMMainActivity_;
import vc.usmaker.cn.vc.utils.Constants;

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

    /** Lets the replies a screen asked for all arrive; they may come back in any order. */
    public static void replies() throws Exception {
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(25);
        }
    }

    public interface Body {
        void run() throws Exception;
    }

    /** Runs the body with one row a page, so a list pages after its first row; the page size is put back after. */
    public static void onePerPage(Body body) throws Exception {
        String limit = Constants.NUM_EVE_PAGE_LIMIT;
        Constants.NUM_EVE_PAGE_LIMIT = "1";
        try {
            body.run();
        } finally {
            Constants.NUM_EVE_PAGE_LIMIT = limit;
        }
    }

    /** Tells a one-row list's scroll listener that often that its bottom was reached and scrolling stopped. */
    public static void atBottom(AbsListView.OnScrollListener l, AbsListView lv, int times) {
        for (int i = 0; i < times; i++) {
            l.onScroll(lv, 0, 1, 1);
            l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    /** Counts the adapter's redraws (data set changes) from now on, in element 0. */
    public static int[] redraws(Adapter a) {
        int[] n = {0};
        a.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                n[0]++;
            }
        });
        return n;
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** Waits for the app's init reply (sent by HMApplication.onCreate), which every later call needs. */
    public static void waitForInit() throws Exception {
        waitFor("init reply", () -> HMApplication.getInitInfo() != null);
    }

    public static Store store() {
        return VcTestRunner.SERVER.store;
    }

    /** An account on the backend with a login password, as registering leaves it; returns it. */
    public static Store.Account account() {
        Store.Account a = new Store.Account();
        a.telphone = String.format("139%08d", System.nanoTime() / 1000 % 100000000);
        a.id_ = "t" + a.telphone;
        a.loginPass = "abc123";
        synchronized (store()) {
            store().accounts.put(a.id_, a);
        }
        return a;
    }

    /** Logs in through the login screen (MainActivity) and returns the intent of the screen it opens. */
    public static Intent login(Store.Account a) throws Exception {
        waitForInit();
        Activity login = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ((TextView) login.findViewById(R.id.et_telephone)).setText(a.telphone);
        ((TextView) login.findViewById(R.id.et_password)).setText(a.loginPass);
        login.findViewById(R.id.id_login_in).performClick();
        Intent[] next = new Intent[1];
        waitFor("home screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!next[0].getComponent().getClassName().equals(HMMainActivity_.class.getName())) throw new AssertionError(next[0]);
        return next[0];
    }

    /** A new account, logged in; returns it. */
    public static Store.Account loggedIn() throws Exception {
        Store.Account a = account();
        login(a);
        return a;
    }
}
