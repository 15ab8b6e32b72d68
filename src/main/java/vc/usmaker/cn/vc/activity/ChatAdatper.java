/*
 * Feeds a fixed list of fragments to a ViewPager, with a parallel list of tab titles. The page
 * count comes from the fragment list, so titles needs at least as many entries or getPageTitle
 * fails for the later pages.
 */
package vc.usmaker.cn.vc.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页适配器：第i页为list.get(i)，标题为titles.get(i)
 */
public class ChatAdatper extends FragmentPagerAdapter {
    private final ArrayList<Fragment> list;
    private final List<String> titles;

    /**
     * Both lists are kept by reference, not copied.
     */
    public ChatAdatper(FragmentManager fm, ArrayList<Fragment> list, List<String> titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
