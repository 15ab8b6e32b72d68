/*
 * A title-less picker of payment method whose two choices open a MoneyCountDialog with a method
 * code. Every tap, close included, dismisses this dialog, which is sized to five sixths of the
 * screen width.
 */
package vc.usmaker.cn.vc.custom;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vc.usmaker.cn.vc.R;

//充值方式选择
public class ReChargeDialog extends DialogFragment implements View.OnClickListener {

    public static ReChargeDialog newInstance() {
        return new ReChargeDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recharge, container, false);
        view.findViewById(R.id.tv_alipay).setOnClickListener(this);
        view.findViewById(R.id.tv_unionpay).setOnClickListener(this);
        view.findViewById(R.id.tv_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click other than tv_close comes from one of the two payment views, so tv_alipay maps
        // to 1 and tv_unionpay to 2.
        if (v.getId() != R.id.tv_close) {
            // The next dialog is shown through this fragment's manager before dismiss below, while
            // this fragment is still attached and getFragmentManager() is non-null.
            MoneyCountDialog.newInstance(v.getId() == R.id.tv_alipay ? 1 : 2).show(getFragmentManager(), "money");
        }
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
