/*
 * Full-screen photo viewer that reads image URLs from the starting intent and shows one ViewPager
 * page per URL. It keeps a label such as "2/5" in step with swipes. Pages are plain ImageViews
 * created when the pager asks for them and removed when it drops them, and Picasso fills each one
 * asynchronously. A missing list is treated as empty, which gives zero pages and a blank label.
 */
package vc.usmaker.cn.vc.viewphotoUtil;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import vc.usmaker.cn.vc.R;

/**
 * 图片浏览：左右滑动查看image_urls，从image_index开始，显示"1/N"
 */
public class ImagePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        ArrayList<String> list = getIntent().getStringArrayListExtra("image_urls");
        final ArrayList<String> urls = list == null ? new ArrayList<String>() : list;
        final TextView indicator = (TextView) findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key object for each page is the ImageView itself, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Empty or null entries still get a blank page, so positions and the count stay
                // aligned with the list.
                if (!TextUtils.isEmpty(urls.get(position))) {
                    Picasso.with(container.getContext()).load(urls.get(position)).into(imageView);
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions start at zero, hence the +1 for the label.
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        // Clamps the requested start page into range: with 5 URLs an index of 9 becomes 4 and -2
        // becomes 0; with no URLs min gives -1 and max lifts it to 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra("image_index", 0), urls.size() - 1));
        pager.setCurrentItem(index);
        // The label for the starting page is set here directly rather than left to the page
        // listener; an empty list leaves it blank.
        indicator.setText(urls.isEmpty() ? "" : (index + 1) + "/" + urls.size());
    }
}
