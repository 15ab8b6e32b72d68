package vc.usmaker.cn.vc.viewphotoUtil;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import vc.usmaker.cn.vc.entity.Picture;

public class ViewPagerOneFragmentAdapter extends FragmentPagerAdapter {
	private List<Picture> pictures;
	OnItemClickListener onItemClickListener;
	public interface OnItemClickListener {
		void onItemClick(Fragment fragment, View v, Picture ad);
	}


	public ViewPagerOneFragmentAdapter(FragmentManager fm,List<Picture> pictures, OnItemClickListener onItemClickListener) {

		super(fm);

		this.pictures = pictures;
		this.onItemClickListener = onItemClickListener;

	}

	@Override
	public Fragment getItem(int position) {
		// Position runs from 0 to getCount() - 1. getItem runs only when no fragment exists yet
		// for that position; instantiateItem gives every fragment the listener.
		return ViewPagerOneFragment.newInstance(pictures.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Both a fragment made by getItem and one the system re-created (reused without getItem)
		// get the listener here.
		ViewPagerOneFragment fragment = (ViewPagerOneFragment) super.instantiateItem(container, position);
		fragment.setOnImageViewClick(onItemClickListener);
		return fragment;
	}
	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Every page has an empty title.
		return "";
	}

}
