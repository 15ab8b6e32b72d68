/*
 * Shows a small status dialog with a message, an image and a name, all taken from its arguments
 * Bundle. onCreate copies the arguments into fields, onCreateView fills the views from them, and
 * onStart sizes the window from the screen metrics. ApointCourseDailog opens this dialog with an
 * empty name and closes it again after two seconds.
 */
package vc.usmaker.cn.vc.custom;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import vc.usmaker.cn.vc.R;

//预约成功的dialog
public class AppointSuccessDialog extends DialogFragment {
    String message;
    int drawableid;
    String name;

    /**
     * Use this factory to create the dialog, because onCreate reads getArguments() and fails
     * without them.
     */
    public static AppointSuccessDialog newInstance(String message, int id, String name) {
        AppointSuccessDialog dailog = new AppointSuccessDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putInt("drawableid", id);
        bundle.putString("name", name);
        dailog.setArguments(bundle);
        return dailog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        message = getArguments().getString("message");
        drawableid = getArguments().getInt("drawableid");
        name = getArguments().getString("name");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_appointment_success, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
        TextView textView = (TextView) view.findViewById(R.id.tv_collection_state);
        final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(name);
        // The id is applied as the image's background, not as its source.
        imageView.setBackgroundResource(drawableid);
        textView.setText(message);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1080x1920 screen this gives 810x960.
        getDialog().getWindow().setLayout(dm.widthPixels * 3 / 4, dm.heightPixels * 1 / 2);
    }
}
