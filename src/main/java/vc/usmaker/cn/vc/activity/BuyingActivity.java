/*
 * Builds a tabbed pager of BuyingCourseFragment pages from goods types fetched from the server.
 * init colours the tab strip, wires clicks and calls getGoodType, which AndroidAnnotations runs on
 * a background thread. Its callback fills titles and list side by side, sets the address label,
 * then attaches the pager and the tab strip. The first tab is always the fixed "运动场馆" page with
 * arguments "1","1", and each server type from index 6 on adds one page with argument "2".
 * onCreate stores the optional TAGTYPE and buyings extras.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Dialog;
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
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.custom.FilterLimitBuyDialog;
import vc.usmaker.cn.vc.custom.SlidingTabLayout;
import vc.usmaker.cn.vc.entity.Buying;
import vc.usmaker.cn.vc.entity.GoodType;
import vc.usmaker.cn.vc.fragment.BuyingCourseFragment;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;

@EActivity(R.layout.activity_limit_buy)
public class BuyingActivity extends FragmentActivity implements View.OnClickListener {
    @ViewById
    SlidingTabLayout sliding_tabs;
    @ViewById
    ViewPager viewpager;
    @ViewById
    TextView tv_address;
    @ViewById
    LinearLayout ll_location;
    @ViewById
    ImageView iv_close;
    @ViewById
    ImageView iv_search;
    String tagtype = "";
    Dialog dialog;
    List<Buying> buyingList;
    /**
     * Parallel to list: entry i labels page i. Neither list is cleared before filling, so each
     * callback run appends to them.
     */
    List<String> titles = new ArrayList<>();
    ArrayList<Fragment> list = new ArrayList<>();

    @AfterViews
    void init() {
        sliding_tabs.setBackgroundColor(getResources().getColor(R.color.transparant));
        setListener();
        getGoodType();
    }

    @Background
    void getGoodType() {
        HttpConnection.getGoodType(this, "1", new OnSuccessListener<List<GoodType>>() {
            @Override
            public void onSuccess(List<GoodType> goodTypes) {
                // The fixed first title is added before any server type, which matches the fixed
                // first fragment.
                titles.add("运动场馆");
                // Address priority: a non-empty changed address wins. Otherwise the stored address
                // is used, unless it equals "null-null", in which case the label shows "未知".
                if (HMApplication.getInstance().getSpUtil().getChangeAddress().equals("")) {
                    if (!HMApplication.getInstance().getSpUtil().getAddress().equals("null-null")) {
                        tv_address.setText(HMApplication.getInstance().getSpUtil().getAddress());
                    } else {
                        tv_address.setText("未知");
                    }
                } else {
                    tv_address.setText(HMApplication.getInstance().getSpUtil().getChangeAddress());
                }

                list.add(BuyingCourseFragment.newInstance("1", "1"));
                // Starts at index 6, so the first six types get no tab. With 9 types, indices 6, 7
                // and 8 add three pages, giving four tabs in all; with 6 or fewer, only the fixed
                // tab exists.
                for (int i = 6; i < goodTypes.size(); i++) {
                    list.add(BuyingCourseFragment.newInstance(goodTypes.get(i).getId_(), "2"));
                    titles.add(goodTypes.get(i).getName());
                }
                // Caps the visible tab count at 4: 2 titles give 2, and 7 titles give 4.
                if (titles.size() >= 4) {
                    sliding_tabs.setTabNum(4);
                } else {
                    sliding_tabs.setTabNum(titles.size());
                }
                // The adapter is created only after both lists are complete, so the pager never
                // sees them mid-fill.
                ChatAdatper adapter = new ChatAdatper(getSupportFragmentManager(), list, titles);
                viewpager.setAdapter(adapter);
                viewpager.setCurrentItem(0);
                sliding_tabs.setViewPager(viewpager);
                // Returns orange for every position, so all tabs share one indicator colour.
                sliding_tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                    @Override
                    public int getIndicatorColor(int position) {
                        return getResources().getColor(R.color.orange);
                    }
                });
            }
        });
    }

    private void setListener() {
        iv_close.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        ll_location.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.ll_location:
                Intent intent = new Intent(BuyingActivity.this, ChangeAddressActivity_.class);
                Bundle bundle = new Bundle();
                // FLAGTYPE "3" is passed to the address screen. This screen then finishes, so
                // going back does not return here.
                bundle.putString("FLAGTYPE", "3");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_search:
                FilterLimitBuyDialog filterLimitBuyDialog = FilterLimitBuyDialog.newInstance();
                filterLimitBuyDialog.show(getSupportFragmentManager(), "dialog");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are optional. Without them tagtype keeps "" and buyingList stays null.
        if (getIntent().getExtras() != null) {
            tagtype = getIntent().getExtras().getString("TAGTYPE");
            buyingList = (List<Buying>) getIntent().getExtras().getSerializable("buyings");
        }
    }
}
