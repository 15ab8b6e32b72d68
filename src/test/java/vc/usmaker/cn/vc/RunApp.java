package vc.usmaker.cn.vc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AutoCompleteTextView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the program: the backend stand-in on 127.0.0.1 (VcTestRunner), then the manifest's launcher
 * activity under Robolectric. It lets the splash's delay pass, types into fields named by
 * -Dtype=id=text,id2=text (as soon as a screen shows that id; the value @captcha types the captcha the
 * stand-in sent for the last phone typed), clicks the views named by -Dclicks=id1,id2 in order (an entry
 * id=text there types instead; @open: a friend opens the link the app last shared; id#N taps row N of a list or grid, suggestion N of an input field, or else the
 * N-th view with that id in any window (screen, dialog, popup), or the N-th clickable view inside it; id^
 * scrolls that view into sight; id~ pulls that view down (a drag); id> drags that list up until its last row
 * shows; android ids such as button1 click a system
 * dialog's buttons; @back presses the back key; @restart opens the launcher again, keeping the
 * stored login), follows the
 * screens the app opens (answering the gallery and camera with the picture file -Dpicture=path, else a
 * plain picture, handing a finished screen's result back to the one that asked for it), and saves a
 * PNG of each screen it reaches to target/screenshots/. A screen gets window focus back when its dialog
 * closes, as on a device.
 * Run: mvn test -Dtest=RunApp [-Dtype=...] [-Dclicks=...]
 */
@RunWith(VcTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Map<String, String> toType = new LinkedHashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private String phone = "";
    private int shot;
    private boolean dialogUp;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        JUnitCore junit = new JUnitCore();
        junit.addListener(new TextListener(System.out));
        System.exit(junit.run(RunApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // Frames are drawn as on a device, so view animations (a list's refresh spinner) run to their end.
        ShadowView.setUseRealDrawTraversals(true);
        Application app = RuntimeEnvironment.getApplication();
        for (String pair : System.getProperty("type", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) toType.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(4000);
        for (String id : System.getProperty("clicks", "").split(",")) {
            if (id.isEmpty()) continue;
            if (id.equals("@back") && !screens.isEmpty()) {
                System.out.println(id);
                screens.peek().get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                screens.peek().get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                settle(500);
                continue;
            }
            if (id.equals("@restart")) {
                System.out.println(id);
                while (!screens.isEmpty()) screens.pop().pause().stop().destroy();
                open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
                settle(4000);
                continue;
            }
            if (id.contains("=")) {
                toType.put(id.substring(0, id.indexOf('=')), id.substring(id.indexOf('=') + 1));
                typeInto();
                continue;
            }
            if (id.equals("@open")) {
                List<BaseShareContent> shared = UMSocialService.getShared();
                String url = shared.get(shared.size() - 1).getTargetUrl();
                try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
                    System.out.println("a friend opens " + url + ": " + page.useDelimiter("\\A").next());
                }
                settle(500);
                continue;
            }
            if (id.contains("#")) {
                clickNth(id.substring(0, id.indexOf('#')), Integer.parseInt(id.substring(id.indexOf('#') + 1)));
                settle(2500);
                continue;
            }
            if (id.endsWith("^")) {
                View v = find(id.substring(0, id.length() - 1));
                System.out.println("scroll to " + id + (v == null ? ": no such view on this screen" : ""));
                if (v != null) v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                settle(500);
                continue;
            }
            if (id.endsWith("~") || id.endsWith(">")) {
                View v = find(id.substring(0, id.length() - 1));
                System.out.println((id.endsWith("~") ? "pull down " : "scroll to the end of ") + id
                        + (v == null ? ": no such view on this screen" : ""));
                if (v != null && id.endsWith("~")) drag(v, 0.1f, 0.9f);
                for (int i = 0; id.endsWith(">") && v instanceof AdapterView && i < 50; i++) {
                    drag(v, 0.8f, 0.2f);
                    settle(300);
                    if (((AdapterView<?>) v).getLastVisiblePosition() >= ((AdapterView<?>) v).getCount() - 1) break;
                }
                settle(2500);
                continue;
            }
            View v = find(id);
            System.out.println("click " + id + (v == null ? ": no such view on this screen" : ""));
            if (v == null) continue;
            v.performClick();
            settle(2500);
        }
    }

    private void open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("the app asks the system for: " + intent);
            photo(intent);
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!screens.isEmpty()) screens.peek().pause().stop();
        System.out.println("screen: " + cls.getSimpleName());
        screens.push(Robolectric.buildActivity(cls, intent).setup());
        save();
    }

    /** Stands for the device's gallery and camera apps: answers their intents with a plain picture. */
    private void photo(Intent intent) throws Exception {
        String action = String.valueOf(intent.getAction());
        if (!action.equals(Intent.ACTION_PICK) && !action.equals(MediaStore.ACTION_IMAGE_CAPTURE) || screens.isEmpty()) return;
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        if (System.getProperty("picture") != null) {
            byte[] file = Files.readAllBytes(new File(System.getProperty("picture")).toPath());
            picture = BitmapFactory.decodeByteArray(file, 0, file.length);
        }
        Intent data = new Intent();
        if (action.equals(Intent.ACTION_PICK)) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            Files.write(file.toPath(), png.toByteArray());
            data.setData(Uri.fromFile(file));
        } else {
            data.putExtra("data", picture);
        }
        shadowOf(screens.peek().get()).receiveResult(intent, Activity.RESULT_OK, data);
    }

    /** Lets time pass (network replies, delays), follows started and finished screens, types, saves PNGs. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                ShadowActivity.IntentForResult forResult = screens.isEmpty() ? null
                        : shadowOf(screens.peek().get()).getNextStartedActivityForResult();
                open(next);
                if (forResult != null && forResult.requestCode >= 0) requestCodes.put(screens.peek().get(), forResult.requestCode);
                end = System.currentTimeMillis() + millis;
            }
            while (!screens.isEmpty() && screens.peek().get().isFinishing() && next == null) {
                Activity done = screens.pop().pause().stop().destroy().get();
                if (screens.isEmpty()) break;
                screens.peek().restart().start().resume();
                Integer requestCode = requestCodes.remove(done);
                if (requestCode != null) {
                    shadowOf(screens.peek().get()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
            }
            toasts();
            boolean dialog = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) dialog |= d.isShowing();
            if (dialog != dialogUp && !screens.isEmpty()) screens.peek().windowFocusChanged(!dialog);
            dialogUp = dialog;
        }
        typeInto();
        save();
    }

    private void typeInto() {
        for (Map.Entry<String, String> e : new LinkedHashMap<>(toType).entrySet()) {
            View v = find(e.getKey());
            if (!(v instanceof TextView)) continue;
            String text = e.getValue().equals("@captcha") ? VcTestRunner.SERVER.store.captcha(phone) : e.getValue();
            if (text.matches("1\\d{10}")) phone = text;
            ((TextView) v).setText(text);
            toType.remove(e.getKey());
            System.out.println("type " + e.getKey() + " = " + text);
        }
    }

    private void toasts() {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        ShadowToast.reset();
    }

    /** A finger drag on v from one height to another (fractions of its height), sent through its window. */
    private static void drag(View v, float from, float to) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y0 = at[1] + v.getHeight() * from, y1 = at[1] + v.getHeight() * to;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, down + i * 30, action, x, y0 + (y1 - y0) * Math.min(i, 10) / 10, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private void save() throws Exception {
        if (screens.isEmpty()) return;
        Activity top = screens.peek().get();
        String name = String.format("%02d-%s", ++shot, top.getClass().getSimpleName());
        System.out.println("screenshot: " + Screenshots.save(top.getWindow().getDecorView(), name).getAbsolutePath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("screenshot: " + Screenshots.save(dialog.getWindow().getDecorView(), name + "-dialog").getAbsolutePath());
        }
        int popups = 0;
        for (View root : windows()) {
            if (root.isShown() && root.getClass().getName().contains("Popup")) {
                System.out.println("screenshot: " + Screenshots.save(root, name + "-popup" + ++popups).getAbsolutePath());
            }
        }
    }

    /** The app's windows (screens, dialogs, popups), newest first. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Field views = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
        Collections.reverse(roots);
        return roots;
    }

    /**
     * id#n: row n of the list or grid with that id, suggestion n of an input field with that id, the n-th
     * view with that id on screen in any window (a row's view is tapped as its row), or else the n-th
     * clickable view inside the one view with that id (itself first).
     */
    private void clickNth(String id, int n) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int resId = app.getResources().getIdentifier(id, "id", app.getPackageName());
        if (resId == 0) resId = app.getResources().getIdentifier(id, "id", "android");
        List<View> found = new ArrayList<>();
        for (View root : windows()) collect(root, resId, found);
        System.out.println("click " + id + "#" + n + (found.isEmpty() ? ": no such view" : ""));
        if (found.isEmpty()) return;
        View first = found.get(0);
        List<View> clickable = new ArrayList<>();
        collect(first, View.NO_ID, clickable);
        if (first instanceof AutoCompleteTextView) {
            ((AutoCompleteTextView) first).showDropDown();
            save();
            shadowOf(app).getLatestListPopupWindow().performItemClick(n);
        } else if (first instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) first;
            list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
        } else if (found.size() <= n || found.size() == 1 && !clickable.isEmpty()) {
            if (clickable.size() > n) clickable.get(n).performClick();
        } else {
            View v = found.get(n);
            for (View c = v; !v.hasOnClickListeners() && c.getParent() instanceof View; c = (View) c.getParent()) {
                if (c.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) c.getParent();
                    int pos = list.getPositionForView(c);
                    list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                    return;
                }
            }
            v.performClick();
        }
    }

    /**
     * The views with that id under v, or with NO_ID its clickable views, that a finger can see: shown and
     * at least partly on screen (not a pager's neighbouring page).
     */
    private static void collect(View v, int resId, List<View> out) {
        boolean seen = v.isShown() && v.getGlobalVisibleRect(new Rect());
        if (seen && (resId == View.NO_ID ? v.hasOnClickListeners() : v.getId() == resId)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), resId, out);
    }

    private View find(String id) {
        Application app = RuntimeEnvironment.getApplication();
        int resId = app.getResources().getIdentifier(id, "id", app.getPackageName());
        if (resId == 0) resId = app.getResources().getIdentifier(id, "id", "android");
        if (resId == 0) return null;
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(resId) != null) return shown.get(i).findViewById(resId);
        }
        return screens.isEmpty() ? null : screens.peek().get().findViewById(resId);
    }
}
