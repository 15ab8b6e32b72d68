/*
 * Lists the user's bound bank cards together with the stored balance, and hands the card the user
 * picks back to the fragment that opened the dialog. onCreateView asks ShowBindBankCard for the
 * stored user's cards and builds the list adapter from the reply. A tap on a row sends that row's
 * card name and number to the target fragment's onActivityResult, then closes the dialog. onStart
 * sizes the window.
 */
package vc.usmaker.cn.vc.custom;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.BankCard;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.HttpConnection;

public class CardListDialog extends DialogFragment {

    /**
     * This stays null until the first reply arrives. Once set, later replies do not replace its
     * list.
     */
    QuickAdapter<BankCard> bankcardlistquickAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_showcardlist, container, false);
        final ListView listView = (ListView) view.findViewById(R.id.lv_dialog_cardlist);

        TextView textView = (TextView) view.findViewById(R.id.tv_balance);
        // The balance text comes from the stored value, not from the server.
        textView.setText("余额:" + HMApplication.getInstance().getSpUtil().getBalance());
        TextView close = (TextView) view.findViewById(R.id.tv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BankCard selectBankcard = bankcardlistquickAdapter.getItem(position);
                Intent data = new Intent();
                data.putExtra("BANKCARDNAME", selectBankcard.bacrd_name);
                // The name is read from the bacrd_name field and the number through getBankcard().
                data.putExtra("BANKCARDNUMBER", selectBankcard.getBankcard());
                //把选中的银行卡返回给目标fragment
                getTargetFragment().onActivityResult(
                        getTargetRequestCode(), 2, data);
                dismiss();
            }
        });
        // Sends "1" and Constants.NUM_EVE_PAGE_LIMIT, so a single request bounded by that constant
        // fills the list.
        HttpConnection.ShowBindBankCard(getActivity(), HMApplication.getInstance().getSpUtil().getUserName(), "1", Constants.NUM_EVE_PAGE_LIMIT, new OnSuccessListener<List<BankCard>>() {
            @Override
            public void onSuccess(List<BankCard> bankCardList) {
                // The guard stops a second reply from replacing the adapter, so only the first
                // reply's cards are shown.
                if (bankcardlistquickAdapter == null) {
                    bankcardlistquickAdapter = new QuickAdapter<BankCard>(getActivity(), R.layout.item_dialogcardlist, bankCardList) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, BankCard item) {
                            // Each row shows bacrd_name and the bankcard field.
                            helper.setText(R.id.tv_cardname_dialog, item.bacrd_name).setText(R.id.tv_cardnumber_dialog, item.bankcard);

                        }
                    };
                    listView.setAdapter(bankcardlistquickAdapter);
                }
            }
        });
        return view;
    }

    public static CardListDialog newInstance() {
        return new CardListDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1080x1920 screen the window becomes 900x1440.
        getDialog().getWindow().setLayout(dm.widthPixels * 5 / 6, dm.heightPixels * 3 / 4);
    }
}
