/*
 * A horizontally scrolling tab strip bound to a ViewPager. setViewPager builds one clickable
 * TextView per adapter page inside a LinearLayout, and a page listener records the current page
 * and how far the scroll has moved toward the next one. dispatchDraw uses those two values to
 * slide a colored underline between tabs. Selecting a page also scrolls its tab toward the centre.
 * setTabNum can fix every tab's width to an equal share of the view, and setViewPager needs a
 * pager that already has an adapter.
 */
package vc.usmaker.cn.vc.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vc.usmaker.cn.vc.R;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Supplies the underline color for a page position; with no colorizer set, no indicator is
     * drawn.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Holds the tab views and is the scroll view's only child, so tab coordinates are relative to
     * it.
     */
    private final LinearLayout strip;
    private final Paint paint = new Paint();
    private final float density;
    private ViewPager viewPager;
    private TabColorizer colorizer;
    /**
     * Number of tabs meant to span the view's width; 0 leaves each tab at its natural width.
     */
    private int tabNum;
    /**
     * Page at the left of the current scroll, written by the pager listener and read in
     * dispatchDraw.
     */
    private int position;
    /**
     * Fraction from 0 toward 1 that the pager has moved past position toward the next page.
     */
    private float offset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the view's width when the tabs together
        // are narrower.
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabNum(int tabNum) {
        this.tabNum = tabNum;
        requestLayout();
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setTextColor(getResources().getColor(R.color.dark_gray));
            // 10 dp converted to pixels, e.g. 30 pixels at density 3.
            int pad = (int) (10 * density);
            tab.setPadding(pad, pad, pad, pad);
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        position = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float pageOffset, int pixels) {
                position = page;
                offset = pageOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int page) {
                position = page;
                offset = 0;
                invalidate();
                View tab = strip.getChildAt(page);
                // Centres the selected tab: in a 1080-pixel view, a 270-pixel tab at left 810
                // gives 810 - (1080 - 270) / 2 = 405, and the scroll view clamps out-of-range
                // targets.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (tabNum > 0) {
            // Each tab gets an equal share of the inner width, e.g. (1080 - 0 - 0) / 4 = 270
            // pixels, set on the layout params before the measure below reads them.
            int width = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()) / tabNum;
            for (int i = 0; i < strip.getChildCount(); i++) {
                strip.getChildAt(i).getLayoutParams().width = width;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = strip.getChildAt(position);
        // Nothing is drawn before tabs exist or while no colorizer is set.
        if (tab == null || colorizer == null) return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = strip.getChildAt(position + 1);
        if (next != null) {
            // Moves both edges toward the next tab by offset, e.g. 0.5 between tabs spanning
            // 0..270 and 270..540 gives 135..405.
            left += offset * (next.getLeft() - left);
            right += offset * (next.getRight() - right);
        }
        paint.setColor(colorizer.getIndicatorColor(position));
        // A bar 3 dp tall along the bottom edge; the strip's left is added because tab edges are
        // measured inside the strip.
        canvas.drawRect(strip.getLeft() + left, getHeight() - 3 * density, strip.getLeft() + right, getHeight(), paint);
    }
}
