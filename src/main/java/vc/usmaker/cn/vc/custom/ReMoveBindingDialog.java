/*
 * Asks the user to confirm unbinding a bank card. newInstance stores the card name and number in
 * the fragment arguments, onCreate reads the number back, and the prompt shows both. Confirming
 * sends the unbind request through HttpConnection with the stored user name and an UnbindCallback
 * wrapping the host activity. Both buttons close the dialog.
 */
package vc.usmaker.cn.vc.custom;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.activity.BindCardActivity;
import vc.usmaker.cn.vc.activity.UnbindCallback;
import vc.usmaker.cn.vc.utils.HttpConnection;

//解除绑定银行卡
public class ReMoveBindingDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Read from the arguments in onCreate, so it is restored whenever the fragment is recreated.
     */
    String cardNumber;

    /**
     * The values go into setArguments rather than fields so they survive the framework recreating
     * the fragment.
     */
    public static ReMoveBindingDialog newInstance(String cardName, String cardNumber) {
        ReMoveBindingDialog dialog = new ReMoveBindingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("BANKCARDNAME", cardName);
        bundle.putString("BANKCARDNUMBER", cardNumber);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The arguments are read without a null check, so the fragment must be created through
        // newInstance.
        cardNumber = getArguments().getString("BANKCARDNUMBER");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_remove_binding, container, false);
        ((TextView) view.findViewById(R.id.tv_content)).setText("确定解除绑定" + getArguments().getString("BANKCARDNAME") + "\n" + cardNumber + "？");
        view.findViewById(R.id.bt_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_confirm) {
            // The host activity is cast to BindCardActivity for the callback, so this dialog must
            // be shown from that activity.
            HttpConnection.UnBindBankCard(getActivity(), HMApplication.getInstance().getSpUtil().getUserName(), cardNumber, new UnbindCallback((BindCardActivity) getActivity()));
        }
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
