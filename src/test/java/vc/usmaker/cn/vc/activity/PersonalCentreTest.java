/*
 * Tests for the personal centre: account display, profile editing, avatar upload, the Wi-Fi-only
 * image switch, rating, cache clearing, the service call, about, feedback and logout. The static
 * helpers here are also used by PasswordAndPhoneTest. next polls the application's
 * started-activity queue. open builds the activity named by an intent. openNext first checks that
 * activity's class. type and text write and read TextViews. sp reaches the app's
 * SharePreferenceUtil. Each started screen is followed by building the next intent by hand.
 */
package vc.usmaker.cn.vc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import backend.Store;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.MainActivity_;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.TestUtil;
import vc.usmaker.cn.vc.VcTestRunner;
import vc.usmaker.cn.vc.utils.LoadPictureUtil;
import vc.usmaker.cn.vc.utils.SharePreferenceUtil;

@RunWith(VcTestRunner.class)
public class PersonalCentreTest {
    static Intent next() throws Exception {
        // The one-element array lets the lambda keep what it polled. Each call removes the
        // returned intent from the queue.
        Intent[] n = new Intent[1];
        TestUtil.waitFor("next screen", () -> (n[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return n[0];
    }

    static Activity open(Intent i) throws Exception {
        // The class is loaded from the intent's component name. asSubclass throws
        // ClassCastException if it is not an Activity, and setup() runs create, start and resume.
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    static Activity openNext(Class<?> expected) throws Exception {
        Intent i = next();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return open(i);
    }

    /**
     * The view must be a TextView, such as an EditText, or the cast throws.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Activity personal() throws Exception {
        return Robolectric.buildActivity(PersonalIndexActivity_.class).setup().get();
    }

    static SharePreferenceUtil sp() {
        return HMApplication.getInstance().getSpUtil();
    }

    /**
     * The colour is read at the centre pixel, for example (100, 100) in a 200 px avatar. The
     * ImageView must hold a BitmapDrawable.
     */
    static int iconColour(Activity a) {
        Drawable d = ((ImageView) a.findViewById(R.id.user_icon)).getDrawable();
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * A solid 320×240 picture of the given colour is returned to the request with RESULT_OK.
     */
    static void picture(Activity a, Intent request, int colour) throws Exception {
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        Intent data = new Intent();
        // A camera request gets the bitmap as the "data" extra. Any other request gets a PNG
        // written to the cache directory and passed by file URI.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) data.putExtra("data", b);
        else {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 100, png);
            File f = new File(a.getCacheDir(), "picked.png");
            Files.write(f.toPath(), png.toByteArray());
            data.setData(Uri.fromFile(f));
        }
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
    }

    // J46: from the home drawer; name, address, balance, VIP state, avatar URL
    @Test
    public void personalCentreShowsTheAccount() throws Exception {
        Store.Account a = TestUtil.account();
        a.account = "小明";
        // A balance of 12.5 must show as "12.50元", with two decimals.
        a.balance = 12.5;
        // The intent from TestUtil.login is opened as the home screen.
        Activity home = open(TestUtil.login(a));
        home.findViewById(R.id.iv_drawer_vip).performClick();
        Activity p = openNext(PersonalIndexActivity_.class);
        TestUtil.waitFor("balance", () -> text(p, R.id.tv_deposits).equals("12.50元"));
        assertEquals("小明", text(p, R.id.user_name));
        assertEquals(sp().getAddress(), text(p, R.id.tv_address));
        // This account is not activated for VIP, so the inactive label shows and the active icon
        // is hidden.
        assertEquals(View.VISIBLE, p.findViewById(R.id.tv_noactive).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.iv_isactive99158).getVisibility());
        assertEquals("", sp().getAvatar());
    }

    // J47: tag "2" from the personal centre; date picker, constellation dialog, save, refreshed login
    @Test
    public void editsTheProfile() throws Exception {
        Store.Account a = TestUtil.loggedIn();
        personal().findViewById(R.id.ll_modifyprofile).performClick();
        Intent i = next();
        // The profile screen is opened with tag "2" from the personal centre. The activation view
        // is hidden in that case.
        assertEquals("2", i.getStringExtra("tag"));
        Activity p = open(i);
        assertEquals(View.GONE, p.findViewById(R.id.activate).getVisibility());
        p.findViewById(R.id.user_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Saving with the name empty is refused.
        p.findViewById(R.id.id_login_in).performClick();
        TestUtil.waitForToast("请将信息填写完整");
        type(p, R.id.user_name1, "小红");
        p.findViewById(R.id.ll_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 4 is May. The screen shows it unpadded as
        // "1990-5-1".
        date.updateDate(1990, 4, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() lets the date callback update tv_year before it is read.
        TestUtil.idle();
        assertEquals("1990-5-1", text(p, R.id.tv_year));
        p.findViewById(R.id.ll_xingzuo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_shizi).performClick();
        assertEquals("狮子座", text(p, R.id.constellation));
        p.findViewById(R.id.id_login_in).performClick();
        // Saving opens HMMainActivity_ and finishes the profile screen. The profile fields and
        // cached account name match the input.
        assertEquals(HMMainActivity_.class.getName(), next().getComponent().getClassName());
        TestUtil.waitForToast("设置成功");
        assertTrue(p.isFinishing());
        assertEquals("小红", a.account);
        assertEquals("1990-5-1", a.birthday);
        assertEquals("狮子座", a.constellation);
        assertEquals("小红", sp().getAccount());
    }

    // J48: gallery and camera pictures are cropped to 200 px, uploaded, and shown by the personal centre
    @Test
    public void changesTheAvatar() throws Exception {
        Store.Account a = TestUtil.loggedIn();
        Activity p = personal();
        p.findViewById(R.id.user_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        picture(p, pick, 0xFFCC3333);
        TestUtil.waitForToast("上传成功");
        // The uploaded bytes decode to a 200 px wide image, and its centre keeps the picked
        // colour.
        Bitmap stored = BitmapFactory.decodeByteArray(a.avatar, 0, a.avatar.length);
        assertEquals(200, stored.getWidth());
        assertEquals(0xFFCC3333, stored.getPixel(100, 100));
        Activity again = personal();
        TestUtil.waitFor("avatar shown", () -> iconColour(again) == 0xFFCC3333);
        // The cached avatar URL points under the test server's "avatar/" path.
        assertTrue(sp().getAvatar().startsWith(VcTestRunner.SERVER.baseUrl() + "avatar/"));

        p.findViewById(R.id.user_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent capture = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        picture(p, capture, 0xFF3366CC);
        // The second upload is detected by avatarVersion reaching 2.
        TestUtil.waitFor("second upload", () -> a.avatarVersion == 2);
        // 0xFF3366CC has blue 204 and red 51. The thresholds above 190 and below 70 leave room for
        // small colour drift from re-encoding.
        assertTrue(Color.blue(iconColour(p)) > 190 && Color.red(iconColour(p)) < 70);
    }

    // J49: the switch is stored; avatars load off Wi-Fi only while it is off
    @Test
    public void loadsImagesOnlyOnWifiWhenSwitchedOn() throws Exception {
        Store.Account a = TestUtil.loggedIn();
        Bitmap b = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF33AA33);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The avatar is put straight into the store as a 50 px PNG at version 1, with no upload.
        a.avatar = png.toByteArray();
        a.avatarVersion = 1;
        Activity p = personal();
        // The avatar loads without Wi-Fi while the switch is off.
        TestUtil.waitFor("avatar on mobile data", () -> iconColour(p) == 0xFF33AA33);
        p.findViewById(R.id.swt_wifi_image).performClick();
        assertTrue(sp().getImageOnlyWifi());
        Activity off = personal();
        // After the URL is known, a 500 ms sleep and idle() give a load the chance to happen
        // before the test asserts that none did.
        TestUtil.waitFor("avatar URL", () -> !sp().getAvatar().isEmpty());
        Thread.sleep(500);
        TestUtil.idle();
        assertFalse(iconColour(off) == 0xFF33AA33);
        ImageView v = new ImageView(off);
        // A direct loadpicture call is also held back, leaving the view without a drawable.
        LoadPictureUtil.newInstance().loadpicture(off, sp().getAvatar(), R.drawable.person_head, R.drawable.person_head, v);
        assertNull(v.getDrawable());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes connected Wi-Fi, so the same loads are allowed.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity wifi = personal();
        // A new screen shows the switch still on, read back from shared preferences.
        assertTrue(((ToggleButton) wifi.findViewById(R.id.swt_wifi_image)).isChecked());
        TestUtil.waitFor("avatar on Wi-Fi", () -> iconColour(wifi) == 0xFF33AA33);
        LoadPictureUtil.newInstance().loadpicture(wifi, sp().getAvatar(), R.drawable.person_head, R.drawable.person_head, v);
        TestUtil.waitFor("picture on Wi-Fi", () -> v.getDrawable() != null);
        wifi.findViewById(R.id.swt_wifi_image).performClick();
        // Turning the switch off again clears the stored setting.
        assertFalse(sp().getImageOnlyWifi());
    }

    // J50: rate the app in the market
    @Test
    public void ratesTheApp() throws Exception {
        TestUtil.loggedIn();
        personal().findViewById(R.id.ll_grade).performClick();
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The market URI carries the app's own package name.
        assertEquals("market://details?id=vc.usmaker.cn.vc", i.getDataString());
    }

    // J51: clear the cache
    @Test
    public void clearsTheCache() throws Exception {
        TestUtil.loggedIn();
        personal().findViewById(R.id.ll_cache).performClick();
        TestUtil.waitForToast("清除成功");
    }

    // J52: the service phone from the init reply, dialled on tap
    @Test
    public void callsCustomerService() throws Exception {
        TestUtil.loggedIn();
        Activity p = personal();
        p.findViewById(R.id.ll_call).performClick();
        // idle() lets the dialog fragment tagged "dialog" show before its view is looked up.
        TestUtil.idle();
        Dialog d = ((DialogFragment) p.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        TextView phone = (TextView) d.findViewById(R.id.tv_phone);
        // The number shown comes from the init reply, and tapping it starts a dial intent for that
        // number.
        assertEquals(HMApplication.getInitInfo().sys_service_phone, phone.getText().toString());
        phone.performClick();
        Intent i = next();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:" + HMApplication.getInitInfo().sys_service_phone, i.getDataString());
    }

    // J53: about us
    @Test
    public void showsAboutUs() throws Exception {
        TestUtil.loggedIn();
        personal().findViewById(R.id.ll_update).performClick();
        Activity about = openNext(AboutActivity_.class);
        about.findViewById(R.id.left_button).performClick();
        assertTrue(about.isFinishing());
    }

    // J54: feedback is stored by the server; empty text is refused
    @Test
    public void sendsFeedback() throws Exception {
        Store.Account a = TestUtil.loggedIn();
        personal().findViewById(R.id.ll_suggest).performClick();
        Activity f = openNext(FeedbackActivity_.class);
        // Sending empty feedback is refused with a toast.
        f.findViewById(R.id.bt_confirm).performClick();
        TestUtil.waitForToast("请输入意见反馈");
        type(f, R.id.et_suggest, "课程再多一些");
        f.findViewById(R.id.bt_confirm).performClick();
        TestUtil.waitForToast("提交意见反馈成功");
        assertTrue(f.isFinishing());
        // Each feedback entry is a String pair: the user id first, then the text.
        String[] last = TestUtil.store().feedback.get(TestUtil.store().feedback.size() - 1);
        assertEquals(a.id_, last[0]);
        assertEquals("课程再多一些", last[1]);
    }

    // J06: log out clears the stored user and opens the login screen on a fresh task
    @Test
    public void logsOut() throws Exception {
        TestUtil.loggedIn();
        Activity p = personal();
        p.findViewById(R.id.bt_exit).performClick();
        Intent i = next();
        assertEquals(MainActivity_.class.getName(), i.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK | CLEAR_TASK, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
        assertFalse(sp().getIsLogin());
        // Logout resets the cached user name to its default text and clears the stored password.
        assertEquals("未设置", sp().getUserName());
        assertEquals("", sp().getPassword());
    }
}
