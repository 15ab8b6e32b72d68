/*
 * Lists the districts of the user's current city and, when one is tapped, opens a result screen
 * chosen by the FLAGTYPE extra. City and coordinates come from the changed location if a changed
 * city is stored, otherwise from the located address and position. Flag "0" opens course selection
 * directly. Flags "1" to "3" first run a search and pass the results on through open(), and every
 * branch closes this screen.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.Buying;
import vc.usmaker.cn.vc.entity.District;
import vc.usmaker.cn.vc.entity.Venues;
import vc.usmaker.cn.vc.entity.VipIndex;
import vc.usmaker.cn.vc.http.OnLoginListener;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.SharePreferenceUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

/**
 * 按地区筛选：列出所在城市的地区，选中后按FLAGTYPE（0课程，1场馆，2会员，3限时抢购）搜索并打开结果界面
 */
public class MultyLocationActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Sent as the page size string in all three searches.
     */
    private static final String LIMIT = "500";
    private String flagtype, city, lat, lng;
    private final List<String> districts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multy_location);
        flagtype = getIntent().getStringExtra("FLAGTYPE");
        SharePreferenceUtil sp = HMApplication.getInstance().getSpUtil();
        // An empty changed city means none was chosen. City, latitude and longitude are then all
        // taken from the located values, so the three always come from the same source.
        boolean changed = !sp.getChangecity().equals("");
        // Splits on an ASCII or full-width hyphen and keeps the first part: "CityA-DistrictB"
        // gives "CityA". An address with no hyphen is used whole.
        city = changed ? sp.getChangecity() : sp.getAddress().split("[-－]")[0];
        lat = changed ? sp.getChangedlantitude() : sp.getLatitude();
        lng = changed ? sp.getChangedlongtitude() : sp.getLongitude();
        ((TextView) findViewById(R.id.tv_city)).setText("当前城市：" + city);
        findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView lv = (ListView) findViewById(R.id.lv_district);
        lv.setOnItemClickListener(this);
        // A server failure leaves the list empty without a message; only a network error shows a
        // toast.
        HttpConnection.GetAllPlace(this, city, new OnLoginListener<List<District>>() {
            @Override
            public void onSuccess(List<District> list) {
                for (District d : list) {
                    districts.add(d.getName());
                }
                if (districts.isEmpty()) {
                    ToastUtils.simpleToast(MultyLocationActivity.this, "暂无数据");
                }
                // The adapter is backed by districts itself, so a list position indexes the same
                // entry in onItemClick.
                lv.setAdapter(new ArrayAdapter<>(MultyLocationActivity.this, android.R.layout.simple_list_item_1, districts));
            }

            @Override
            public void onFailer(String msg) {
            }

            @Override
            public void onError(String err) {
                ToastUtils.checkNetToast(MultyLocationActivity.this);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String district = districts.get(position);
        String userId = HMApplication.getInstance().getSpUtil().getUserName();
        // Course search needs no request here: the next screen gets "city,district", the current
        // time as start and today at 23:59:59 as end. A FLAGTYPE outside "0" to "3" does nothing
        // on tap.
        if ("0".equals(flagtype)) {
            Date now = new Date();
            Intent intent = new Intent(this, SelectCourseActivity_.class);
            intent.putExtra("address", city + "," + district);
            intent.putExtra("starttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
            // The time is literal text in the pattern, so only the date comes from now.
            intent.putExtra("endtime", new SimpleDateFormat("yyyy-MM-dd 23:59:59").format(now));
            intent.putExtra("type", "");
            intent.putExtra("longtitude", lng);
            intent.putExtra("lantitude", lat);
            startActivity(intent);
            finish();
        } else if ("1".equals(flagtype)) {
            HttpConnection.SearchVenuesByAddress(this, city, district, lat, lng, "2", LIMIT, "1", new OnSuccessListener<List<Venues>>() {
                @Override
                public void onSuccess(List<Venues> list) {
                    open(SelectVenuesActivity_.class, "gyms", list);
                }
            });
        } else if ("2".equals(flagtype)) {
            HttpConnection.ChooseVipEnjoy(this, city + "," + district, userId, LIMIT, "1", new OnSuccessListener<List<VipIndex>>() {
                @Override
                public void onSuccess(List<VipIndex> list) {
                    open(VipSelectActivity_.class, "vips", list);
                }
            });
        } else if ("3".equals(flagtype)) {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            HttpConnection.BuyingIndex(this, "1", lat, lng, LIMIT, "1", "1", now, city, new OnSuccessListener<List<Buying>>() {
                @Override
                public void onSuccess(List<Buying> list) {
                    open(BuyingActivity_.class, "buyings", list);
                }
            });
        }
    }

    /**
     * Puts flagtype under TAGTYPE and the results under the given key. It then starts the screen
     * and finishes this one.
     */
    private void open(Class<?> screen, String key, List<?> list) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("TAGTYPE", flagtype);
        // Copying into an ArrayList gives a Serializable container. The elements must be
        // Serializable as well, or the intent cannot be delivered.
        intent.putExtra(key, (Serializable) new ArrayList<>(list));
        startActivity(intent);
        finish();
    }
}
