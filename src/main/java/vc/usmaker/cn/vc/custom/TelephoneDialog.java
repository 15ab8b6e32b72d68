/*
 * A contact dialog showing the service phone number from HMApplication's init info. Tapping the
 * number opens the dialer and closes the dialog, tv_close only closes it, and the width is five
 * sixths of the screen.
 */
package vc.usmaker.cn.vc.custom;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.InitInfo;

//联系我们
public class TelephoneDialog extends DialogFragment {

    public static TelephoneDialog newInstance() {
        return new TelephoneDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_telephone, container, false);
        InitInfo info = HMApplication.getInitInfo();
        // When init info is missing, phone is null, so the view shows no text and a tap only
        // dismisses.
        final String phone = info == null ? null : info.sys_service_phone;
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_phone.setText(phone);
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phone != null) {
                    // ACTION_DIAL puts the number into the dialer without placing the call, so no
                    // call permission is needed.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
                dismiss();
            }
        });
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
