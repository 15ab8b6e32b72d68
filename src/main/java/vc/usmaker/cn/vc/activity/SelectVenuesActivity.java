/*
 * Shows the venues passed in through the "gyms" intent extra. Each row gets a name, an address, a
 * distance in kilometres and, when the network settings allow it, a cover image. Tapping a row
 * opens the venue detail screen with that venue's id. When a row has no distance yet, it is
 * fetched from the server using the stored coordinates and written back into the Venues object,
 * and the list is redrawn so the row binds again with the value.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.text.DecimalFormat;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.Venues;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.LoadPictureUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

/**
 * @className SelectVenuesActivity
 * @description:选择场馆
 */
@EActivity(R.layout.activity_selectvenues)
public class SelectVenuesActivity extends Activity implements AdapterView.OnItemClickListener {
    @ViewById
    ListView lv_venusnearby_frag;
    /**
     * Built once in init and read again in onItemClick to map a tapped position back to its Venues
     * item.
     */
    protected QuickAdapter quickAdapter;

    @ViewById
    ImageView left_button;

    @Click
    public void left_button() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Returns the saved latitude as text. A null value, an empty string or the literal text "null"
     * all fall back to the default "36.67".
     */
    public String getLanti() {

        String latitude = HMApplication.getInstance().getSpUtil().getLatitude();
        if (latitude == null || latitude.equals("null") || latitude.equals("")) {
            latitude = "36.67";
        }
        return latitude;
    }

    /**
     * Uses the same fallback rule as getLanti, with "117.08" as the default longitude.
     */
    public String getLongti() {
        String longitude = HMApplication.getInstance().getSpUtil().getLongitude();
        if (longitude == null || longitude.equals("null") || longitude.equals("")) {
            longitude = "117.08";
        }
        return longitude;
    }

    @AfterViews
    void init() {

        // The extra must hold a List of Venues. An empty list only shows a toast and leaves the
        // list view with no adapter and no click listener.
        List<Venues> list = (List<Venues>) getIntent().getSerializableExtra("gyms");
        if (list.size() == 0) {
            ToastUtils.simpleToast(this, "未搜索到合适的选项");
        } else {
            lv_venusnearby_frag.setOnItemClickListener(this);
            //列表的适配器
            if (quickAdapter == null) {
                quickAdapter = new QuickAdapter<Venues>(this, R.layout.item_venues_list, list) {
                    // Runs on every row bind. While the distance is null it starts a request, and
                    // the callback stores the result on the item and calls notifyDataSetChanged,
                    // so this method runs again and takes the formatted branch below.
                    @Override
                    protected void convert(BaseAdapterHelper helper, Venues venusItem) {

                        //获取场馆的距离
                        if (venusItem.getDistance() == null) HttpConnection.DistanceOfVenues(context, venusItem.getId_(), getLanti(), getLongti(), new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                venusItem.setDistance(result);
                                notifyDataSetChanged();
                            }
                        });
                        // Until the distance arrives the row shows "0". The server value is
                        // treated as metres and shown as kilometres with two decimals, so "1534"
                        // becomes 1.534 and is displayed as "1.53".
                        String distanceKm = "0";
                        if (venusItem.getDistance() != null) {
                            DecimalFormat df = new DecimalFormat("0.00");
                            distanceKm = df.format(Double.parseDouble(venusItem.getDistance()) / 1000);

                        }
                        helper.setText(R.id.tv_name_venues, venusItem.getName())//场馆名字
                                .setText(R.id.tv_address_venues, venusItem.getAddress())//场馆地址
                                .setText(R.id.tv_distance_venues, "距离" + distanceKm + "公里");//距离
                        // The cover image loads when Wi-Fi is connected or when the
                        // images-only-on-Wi-Fi preference is off; in any other case no load is
                        // started for this row.
                        if (HMApplication.getInstance().ifWifiConnected() || !HMApplication.getInstance().getSpUtil().getImageOnlyWifi()) {
                            LoadPictureUtil.newInstance().loadpicture(SelectVenuesActivity.this, helper,
                                    R.id.iv_back_venus, venusItem.getImg_bigcover(), R.drawable.bg_vip_item, R.drawable.bg_vip_item);
                        }
                    }
                };
            }
            lv_venusnearby_frag.setAdapter(quickAdapter);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Venues venues = (Venues) quickAdapter.getItem(position);
        Intent intent = new Intent(this, VenueDetailActivity_.class);
        Bundle bundle = new Bundle();
        // The detail screen receives only the venue id, under the key "gymid".
        bundle.putString("gymid", venues.getId_());
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
