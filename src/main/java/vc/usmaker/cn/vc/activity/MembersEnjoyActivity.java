/*
 * Shows the members' offers screen as four tabs, one VipAllFragment each, under a SlidingTabLayout
 * with an orange indicator. The header shows the changed address if one is stored, otherwise the
 * located address. Tapping the location opens the address changer and closes this screen.
 */
package vc.usmaker.cn.vc.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.custom.SlidingTabLayout;
import vc.usmaker.cn.vc.fragment.VipAllFragment;

/**
 * 会员尊享：全部/美甲/美发/汗蒸（VipIndex.flag 1/2/3）标签页
 */
@EActivity(R.layout.activity_members_enjoy)
public class MembersEnjoyActivity extends FragmentActivity {
    @ViewById
    SlidingTabLayout sliding_tabs;
    @ViewById
    ViewPager viewpager;
    @ViewById
    TextView tv_address;

    @AfterViews
    void init() {
        String changed = HMApplication.getInstance().getSpUtil().getChangeAddress();
        String address = HMApplication.getInstance().getSpUtil().getAddress();
        // An empty changed address means none was chosen. A stored address of "null-null" is shown
        // as unknown.
        tv_address.setText(!changed.equals("") ? changed : address.equals("null-null") ? "未知" : address);
        ArrayList<Fragment> list = new ArrayList<>();
        // type为类别（0全部），flag为排序（1全部）
        for (int i = 0; i < 4; i++) {
            // Tab i gets type "0" to "3" in the same order as the titles below.
            list.add(VipAllFragment.newInstance("" + i, "1"));
        }
        // Must match the four fragments and four titles given to the adapter.
        sliding_tabs.setTabNum(4);
        viewpager.setAdapter(new ChatAdatper(getSupportFragmentManager(), list, Arrays.asList("全部", "美甲", "美发", "汗蒸")));
        sliding_tabs.setViewPager(viewpager);
        sliding_tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.orange);
            }
        });
    }

    @Click
    void ll_location() {
        Intent intent = new Intent(this, ChangeAddressActivity_.class);
        // FLAGTYPE "2" tells the address screen which caller opened it; this screen finishes, so
        // it is not on the back stack afterwards.
        intent.putExtra("FLAGTYPE", "2");
        startActivity(intent);
        finish();
    }

    @Click
    void iv_close() {
        finish();
    }
}
