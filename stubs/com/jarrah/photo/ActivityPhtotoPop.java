// Stand-in for the jarrah photo picker library: a gallery/camera chooser whose results reach onGalleryComplete, onCaptureComplete, onCropComplete.
package com.jarrah.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public abstract class ActivityPhtotoPop extends Activity implements ReqeustCode {

    protected void popup(Context context) {
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (which == DialogInterface.BUTTON_POSITIVE) startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), FROM_GALLERY);
                    else if (which == DialogInterface.BUTTON_NEGATIVE) startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), FROM_CAPTURE);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ActivityPhtotoPop.this, "没有可用的应用", Toast.LENGTH_SHORT).show();
                }
            }
        };
        new AlertDialog.Builder(context).setTitle("设置头像").setPositiveButton("从相册选择", l).setNegativeButton("拍照", l).setNeutralButton("取消", l).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == FROM_GALLERY && data != null && data.getData() != null) {
            File f = copy(data.getData());
            if (f != null) onGalleryComplete(f.getPath());
        } else if (requestCode == FROM_CAPTURE) {
            onCaptureComplete(save(data == null ? null : (Bitmap) data.getParcelableExtra("data")));
        } else if (requestCode == FROM_CROP && data != null) {
            onCropComplete((Bitmap) data.getParcelableExtra("data"));
        }
    }

    private File copy(Uri uri) {
        File f = new File(getCacheDir(), "gallery.img");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(f)) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return f;
        } catch (Exception e) {
            return null;
        }
    }

    private File save(Bitmap bitmap) {
        File f = new File(getCacheDir(), "capture.jpg");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 95, b)) return null;
            Files.write(f.toPath(), b.toByteArray());
            return f;
        } catch (Exception e) {
            return null;
        }
    }

    protected abstract void onGalleryComplete(String path);

    protected abstract void onCaptureComplete(File captureFile);

    protected abstract void onCropComplete(Bitmap bitmap);
}
