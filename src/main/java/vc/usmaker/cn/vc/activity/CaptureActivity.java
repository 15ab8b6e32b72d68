/*
 * Photographs a QR code with the system camera app, decodes the returned image with ZXing and
 * sends the decoded text, together with the stored user name, to HttpConnection.ConsumeByCode. The
 * camera opens by itself on a fresh start and again from the scan button. The result arrives in
 * onActivityResult, which picks the bitmap, calls decode and shows a toast for the server's
 * answer.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

/**
 * 扫一扫：拍照识别二维码，二维码内容为商家id，提交扫码消费
 */
public class CaptureActivity extends Activity implements View.OnClickListener {
    private static final int REQUEST_CAPTURE = 1;
    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        tv_result = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.left_button).setOnClickListener(this);
        findViewById(R.id.bt_scan).setOnClickListener(this);
        // A null bundle means a fresh start, so a recreated activity (after rotation, for example)
        // does not open the camera a second time.
        if (savedInstanceState == null) {
            scan();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_button) {
            finish();
        } else {
            scan();
        }
    }

    private void scan() {
        try {
            // If no app handles the capture action, startActivityForResult throws, and the user
            // gets a toast instead.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            ToastUtils.simpleToast(this, "未找到相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            // A capture intent without an output URI returns a small thumbnail in the "data"
            // extra. The content URI branch covers apps that return an image reference instead.
            // Any read error leaves bitmap null.
            if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (data.getData() != null) {
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null here covers both a missing image and an image with no readable code, so both end
        // in the same toast.
        final String code = bitmap == null ? null : decode(bitmap);
        if (code == null) {
            ToastUtils.simpleToast(this, "未识别到二维码");
            return;
        }
        tv_result.setText("二维码：" + code);
        // Only the exact reply "true" counts as success; any other string shows the failure toast.
        HttpConnection.ConsumeByCode(this, HMApplication.getInstance().getSpUtil().getUserName(), code, new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                ToastUtils.simpleToast(CaptureActivity.this, "true".equals(s) ? "扫码消费成功" : "扫码消费失败");
            }
        });
    }

    /**
     * Copies the ARGB pixels into one int array with row stride w, so a 160×120 image fills 19200
     * ints. It binarizes them and lets MultiFormatReader try every format it supports. Any
     * decoding exception, including no code being found, returns null.
     */
    static String decode(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
