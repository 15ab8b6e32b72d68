/*
 * Shows one place from the intent extras (name, address, latitude and longitude as strings) and
 * opens RouteActivity_ when the user asks for a route. The route button works only when the
 * place's coordinates and the user's stored position both parse as finite numbers. Otherwise it
 * shows a toast naming which position is missing.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.utils.SharePreferenceUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

/**
 * 地点：名称、地址、坐标，查看路线（RouteActivity）
 */
public class GeocoderActivity extends Activity implements View.OnClickListener {
    /**
     * Null when the extra is missing or not a finite number; the coordinate text and the route
     * button both check this.
     */
    private Double lanti, longi;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geocoder);
        Intent intent = getIntent();
        lanti = number(intent.getStringExtra("lanti"));
        longi = number(intent.getStringExtra("longi"));
        address = intent.getStringExtra("address");
        ((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_address)).setText("地址：" + (address == null ? "" : address));
        ((TextView) findViewById(R.id.tv_coord)).setText(lanti == null || longi == null ? "暂无坐标" : "纬度：" + lanti + "  经度：" + longi);
        findViewById(R.id.left_button).setOnClickListener(this);
        findViewById(R.id.bt_route).setOnClickListener(this);
    }

    /**
     * Parses a coordinate string and returns null for null input, text that is not a number, NaN
     * or infinity. For example, "39.9" gives 39.9 and "abc" gives null.
     */
    static Double number(String s) {
        try {
            double d = Double.parseDouble(s);
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_button) {
            finish();
            return;
        }
        SharePreferenceUtil sp = HMApplication.getInstance().getSpUtil();
        // RouteActivity读取的本人位置：有切换过的坐标用切换的，否则用定位的
        boolean changed = !sp.getChangedlantitude().equals("");
        // The place's own coordinates are checked first, so a place without coordinates gets its
        // toast even when the user's position is also missing.
        if (lanti == null || longi == null) {
            ToastUtils.simpleToast(this, "该地点暂无坐标，无法查看路线");
        } else if (number(changed ? sp.getChangedlantitude() : sp.getLatitude()) == null
                || number(changed ? sp.getChangedlongtitude() : sp.getLongitude()) == null) {
            ToastUtils.simpleToast(this, "未获取到您的位置，无法查看路线");
        } else {
            // Only the place's coordinates, as doubles, and its address are passed; the user's own
            // position is not put in the intent.
            Intent intent = new Intent(this, RouteActivity_.class);
            intent.putExtra("lantitude", lanti.doubleValue());
            intent.putExtra("longtitude", longi.doubleValue());
            intent.putExtra("gymaddress", address);
            startActivity(intent);
        }
    }
}
