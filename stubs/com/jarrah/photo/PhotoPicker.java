// Stand-in for the jarrah photo picker library's cropper: centre square scaled to 200/400 px, handed to onActivityResult as extra "data".
package com.jarrah.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

public class PhotoPicker {

    public static void startCrop(final Activity activity, String path, final int requestCode, boolean isLarge) {
        int size = isLarge ? 400 : 200;
        Bitmap b = null;
        try {
            byte[] img = Files.readAllBytes(new File(path).toPath());
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(img, 0, img.length, o);
            o.inJustDecodeBounds = false;
            o.inSampleSize = 1;
            while (Math.min(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= size) o.inSampleSize *= 2;
            b = BitmapFactory.decodeByteArray(img, 0, img.length, o);
        } catch (Exception ignored) {
        }
        final Intent data = new Intent();
        if (b != null) {
            int s = Math.min(b.getWidth(), b.getHeight());
            Bitmap square = Bitmap.createBitmap(b, (b.getWidth() - s) / 2, (b.getHeight() - s) / 2, s, s);
            data.putExtra("data", Bitmap.createScaledBitmap(square, size, size, true));
        }
        final int result = b != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ((ActivityPhtotoPop) activity).onActivityResult(requestCode, result, data);
            }
        });
    }
}
