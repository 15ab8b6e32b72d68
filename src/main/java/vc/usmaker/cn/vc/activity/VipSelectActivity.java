/*
 * Lists VIP items passed in the "vips" intent extra, with name, address, distance in km and an
 * optional cover image. A row whose item has no distance requests it while binding, stores it on
 * the item and refreshes the list, so the row binds again with the value. Location comes from
 * stored prefs, with fixed fallback coordinates.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.ListView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.VipIndex;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_vipselect)
public class VipSelectActivity extends Activity {
    /**
     * 返回图标
     */
    @ViewById
    ImageButton left_button;
    @ViewById
    ListView lv_searchresult;
    @Click
    public void left_button(){
        finish();
    }
    /**
     * Returns the stored latitude, or "36.67" when it is missing, empty or the literal "null".
     */
    public String getLanti(){
        String lati = HMApplication.getInstance().getSpUtil().getLatitude();
        if(lati==null||lati.equals("null")||lati.equals("")){
            lati="36.67";
        }

        return lati;
    }
    /**
     * Same fallback rule as getLanti, with "117.08".
     */
    public String getLongti(){
        String longti=HMApplication.getInstance().getSpUtil().getLongitude();
        if(longti==null||longti.equals("null")||longti.equals("")){
            longti="117.08";
        }

        return longti;
    }
    protected QuickAdapter quickAdapter;
    @AfterViews
    void init(){

        List<VipIndex> vips = (List<VipIndex>) getIntent().getSerializableExtra("vips");
        // The extra must be present; an empty list shows a toast but still gets an adapter.
        if (vips.size() == 0) {
            ToastUtils.simpleToast(VipSelectActivity.this, "未搜索到合适的选项");
        }

        if (quickAdapter == null) {
            quickAdapter = new QuickAdapter<VipIndex>(VipSelectActivity.this, R.layout.item_vip_list, vips) {
                @Override
                protected void convert(BaseAdapterHelper helper, final VipIndex vipIndex) {
                    // After setDistance the refresh rebinds the row with a non-null distance, so
                    // no second request follows; until the first reply arrives, any rebind sends
                    // another request.
                    if (vipIndex.getDistance() == null) HttpConnection.DistanceOfVip(context, vipIndex.getId_(), getLanti(), getLongti(), new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String info) {
                            vipIndex.setDistance(info);
                            notifyDataSetChanged();
                        }
                    });
                    String distanceDouble = "0";
                    if (vipIndex.getDistance() != null) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        // The value is divided by 1000 and shown as km. Example: "1500" gives
                        // "1.50"; rows with no distance yet show "0".
                        distanceDouble = df.format((Double.parseDouble(vipIndex.getDistance())) / 1000);
                    }
                    helper.setText(R.id.tv_name_vip, vipIndex.getName())
                            .setText(R.id.tv_address_vip, vipIndex.getAddress())
                            .setText(R.id.tv_distance_vip, "距离" + distanceDouble + "公里");
                    // Images load only on wifi or when the wifi-only setting is off, and only for
                    // a non-empty cover URL; the item background drawable is both placeholder and
                    // error image.
                    if (HMApplication.getInstance().ifWifiConnected() || !HMApplication.getInstance().getSpUtil().getImageOnlyWifi()) {
                        if (vipIndex.getImg_bigcover() != null && !vipIndex.getImg_bigcover().equals("")) {
                            helper.setImageBuilder(R.id.iv_back_vip, Picasso.with(VipSelectActivity.this)
                                    .load(vipIndex.getImg_bigcover()).placeholder(R.drawable.bg_vip_item)
                                    .error(R.drawable.bg_vip_item));
                        }

                    }
                }
            };
        }
        lv_searchresult.setAdapter(quickAdapter);

    }
}
