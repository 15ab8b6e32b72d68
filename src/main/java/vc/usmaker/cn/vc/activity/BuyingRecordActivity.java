/*
 * Shows the purchase records for the user name held by the application's getSpUtil() and opens an
 * order screen for a tapped row. Once the views are bound, init attaches the listeners, shows the
 * spinner and requests page "1" of the records, capped at the page-size limit. The first response
 * builds the row adapter and attaches it to the list. Each onResume sends the same request and
 * replaces the adapter's rows, but only after the adapter exists. A tapped row is read back from
 * the adapter, and its state and order_or_appoint values choose the target screen and the Bundle
 * ids it receives.
 */
package vc.usmaker.cn.vc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.Consume;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

/**
 * 购买记录
 */
@EActivity(R.layout.activity_buyrecord)
public class BuyingRecordActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewById
    ImageButton left_button;
    @ViewById
    ListView lv_buyingrecord;
    @ViewById
    ProgressBar waiting_progress;
    @ViewById
    TextView tv_consumerecords;
    /**
     * Assigned in onCreate, which runs before the AndroidAnnotations view binding calls init, so
     * the request and the adapter in init always receive a non-null context.
     */
    private Context context;
    @DrawableRes
    Drawable bg_nofication_unused;
    @DrawableRes
    Drawable bg_nofication_used;
    /**
     * Built by init's first response, once per activity instance.
     */
    protected QuickAdapter quickAdapter;

    /**
     * Runs once the injected views are bound, so the list, spinner and text view used here are
     * already set.
     */
    @AfterViews
    void init() {
        setListener();
        // Only the success callback below hides the spinner again; no other code path here makes
        // it disappear.
        waiting_progress.setVisibility(View.VISIBLE);
        //网络请求
        HttpConnection.SelectConsume(context, HMApplication.getInstance().getSpUtil().getUserName(), "1", Constants.NUM_EVE_PAGE_LIMIT, new OnSuccessListener<List<Consume>>() {
            @Override
            public void onSuccess(final List<Consume> consumes) {
                waiting_progress.setVisibility(View.GONE);
                // An empty result still goes on to build an adapter with no rows, so the onResume
                // refresh has an adapter to fill later.
                if (consumes.size() == 0) {
                    ToastUtils.simpleToast(BuyingRecordActivity.this, "暂无数据");
                }
                // An adapter built by an earlier response is reused here without being refilled
                // from this one. The onResume request refreshes its contents.
                if (quickAdapter == null) {
                    quickAdapter = new QuickAdapter<Consume>(context, R.layout.item_buyrecords, consumes) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, Consume item) {
                            // Rows are recycled, so every record gets its name and date and the
                            // status texts and icon are emptied first. State "1" rows show
                            // "[未消费]", the consume code or "0" when it is null, and orange status
                            // and date text.
                            helper.setText(R.id.tv_buycordsname, item.getName()).setText(R.id.tv_buycordstime, "有效期至:" + item.getExpire_date())
                                    .setText(R.id.tv_buycordsstate, "").setText(R.id.tv_buycordsstate_ifcancel, "").setImageDrawable(R.id.pic_ifconsume, null);
                            // Only states "1" and "0" get extra texts or an icon. Any other state
                            // keeps the emptied status fields set above. For example, state "1"
                            // with cost code "A12" shows "[未消费]" and "消费码：A12".
                            if (item.getState().equals("1")) {
                                helper.setText(R.id.tv_buycordsstate, "[未消费]");
                                if (item.getCost_code() != null) {
                                    helper.setText(R.id.tv_buycordsstate_ifcancel, "消费码：" + item.getCost_code());
                                    helper.setImageBuilder(R.id.pic_ifconsume, Picasso.with(BuyingRecordActivity.this).load(R.drawable.bg_nofication_unused));
                                } else {
                                    helper.setText(R.id.tv_buycordsstate_ifcancel, "消费码：0");
                                    helper.setImageBuilder(R.id.pic_ifconsume, Picasso.with(BuyingRecordActivity.this).load(R.drawable.bg_nofication_unused));
                                }
                                helper.setText(R.id.tv_buycordsname, item.getName())
                                        .setText(R.id.tv_buycordstime, "有效期至:" + item.getExpire_date());
                                helper.setTextColor(R.id.tv_buycordsstate, getResources().getColor(R.color.orange))
                                        .setTextColor(R.id.tv_buycordstime, getResources().getColor(R.color.orange));
                            } if (item.getState().equals("0")) {
                                helper.setText(R.id.tv_buycordsstate_ifcancel, "未付款").setText(R.id.tv_buycordsstate, "");
                                helper.setImageBuilder(R.id.pic_ifconsume, Picasso.with(BuyingRecordActivity.this).load(R.drawable.bg_nofication_used));
                                helper.setText(R.id.tv_buycordsname, item.getName())
                                        .setText(R.id.tv_buycordstime, "有效期至:" + item.getExpire_date());
                            }
                        }


                    };
                }
                // Set on every response, so the list is attached once the adapter exists.
                lv_buyingrecord.setAdapter(quickAdapter);
            }
        });
    }

    private void setListener() {
        tv_consumerecords.setOnClickListener(this);
        lv_buyingrecord.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }


    @Override
    public void onClick(View view) {
        // Clicks from views other than the records link fall through and do nothing.
        switch (view.getId()) {
            case R.id.tv_consumerecords: //跳转消费记录
                // The activity finishes after starting the consume-records screen, so Back from
                // there does not return here.
                startActivity(new Intent(this, BuyingReActivity_.class));
                finish();
                break;
        }
    }

    @Click
    public void left_button() {
        finish();
    }

    /**
     * Position i indexes the adapter directly, because the list has no header rows. The state
     * decides the route: "0" opens a payment screen and any other state opens the detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Consume consume = (Consume) quickAdapter.getItem(i);
        if (consume.getState().equals("0")) {
            // Within each branch, "1" means a limit-buy order and "2" a member order. Any other
            // value opens nothing.
            if (consume.getOrder_or_appoint().equals("1")) {
                //限时购订单
                Intent intent = new Intent(this, LimitBuyOrderActivity_.class);
                Bundle bundle = new Bundle();
                // The limit-buy screen gets the goods id under "gymid" and the order id, with both
                // its flag extras set to "1".
                bundle.putString("gymid", consume.getFk_goodsid_());
                bundle.putString("orderid", consume.getId_());
                bundle.putString("switchtag", "1");
                bundle.putString("tag", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (consume.getOrder_or_appoint().equals("2")) {
                //会员
                Intent intent = new Intent(this, VipOrderActivity_.class);
                Bundle bundle = new Bundle();
                // The member screen gets the vip-enjoy id and the order id, with "switchflag" set
                // to "2".
                bundle.putString("vipid", consume.getFk_vipenjoyid_());
                bundle.putString("orderid", consume.getId_());
                bundle.putString("switchflag", "2");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            if (consume.getOrder_or_appoint().equals("1")) {
                // Both detail branches send the same keys. "goodid" carries the goods id here and
                // the vip-enjoy id in the "2" branch, and "flagtag" tells the detail screen which
                // of the two it received. "orderidnumber" carries the record's sum value.
                Intent intent = new Intent(this, OrderDetailActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putString("goodid", consume.getFk_goodsid_());
                bundle.putString("costcode", consume.getCost_code());
                bundle.putString("timestamp", consume.getTimestamp());
                bundle.putString("orderidnumber", consume.getSum());
                bundle.putString("orderid_", consume.getId_());
                bundle.putString("flagtag", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (consume.getOrder_or_appoint().equals("2")) {
                Intent intent = new Intent(this, OrderDetailActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putString("goodid", consume.getFk_vipenjoyid_());
                bundle.putString("costcode", consume.getCost_code());
                bundle.putString("timestamp", consume.getTimestamp());
                bundle.putString("orderidnumber", consume.getSum());
                bundle.putString("orderid_", consume.getId_());
                bundle.putString("flagtag", "2");
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }
    }

    /**
     * This also runs on the first resume, right after init's request. If its response arrives
     * before init's response has built the adapter, the response is dropped and init's response
     * fills the list instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //网络请求
        HttpConnection.SelectConsume(context, HMApplication.getInstance().getSpUtil().getUserName(), "1", Constants.NUM_EVE_PAGE_LIMIT, new OnSuccessListener<List<Consume>>() {
            @Override
            public void onSuccess(final List<Consume> consumes) {
                if (quickAdapter != null) {
                    // Clearing before adding replaces the rows instead of appending, so repeated
                    // resumes never duplicate records.
                    quickAdapter.clear();
                    quickAdapter.addAll(consumes);
                }
            }
        });

    }


}
