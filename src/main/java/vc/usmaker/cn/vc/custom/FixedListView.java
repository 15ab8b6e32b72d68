/*
 * A ListView that measures to the full height of all its rows instead of scrolling inside itself.
 */
package vc.usmaker.cn.vc.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FixedListView extends ListView {
    public FixedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a size too large to bind lets the list size to its content, and the shift
        // keeps that size clear of the spec's two mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
