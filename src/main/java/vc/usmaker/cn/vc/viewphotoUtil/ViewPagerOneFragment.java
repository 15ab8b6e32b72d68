/*
 * Shows one Picture as a page-filling, center-cropped image and reports each tap to a
 * ViewPagerOneFragmentAdapter.OnItemClickListener, along with this fragment and the picture.
 * newInstance puts the Picture in the argument bundle and onCreateView reads it back, so the
 * picture survives the system re-creating the fragment. The listener is held only in a field, so
 * it does not survive re-creation.
 */
package vc.usmaker.cn.vc.viewphotoUtil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import vc.usmaker.cn.vc.entity.Picture;

public final class ViewPagerOneFragment  extends Fragment {
	private  ViewPagerOneFragmentAdapter.OnItemClickListener onItemClickListener;
	private Picture ad;
	private ImageView imageView;

	/**
	 * Left empty so the system can re-create the fragment; its data comes from the arguments, not
	 * from a constructor.
	 */
	public ViewPagerOneFragment() {
	}

	public static ViewPagerOneFragment newInstance(Picture ad) {

		ViewPagerOneFragment f = new ViewPagerOneFragment();

		Bundle args = new Bundle();
		// putSerializable needs Picture to be Serializable, and this key must match the one read
		// in onCreateView.
		args.putSerializable("indexad", ad);

		f.setArguments(args);


		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ad = (Picture) getArguments().getSerializable("indexad");
		imageView = new ImageView(getActivity());
		// CENTER_CROP scales the image to cover the whole view, cutting off edges instead of
		// leaving empty bands.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout  layout = new LinearLayout(getActivity());
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.CENTER);
		layout.addView(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setOnImageViewClick must run before any click. The listener lives only in a
				// field; the adapter's instantiateItem sets it again on a system-re-created fragment.
				onItemClickListener.onItemClick(ViewPagerOneFragment.this,v,ad);
			}
		});
		return layout;

	}

	public void setOnImageViewClick(ViewPagerOneFragmentAdapter.OnItemClickListener onClickListener) {
		this.onItemClickListener = onClickListener;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
