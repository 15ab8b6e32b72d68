/*
 * Converts dp to pixels by screen density, rounding to nearest: 3dp at density 1.5 gives 5.
 */
package vc.usmaker.cn.vc.utils;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
