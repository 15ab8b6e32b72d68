/*
 * Opens ImagePagerActivity with the image URL list and the index of the image to show first,
 * passed as the "image_urls" and "image_index" extras.
 */
package vc.usmaker.cn.vc.viewphotoUtil;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoViewUtil {

	public static void imageBrower(Context context, int position, ArrayList<String> urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

}
