/*
 * Lists the user's purchase records with their consumption status. init sets the title, shows the
 * spinner and wires the back button, then requests page "1" of orders for the stored user name.
 * The callback hides the spinner, shows a toast when the list is empty, builds quickAdapter once
 * and attaches it to the list view. Each row's status text and icon come from DateUtil.ifOutofDate
 * on the expiry date and from the state code, using the two injected drawables.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.BuyingRecord;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.DateUtil;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_buyingre)
public class BuyingReActivity extends Activity {
    @ViewById
    ProgressBar waiting_progress;
    @ViewById
    ImageView left_button;
    @ViewById
    TextView tv_title;
    @ViewById
    ListView lv_consumerecords;
    /**
     * Built from the first response only; later responses, if any, reach this same instance
     * unchanged.
     */
    QuickAdapter quickAdapter;
    /**
     * Injected by AndroidAnnotations from the drawable resource with the same name as the field.
     */
    @DrawableRes
    Drawable bg_nofication_used;
    @DrawableRes
    Drawable bg_nofication_unused;

    @AfterViews
    void init() {
        tv_title.setText("消费活动");
        waiting_progress.setVisibility(View.VISIBLE);
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HttpConnection.GetOrder(this, HMApplication.getInstance().getSpUtil().getUserName(), "1", Constants.NUM_EVE_PAGE_LIMIT, new OnSuccessListener<List<BuyingRecord>>() {
            @Override
            public void onSuccess(List<BuyingRecord> consumes) {
                waiting_progress.setVisibility(View.GONE);
                // An empty result only shows a toast. The adapter is still built over the empty
                // list.
                if (consumes.size() == 0)
                    ToastUtils.simpleToast(BuyingReActivity.this, "暂无数据");
                // The guard keeps the first adapter and its data if another response arrives.
                if (quickAdapter == null) {
                    quickAdapter = new QuickAdapter<BuyingRecord>(BuyingReActivity.this, R.layout.item_buyrecords, consumes) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, BuyingRecord consumeItem) {
                            // Rows are recycled, so the status texts and icon are emptied first. The
                            // checks are independent, not else-if. An expired record shows "已取消",
                            // and a state "2" record also gets "【已消费】" and the unused icon.
                            helper.setText(R.id.tv_buycordsstate, "").setText(R.id.tv_buycordsstate_ifcancel, "").setImageDrawable(R.id.pic_ifconsume, null);
                            if (!DateUtil.ifOutofDate(consumeItem.getExpire_date())) {
                                helper.setText(R.id.tv_buycordsstate_ifcancel, "已取消").setImageDrawable(R.id.pic_ifconsume, bg_nofication_unused);
                            }
                            // A state "1" record for which ifOutofDate returns true shows "[未消费]",
                            // its cost code and the used icon. A state "1" record for which it
                            // returns false shows only the "已取消" branch above.
                            if (consumeItem.getState().equals("1") && DateUtil.ifOutofDate(consumeItem.getExpire_date())) {
                                helper.setText(R.id.tv_buycordsstate, "[未消费]");
                                // A null code still shows the "消费码：" label with nothing after it,
                                // rather than the text "null".
                                if (consumeItem.getCost_code() != null)
                                    helper.setText(R.id.tv_buycordsstate_ifcancel, "消费码：" + consumeItem.getCost_code());
                                else
                                    helper.setText(R.id.tv_buycordsstate_ifcancel, "消费码：");
                                helper.setImageDrawable(R.id.pic_ifconsume, bg_nofication_used);
                            }
                            if (consumeItem.getState().equals("2")) {
                                helper.setText(R.id.tv_buycordsstate, "【已消费】").setImageDrawable(R.id.pic_ifconsume, bg_nofication_unused);
                            }
                            // Name and expiry are set on every row, whatever its status branches
                            // did.
                            helper.setText(R.id.tv_buycordsname, consumeItem.getName()).setText(R.id.tv_buycordstime, "有效期至:" + consumeItem.getExpire_date());
                        }

                    };

                }
                // Runs on every load, so the list is attached once the adapter exists.
                lv_consumerecords.setAdapter(quickAdapter);

            }
        });
    }

}
