/*
 * Robolectric tests cover the screens reached from the home drawer's message and scan entries,
 * plus a check that a few other screens render their title text. fromDrawer() launches home,
 * discards whatever home started by itself, and opens whichever screen a single drawer click
 * starts. The scan test feeds the capture screen camera results that carry bitmaps, first a blank
 * one and then one with a ZXing-drawn QR code. It then checks both the screen and the Store
 * booking the scan consumes.
 */
package vc.usmaker.cn.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.LocalDateTime;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import vc.usmaker.cn.vc.activity.CaptureActivity;
import vc.usmaker.cn.vc.activity.HMMainActivity_;
import vc.usmaker.cn.vc.activity.MessageActivity_;
import vc.usmaker.cn.vc.activity.MyCardsActivity_;
import vc.usmaker.cn.vc.activity.NoficationActivity_;
import vc.usmaker.cn.vc.activity.PictureShowActivity_;
import vc.usmaker.cn.vc.activity.PinChangPayActivity_;

/**
 * NATIVE graphics mode gives bitmaps real pixel storage, so the QR code drawn with setPixel
 * survives to be decoded.
 */
@RunWith(VcTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageScanTest {
    static Activity fromDrawer(Intent home, int id) throws Exception {
        Activity h = Robolectric.buildActivity(HMMainActivity_.class, home).setup().get();
        // Drains every intent home started during setup, so the next one read belongs to the
        // drawer click.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        h.findViewById(id).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The target class is loaded by name from the intent, so the caller receives whatever
        // screen opened and can assert its class.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    static Intent picture(Bitmap bitmap) {
        // The picture travels as a Bitmap extra under "data", where an ACTION_IMAGE_CAPTURE result
        // carries its thumbnail.
        return new Intent().putExtra("data", bitmap);
    }

    @Test
    public void readAndDeleteMessages() throws Exception {
        Store.Account a = TestUtil.account();
        synchronized (TestUtil.store()) {
            for (String t : new String[]{"第一条", "第二条"}) {
                Store.Msg m = new Store.Msg();
                // Each id joins the account id and the title, so the two messages get distinct
                // ids.
                m.id_ = a.id_ + t;
                m.userId = a.id_;
                m.title = t;
                m.content = t + "内容";
                m.time = LocalDateTime.now();
                TestUtil.store().messages.add(m);
            }
        }
        Activity m = fromDrawer(TestUtil.login(a), R.id.iv_drawer_message);
        assertEquals(MessageActivity_.class, m.getClass());
        ListView list = m.findViewById(R.id.lv_message);
        TestUtil.waitFor("messages", () -> list.getAdapter().getCount() == 2);
        // Row 0 holds the second message inserted, so the later one is listed first.
        assertEquals("第二条", WalletTest.rowText(list.getAdapter(), 0, R.id.tv_message_title));
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_message_delete).performClick();
        // Deletion is confirmed in the store, under its lock, before the adapter is checked.
        TestUtil.waitFor("deleted", () -> {
            synchronized (TestUtil.store()) {
                return TestUtil.store().messages.stream().noneMatch(x -> x.userId.equals(a.id_) && x.title.equals("第二条"));
            }
        });
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("第一条", WalletTest.rowText(list.getAdapter(), 0, R.id.tv_message_title));
    }

    @Test
    public void scanAVenueCode() throws Exception {
        Store.Account a = TestUtil.account();
        Store.Booking b = new Store.Booking();
        b.userId = a.id_;
        // venueId "101" is the text encoded in the QR code below. The booking's times are all set
        // to now.
        b.venueId = "101";
        b.courseId = "201_20000101";
        b.begin = b.end = b.time = java.time.LocalDateTime.now();
        synchronized (TestUtil.store()) {
            TestUtil.store().bookings.add(b);
        }
        Activity c = fromDrawer(TestUtil.login(a), R.id.iv_drawer_saosao);
        assertEquals(CaptureActivity.class, c.getClass());
        Intent camera = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // A blank 120x120 picture holds no code, so the screen must report that none was
        // recognised.
        shadowOf(c).receiveResult(camera, Activity.RESULT_OK, picture(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        TestUtil.waitForToast("未识别到二维码");

        BitMatrix qr = new QRCodeWriter().encode("101", BarcodeFormat.QR_CODE, 160, 160);
        Bitmap photo = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        // Copies the ZXing bit matrix into the bitmap, black for set modules and white elsewhere,
        // giving a 160x160 picture of the code for 101.
        for (int x = 0; x < 160; x++) for (int y = 0; y < 160; y++) photo.setPixel(x, y, qr.get(x, y) ? Color.BLACK : Color.WHITE);
        shadowOf(c).receiveResult(camera, Activity.RESULT_OK, picture(photo));
        TestUtil.waitForToast("扫码消费成功");
        assertEquals("二维码：101", ((TextView) c.findViewById(R.id.tv_result)).getText().toString());
        // The booking's state becomes "2" once consumed. A second scan of the same code must then
        // find no order left at that venue.
        assertEquals("2", b.state);
        c.findViewById(R.id.bt_scan).performClick();
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picture(photo));
        TestUtil.waitForToast("没有可在该场馆消费的订单");
    }

    @Test
    public void otherScreensOpen() {
        Object[][] screens = {{NoficationActivity_.class, "消息通知"}, {PinChangPayActivity_.class, "拼场支付"},
                {PictureShowActivity_.class, "图片展示"}, {MyCardsActivity_.class, "绑定银行卡"}};
        for (Object[] s : screens) {
            // Each screen is built with no extras and must contain a view whose text includes its
            // title. The title doubles as the failure message.
            Activity act = Robolectric.buildActivity(((Class<?>) s[0]).asSubclass(Activity.class)).setup().get();
            ArrayList<View> found = new ArrayList<>();
            act.getWindow().getDecorView().findViewsWithText(found, (String) s[1], View.FIND_VIEWS_WITH_TEXT);
            assertTrue((String) s[1], found.size() > 0);
        }
    }
}
