/*
 * A title-less dialog showing the dialog_lookup_vip layout, closed by its tv_close view and sized
 * to five sixths of the screen width.
 */
package vc.usmaker.cn.vc.custom;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vc.usmaker.cn.vc.R;

public class LookupVipDialog extends DialogFragment {

    public static LookupVipDialog newInstance() {
        return new LookupVipDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lookup_vip, container, false);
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
        // The width is set in onStart because the dialog window exists by then; a 1080-pixel
        // screen gives 1080 * 5 / 6 = 900 pixels, multiplying before dividing so no precision is
        // lost, and the height wraps the content.
        getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
