/*
 * Shows an agreement text passed to newInstance, with a close control. The text travels in the
 * argument bundle under one key. onCreate reads it and onCreateView displays it. onStart sizes the
 * window relative to the screen.
 */
package vc.usmaker.cn.vc.custom;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vc.usmaker.cn.vc.R;

public class ProtocalDialog extends DialogFragment {
    String protocol;

    /**
     * The single argument key, shared by newInstance for writing and onCreate for reading.
     */
    private static final String EXTRAPROTACAL = "protocal";

    public static ProtocalDialog newInstance(String protocal) {
        ProtocalDialog dialog = new ProtocalDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRAPROTACAL, protocal);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_protocal, container, false);

        TextView textView = (TextView) rootView.findViewById(R.id.tv_protocol);
        TextView tv_cloase= (TextView) rootView.findViewById(R.id.iv_close);
        tv_cloase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // protocol is already set because onCreate always runs before onCreateView.
        textView.setText(protocol);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from arguments keeps the text when the system recreates the fragment.
        protocol = getArguments().getString(EXTRAPROTACAL);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A 1080x1920 screen gives 5*1080/6 = 900 by 3*1920/4 = 1440 pixels.
        getDialog().getWindow().setLayout(5 * dm.widthPixels / 6, 3 * dm.heightPixels / 4);
    }
}
