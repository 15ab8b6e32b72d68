/*
 * Collects a bank account number, a holder name and a phone number, and sends them to BindBankCard
 * for the stored user. The request is sent only when the agreement checkbox is ticked, and
 * otherwise a prompt appears. After any reply the dialog dismisses itself, and only a "true" reply
 * shows a toast and calls the host's OnCompleteListener. onAttach gets that listener by casting
 * the host activity, and onStart sizes the window.
 */
package vc.usmaker.cn.vc.custom;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

public class BindingCardDialog extends DialogFragment {
    /**
     * These field values are read only when confirm is tapped.
     */
    EditText account;
    EditText telephone;
    EditText name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_bind_card, container, false);
        account = (EditText) view.findViewById(R.id.et_account);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        name = (EditText) view.findViewById(R.id.et_name);
        final CheckBox btn_agree = (CheckBox) view.findViewById(R.id.btn_agree);
        telephone = (EditText) view.findViewById(R.id.et_phonenumber);
        Button confirm = (Button) view.findViewById(R.id.bt_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_agree.isChecked()) {
                    // The three fields are sent exactly as typed, without checks, together with
                    // "1".
                    HttpConnection.BindBankCard(getActivity(), HMApplication.getInstance().getSpUtil().getUserName(), account.getText().toString(), name.getText().toString(), telephone.getText().toString(), "1", new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // The reply must be exactly "true" for the host to be notified.
                            if (s.equals("true")) {
                                ToastUtils.simpleToast(getActivity(), "绑定成功");
                                onCompleteListener.onComplete();
                            }
                            // This runs for every reply, so a failed binding also closes the
                            // dialog, silently.
                            dismiss();
                        }
                    });
                } else {
                    ToastUtils.simpleToast(getActivity(), "请同意协议");
                }

            }
        });
        return view;
    }

    public static BindingCardDialog newInstance() {
        return new BindingCardDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window gets 6/7 of the screen width and 2/3 of its height, so a 1080x1920 screen
        // gives 925x1280.
        getDialog().getWindow().setLayout(dm.widthPixels * 6 / 7, dm.heightPixels * 2 / 3);

    }

    private OnCompleteListener onCompleteListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnCompleteListener, or attaching throws
            // ClassCastException.
            onCompleteListener = (OnCompleteListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCompleteListener");
        }

    }
}
