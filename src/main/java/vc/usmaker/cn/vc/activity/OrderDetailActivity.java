/*
 * Shows the details of one order from extras passed by the caller. The time, the order number and
 * the stored phone are filled at once, and the rest arrives from a background detail request.
 * flagtag picks the request: "1" uses ShowDescribeBuying with goodid and the user name, and "2"
 * uses VipDetail with goodid. Both callbacks fill the same views, so one layout serves both order
 * kinds, and any other flag leaves those views unfilled.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.DatilOfBuying;
import vc.usmaker.cn.vc.entity.VipIndex;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;

@EActivity(R.layout.activity_order_detail)
public class OrderDetailActivity extends Activity {
	@ViewById
	ImageView iv_close;
	@ViewById
	TextView tv_price, tv_code, tv_name, tv_phone, user_name, tv_people,
			tv_order_number, tv_time;
	/**
	 * With no key given, the extra key is the field name "flagtag". It must be present, because
	 * getDetail calls equals on it.
	 */
	@Extra
	String flagtag;
	@Extra("orderidnumber")
	String orderidnumber;
	@Extra("goodid")
	String goodid;
	@Extra("costcode")
	String costcode;
	@Extra("timestamp")
	String timestamp;
	@Extra("orderid_")
	String orderid_;

	@Click(R.id.iv_close)
	void close() {
		finish();
	}

	@AfterViews
	void init() {
		tv_time.setText(timestamp);
		tv_order_number.setText(orderidnumber);
		tv_phone.setText(HMApplication.getInstance().getSpUtil().getPhone());
		getDetail();
	}

	@Background
	void getDetail() {
		if (flagtag.equals("1")) {
			HttpConnection.ShowDescribeBuying(this, goodid, HMApplication
					.getInstance().getSpUtil().getUserName(),
					new OnSuccessListener<DatilOfBuying>() {

						@Override
						public void onSuccess(DatilOfBuying datilOfBuying) {
							// The cost code comes from the extras. Only the price, the address and
							// the participant count come from the response.
							tv_code.setText(costcode);
							tv_price.setText(datilOfBuying.getPrice());
							tv_name.setText(datilOfBuying.getAddress());
							user_name.setText(HMApplication.getInstance()
									.getSpUtil().getAccount());
							// An appointed number of 5 is shown as "参加本团人数5人".
							tv_people.setText("参加本团人数"
									+ datilOfBuying.getAppointed_number() + "人");
						}
					});
		} else if (flagtag.equals("2")) {
			HttpConnection.VipDetail(this, goodid,
					new OnSuccessListener<VipIndex>() {

						@Override
						public void onSuccess(VipIndex vipIndex) {
							tv_code.setText(costcode);
							tv_price.setText(vipIndex.getPrice());
							tv_name.setText(vipIndex.getAddress());
							user_name.setText(HMApplication.getInstance()
									.getSpUtil().getAccount());
							tv_people.setText("参加本团人数"
									+ vipIndex.getAppointed() + "人");
						}
					});
		}
	}
}
