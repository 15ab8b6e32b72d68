/*
 * Renders a view tree into a PNG file and returns that file. Run the main looper first so that
 * layout and posted work finish before drawing.
 */
package vc.usmaker.cn.vc;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Draws a window's decor view into target/screenshots/NAME.png (needs @GraphicsMode(NATIVE)). */
public final class Screenshots {
    private Screenshots() {}

    public static File save(View root, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        // createBitmap rejects a zero size, so a view not yet laid out (0×0) yields a 1×1 image
        // instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        // Creates the folder on the first save; a repeated name overwrites the earlier file.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
