/*
 * Lists the user's bound bank cards and opens dialogs to bind a new card or unbind an existing
 * one. init runs once the views are bound. It shows the balance and a progress bar, wires the
 * listeners, then requests page "1" of cards for the stored user name. The first response builds
 * quickAdapter and attaches it to lv_cards. A tap on ll_bind_card opens BindingCardDialog, and a
 * tap on a row opens ReMoveBindingDialog for that card. onComplete and UnbindCallback later reload
 * the same page into the existing adapter, reaching it through the package-visible quickAdapter
 * and context fields.
 */
package vc.usmaker.cn.vc.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.hybridsquad.android.library.BasePhotoCropActivity;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.custom.BindingCardDialog;
import vc.usmaker.cn.vc.custom.OnCompleteListener;
import vc.usmaker.cn.vc.custom.ReMoveBindingDialog;
import vc.usmaker.cn.vc.entity.BankCard;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_my_cards)
public class BindCardActivity extends BasePhotoCropActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnCompleteListener {
    @ViewById
    LinearLayout ll_bind_card;
    @ViewById
    TextView tv_title;
    @ViewById
    ListView lv_cards;
    @ViewById
    ImageView left_button;
    @ViewById
    TextView tv_balance;
    @ViewById
    TextView tv_test;
    /**
     * Built only by the first successful load in init. onItemClick, onComplete and
     * RefreshAfterUnbindCallback all reuse this one instance and change only its contents.
     */
    QuickAdapter quickAdapter;
    /**
     * Set to this activity in onCreate. init's request and adapter depend on it being assigned
     * already, and the unbind callbacks read it through their parent reference.
     */
    Context context;
    @ViewById
    ProgressBar waiting_progress;
    @AfterViews
    void init() {
        // Hidden only inside the success callback, so it stays visible until the first list
        // arrives.
        waiting_progress.setVisibility(View.VISIBLE);
        tv_title.setText("绑定银行卡");
        tv_balance.setText(HMApplication.getInstance().getSpUtil().getBalance());
        setListener();
        // Requests page "1" with the page-size limit from Constants, keyed by the user name in
        // shared preferences.
        HttpConnection.ShowBindBankCard(context, HMApplication.getInstance().getSpUtil().getUserName(), "1", Constants.NUM_EVE_PAGE_LIMIT, new OnSuccessListener<List<BankCard>>() {
            @Override
            public void onSuccess(List<BankCard> bankCardList) {
                waiting_progress.setVisibility(View.GONE);
                // An empty list only shows a toast. The adapter is still built, over the empty
                // list, so a later reload can fill it.
                if (bankCardList.size() == 0) {
                    ToastUtils.simpleToast(BindCardActivity.this, "暂无银行卡信息");
                }
                // Builds the adapter only once. If this callback ran again with the adapter
                // already in place, the new list would be ignored.
                if (quickAdapter == null) {
                    quickAdapter = new QuickAdapter<BankCard>(context, R.layout.item_bindcards, bankCardList) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, BankCard item) {
                            // Each row shows the card's name and its bankcard field as it stands.
                            helper.setText(R.id.tv_cardname, item.getBacrd_name()).setText(R.id.tv_cardnumber, item.bankcard);
                        }
                    };
                    lv_cards.setAdapter(quickAdapter);
                }
            }
        });
    }

    private void setListener() {
        ll_bind_card.setOnClickListener(this);
        tv_balance.setOnClickListener(this);
        tv_test.setOnClickListener(this);
        left_button.setOnClickListener(this);
        lv_cards.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.ll_bind_card:
                // Uses the same "dialog" tag as the unbind dialog opened in onItemClick.
                BindingCardDialog dialog = BindingCardDialog.newInstance();
                dialog.show(getFragmentManager(), "dialog");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes quickAdapter directly, since no header views are added to lv_cards
        // here.
        BankCard card = (BankCard) quickAdapter.getItem(position);
        // Hands the dialog the card's name and number so it can identify which card to unbind.
        ReMoveBindingDialog dialog = ReMoveBindingDialog.newInstance(card.bacrd_name, card.getBankcard());
        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Reloads page "1" and replaces the adapter contents in place. Before init's load has created
     * quickAdapter there is nothing to replace, and that load, sent earlier, fills the list.
     */
    @Override
    public void onComplete() {
        HttpConnection.ShowBindBankCard(this, HMApplication.getInstance().getSpUtil().getUserName(), "1", Constants.NUM_EVE_PAGE_LIMIT, new OnSuccessListener<List<BankCard>>() {
            @Override
            public void onSuccess(List<BankCard> bankCardList) {
                if (quickAdapter == null) return;
                quickAdapter.clear();
                quickAdapter.addAll(bankCardList);
            }
        });

    }

}
