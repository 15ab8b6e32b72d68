/*
 * Asks for a payment amount and starts an Alipay or UnionPay recharge, depending on the type given
 * to newInstance. Confirm checks the text with NumberUtil.ifNum before parsing. Alipay receives
 * the amount as a decimal string. UnionPay receives it in whole fen, and the host activity is also
 * given the raw text through OnCompleteMoneyListener. The dialog closes only when the server
 * returns usable payment data.
 */
package vc.usmaker.cn.vc.custom;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.UnionUtil.UnionPayUtil;
import vc.usmaker.cn.vc.alipayUtil.AlipayUtil;
import vc.usmaker.cn.vc.entity.UnionInfo;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.NumberUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

//支付金额
public class MoneyCountDialog extends DialogFragment {
    EditText et_money;
    /**
     * Payment type: 1 means Alipay, 2 means UnionPay; any other value makes Recharge do nothing.
     */
    int flag;
    /**
     * The host activity, cast in onAttach.
     */
    private OnCompleteMoneyListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Requires the arguments set by newInstance; getArguments() is null if the dialog is
        // created directly.
        flag = getArguments().getInt("PAYTYPE");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_money, container, false);
        et_money = (EditText) rootView.findViewById(R.id.et_money);
        LinearLayout confirm = (LinearLayout) rootView.findViewById(R.id.ll_confirm);
        LinearLayout cancel = (LinearLayout) rootView.findViewById(R.id.ll_cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects non-numeric text before Recharge calls parseDouble.
                if (NumberUtil.ifNum(et_money.getText().toString())) {
                    Recharge();
                } else {
                    ToastUtils.simpleToast(getActivity(),"请输入数字");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    public static MoneyCountDialog newInstance(int flag) {
        MoneyCountDialog dialog = new MoneyCountDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("PAYTYPE", flag);
        dialog.setArguments(bundle);
        return dialog;
    }

    void Recharge() {
        if (flag == 1) {//支付宝
            final double money = Double.parseDouble(et_money.getText().toString());
            // Amount is sent as Double text, e.g. input "12" becomes "12.0".
            HttpConnection.PayByAlipay(getActivity(), "5", String.valueOf(money), HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String payinfo) {
                    // A null result leaves the dialog open so the user can retry.
                    if (payinfo != null) {
                        new AlipayUtil(getActivity()).pay(getActivity(), payinfo, 5, String.valueOf(money), "");
                        dismiss();
                    }
                }
            });
        } else if (flag == 2) {//银联
            final double money = Double.parseDouble(et_money.getText().toString());
            // Converts to fen and truncates a third decimal, e.g. 12.5 gives 1250, 0.29 gives 29 and
            // 1.239 gives 123.
            int paymoney = (int) (Math.round(money * 1000) / 10);//银联单位为分
            // The host is told the raw typed text before the UnionPay request is sent.
            listener.onComplete(et_money.getText().toString());
           HttpConnection.PayByUnion(getActivity(), "5", String.valueOf(paymoney), HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<UnionInfo>() {
                @Override
                public void onSuccess(UnionInfo unionInfo) {
                    // The dialog stays open when no transaction number comes back.
                    if (unionInfo.getTn() != null) {
                        UnionPayUtil.doStartUnionPayPlugin(getActivity(), unionInfo.getTn());
                        dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast if the host activity does not implement OnCompleteMoneyListener,
            // rethrowing with the activity's name.
            listener = (OnCompleteMoneyListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

}
