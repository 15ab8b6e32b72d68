/*
 * Shows the gym listing screen: a header with the user's current address and a swipeable pager of
 * four list fragments, driven by a sliding tab strip. onCreate stores the context and any incoming
 * extras. The annotation-driven init then fills the address label, builds the fragments and titles
 * in matching order, connects the pager to the tabs and registers click handlers. A click either
 * closes the screen or opens the course screen or the address picker, and this screen finishes in
 * every case.
 */
package vc.usmaker.cn.vc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.custom.SlidingTabLayout;
import vc.usmaker.cn.vc.entity.Venues;
import vc.usmaker.cn.vc.fragment.VenuesNearbyFragment;

/**
 * 健身房，课程的fragment的切换
 */
@EActivity(R.layout.activity_fitness_venues)
public class VenuesCourseActivity extends FragmentActivity implements View.OnClickListener {
    @ViewById
    ImageView iv_close, imgv_overtab;
    @ViewById
    LinearLayout ll_venues, ll_course, ll_location;
    @ViewById
    TextView tv_address;
    private Context context;
    @ViewById
    SlidingTabLayout sliding_tabs;
    @ViewById
    ViewPager viewpager;
    private String tagtype = "";
    String geoLat;
    String geoLng;
    String getaddress;
    List<Venues> venueslist;
    List<String> titles = new ArrayList<String>();
    ArrayList<Fragment> list = new ArrayList<Fragment>();

    @AfterViews
    void init() {
        titles.add("全部");
        titles.add("附近");
        titles.add("推荐");
        titles.add("人气");
        // A manually chosen address takes priority. With none (an empty string), the stored
        // located address is shown. If that stored address is the literal "null-null", the label
        // shows "未知" instead.
        if (HMApplication.getInstance().getSpUtil().getChangeAddress().equals("")) {
            if (!HMApplication.getInstance().getSpUtil().getAddress().equals("null-null")) {
                tv_address.setText(HMApplication.getInstance().getSpUtil().getAddress());
            } else {
                tv_address.setText("未知");
            }
        } else {
            tv_address.setText(HMApplication.getInstance().getSpUtil().getChangeAddress());
        }


        // Fragments get the arguments "1" to "4" in the same order as the four titles above.
        list.add(VenuesNearbyFragment.newInstance("1"));
        list.add(VenuesNearbyFragment.newInstance("2"));
        list.add(VenuesNearbyFragment.newInstance("3"));
        list.add(VenuesNearbyFragment.newInstance("4"));
        //设置背景色为透明色
        sliding_tabs.setBackgroundColor(getResources().getColor(R.color.transparant));
        // The tab count matches the four fragments and four titles, so changing one means changing
        // all three.
        sliding_tabs.setTabNum(4);
        ChatAdatper adapter = new ChatAdatper(getSupportFragmentManager(), list, titles);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);

        // The pager gets its adapter before it is handed to the tab strip, which builds its tabs
        // from that adapter.
        sliding_tabs.setViewPager(viewpager);
        sliding_tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.orange);
            }
        });

        geoLat = HMApplication.getInstance().getSpUtil().getLatitude();
        geoLng = HMApplication.getInstance().getSpUtil().getLongitude();
        getaddress = HMApplication.getInstance().getSpUtil().getAddress();

        // Because this is else-if, the longitude default is applied only when latitude was
        // present.
        if (geoLat == null) {
            geoLat = "34.0";
        } else if (geoLng == null) {
            geoLng = "117.0";
        }
        setListener();
    }

    private void setListener() {
        iv_close.setOnClickListener(this);
        ll_course.setOnClickListener(this);
        ll_location.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.ll_course:
                // Opens the course screen with no transition animation and finishes this one, so
                // Back does not return here.
                Intent intent = new Intent(context, FitnessCourseActivity1_.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.ll_location:   //定位功能
                Intent intent1 = new Intent(context, ChangeAddressActivity_.class);
                Bundle onebundle = new Bundle();
                // The address picker receives FLAGTYPE "1". This screen finishes instead of
                // waiting for a result.
                onebundle.putString("FLAGTYPE", "1");
                intent1.putExtras(onebundle);
                startActivity(intent1);
                finish();
                break;
            default:
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The click handler builds its intents from this context. Extras are optional, so tagtype
        // keeps its empty default when none arrive.
        context = this;
        if (getIntent().getExtras() != null) {
            tagtype = getIntent().getExtras().getString("TAGTYPE");
            venueslist = (List<Venues>) getIntent().getExtras().getSerializable("gyms");
        }
    }
}
