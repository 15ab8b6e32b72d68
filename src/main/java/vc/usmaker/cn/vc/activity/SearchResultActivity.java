/*
 * Lists purchase offers that match a keyword from the intent and opens the detail screen for a
 * tapped one. init sends one search request through HttpConnection with the fixed arguments "500"
 * and "1", and the success callback builds the adapter from the response list and attaches it. An
 * empty response only shows a toast. Each row fills either the full-state views or the open-state
 * views, chosen by comparing two count fields.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.Buying;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.DateUtil;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.LoadPictureUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_searchresult)
public class SearchResultActivity extends Activity implements AdapterView.OnItemClickListener {
    @ViewById
    ImageButton left_button;
    /**
     * Built from the first non-empty response of this activity.
     */
    protected QuickAdapter quickAdapter;
    @ViewById
    ListView lv_searchresult;

    /**
     * Passed unchanged as the search term.
     */
    @Extra("keyword")
    String keyword;

    @Click
    public void left_button() {
        finish();
    }

    @AfterViews
    void init() {

        // Asynchronous: the list has no adapter and shows nothing until onSuccess runs. The item
        // listener is registered below whatever the outcome.
        HttpConnection.SearchBuying(this, keyword, "500", "1", new OnSuccessListener<List<Buying>>() {

            @Override
            public void onSuccess(List<Buying> response) {
                // An empty response leaves the list without an adapter, so there are no rows to
                // tap.
                if (response.size() == 0) {
                    ToastUtils.simpleToast(SearchResultActivity.this, "暂无搜索数据");
                } else {
                    if (quickAdapter == null) {
                        quickAdapter = new QuickAdapter<Buying>(SearchResultActivity.this, R.layout.item_coursebuy_list, response) {
                            @Override
                            protected void convert(BaseAdapterHelper baseAdapterHelper, Buying buyings) {

                                // Both counts must be present. If either is null, none of the
                                // row's texts are set and a reused row view keeps what it last
                                // showed. The counts are parsed as integers, so a non-numeric
                                // value throws NumberFormatException.
                                if (buyings.getAppointed_number() != null && buyings.getAppoint_number() != null) {
                                    // Full when the booked count reaches or passes the limit: 20
                                    // of 20 or 21 of 20 take this branch, and 19 of 20 takes the
                                    // other. Each branch blanks the other branch's views, because
                                    // both sets live in the same reused row layout.
                                    if (Integer.parseInt(buyings.getAppointed_number()) >=Integer.parseInt(buyings.getAppoint_number())) {
                                        //已满
                                        //需要的字段信息tv_appoint_number_full tv_appointed_number_full  tv_venuesname
                                        baseAdapterHelper.setText(R.id.tv_fullpeople, "人员已满，场馆已经关闭")
                                                .setText(R.id.tv_appoint_number_full, "已预约" + buyings.getAppointed_number())
                                                .setText(R.id.tv_appointed_number_full, "/" + buyings.getAppoint_number() + "人")
                                                .setText(R.id.tv_venuesname, buyings.getName())
                                                .setText(R.id.tv_price, "")
                                                .setText(R.id.tv_address, "")
                                                .setText(R.id.tv_yuan, "")
                                                .setText(R.id.tv_appoint_number, "")
                                                .setText(R.id.tv_appointed_number, "")
                                                .setText(R.id.tv_lefttime,"");
                                    } else {
                                        //未满
                                        baseAdapterHelper.setText(R.id.tv_price, buyings.getPrice())
                                                .setText(R.id.tv_address, buyings.getAddress())
                                                .setText(R.id.tv_appoint_number, "已预约" + buyings.getAppointed_number())
                                                .setText(R.id.tv_appointed_number, "/" + buyings.getAppoint_number() + "人")
                                                .setText(R.id.tv_address, buyings.getName())
                                                .setText(R.id.tv_fullpeople, "")
                                                .setText(R.id.tv_appoint_number_full, "")
                                                .setText(R.id.tv_appointed_number_full, "")
                                                .setText(R.id.tv_yuan, "元")
                                                .setText(R.id.tv_venuesname, "");

                                        // The remaining time is written only when DateUtil does
                                        // not return "out of date". Otherwise the view is cleared.
                                        if (!DateUtil.getDateCha(buyings.getExpire_time()).equals("out of date")) {
                                            baseAdapterHelper.setText(R.id.tv_lefttime, "剩余" + DateUtil.getDateCha(buyings.getExpire_time()));
                                        } else {
                                            baseAdapterHelper.setText(R.id.tv_lefttime, "");
                                        }
                                    }
                                }

                                // An image is loaded on Wi-Fi in every case. Off Wi-Fi it is
                                // loaded only when the stored Wi-Fi-only setting is false;
                                // otherwise no load call is made for the image view. Both calls
                                // use bg_vip_item as the placeholder and the error image.
                                if (HMApplication.getInstance().ifWifiConnected()) {        //wifi联网下加载图片
                                    LoadPictureUtil.newInstance().loadpicture(SearchResultActivity.this, baseAdapterHelper, R.id.iv_coursebuy_bg, buyings.getImg_bigcover(), R.drawable.bg_vip_item, R.drawable.bg_vip_item);
                                } else if (HMApplication.getInstance().getSpUtil().getImageOnlyWifi() == false) {   //不是wifi联网下根据保存数值加载
                                    LoadPictureUtil.newInstance().loadpicture(SearchResultActivity.this, baseAdapterHelper, R.id.iv_coursebuy_bg, buyings.getImg_bigcover(), R.drawable.bg_vip_item, R.drawable.bg_vip_item);
                                }
                            }
                        };
                    }
                    // The adapter is attached inside the callback, so the list gets an adapter
                    // only when a non-empty response arrives.
                    lv_searchresult.setAdapter(quickAdapter);
                }

            }
        });

        lv_searchresult.setOnItemClickListener(this);
    }

    /**
     * The list adds no header, so the position maps straight to an adapter item. Only the offer id
     * is sent, under "id", to LimitBuyDetailActivity_.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //拿到点击条目的数据
        Buying buying = (Buying) quickAdapter.getItem(position);

        Intent intent = new Intent(SearchResultActivity.this, LimitBuyDetailActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", buying.getId_());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
