/*
 * Shows a dialog for booking a course and sends the booking when the user confirms. Its arguments
 * Bundle is read into fields in onCreate, and onCreateView puts those fields into the views. A
 * "true" reply from AppointCourse notifies the host activity and opens an AppointSuccessDialog. It
 * then posts a delayed message so mHandler closes that dialog after 2000 ms, and dismisses itself
 * right away. onAttach requires the host to implement OnCompleteListener, and onStart sizes the
 * window from the screen metrics.
 */
package vc.usmaker.cn.vc.custom;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.DateUtil;
import vc.usmaker.cn.vc.utils.HttpConnection;

//预约的dialog
public class ApointCourseDailog extends DialogFragment {
    String type;
    String shop;
    String time;
    String day;
    String courseId;
    /**
     * This field holds the success dialog so that the delayed SUCCESS message can still reach it
     * after this dialog has gone.
     */
    AppointSuccessDialog successDialog;

    /**
     * Use this factory to create the dialog. onCreate reads every field from these arguments, and
     * an instance built without them fails with a NullPointerException there.
     */
    public static ApointCourseDailog newInstance(String type, String shop, String time, String day, String courseid) {
        ApointCourseDailog dialog = new ApointCourseDailog();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("shop", shop);
        bundle.putString("time", time);
        bundle.putString("day", day);
        bundle.putString("courseid", courseid);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_course_reservation, container, false);
        TextView close = (TextView) view.findViewById(R.id.tv_close);
        TextView course_type = (TextView) view.findViewById(R.id.tv_course_type);
        TextView shop_namedialog = (TextView) view.findViewById(R.id.tv_shop_name);
        TextView day_dialog = (TextView) view.findViewById(R.id.tv_day);
        TextView time_dialog = (TextView) view.findViewById(R.id.tv_time);
        TextView timeout = (TextView) view.findViewById(R.id.tv_timeout);
        TextView confirm = (TextView) view.findViewById(R.id.bt_confirm);

        course_type.setText(type);
        shop_namedialog.setText(shop);
        time_dialog.setText(time);
        day_dialog.setText(day);

        // time must have the form start-end. For example, "09:00-10:30" becomes "09:00" and
        // "10:30". Text without a '-' throws ArrayIndexOutOfBoundsException at index 1.
        String timecha = DateUtil.getTwoCha(time.split("-")[0], time.split("-")[1]);
        timeout.setText(timecha);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ifOne;
                String oneorvip = HMApplication.getInstance().getSpUtil().getOnestate();
                // A stored state of "0" sends "1", and any other value sends "2". A null state
                // throws a NullPointerException on equals.
                if (oneorvip.equals("0")) {//一元
                    ifOne = "1";
                } else {
                    ifOne = "2";
                }
                HttpConnection.AppointCourse(getActivity(), HMApplication.getInstance().getSpUtil().getUserName(), ifOne, courseId, new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (s.equals("true")) {
                            // The host is told first, and only then is the success dialog shown.
                            onCompleteListener.onComplete();
                            successDialog = AppointSuccessDialog.newInstance("预约成功", R.drawable.icon_appointment_success, "");
                            successDialog.show(getFragmentManager(), "dialog");
                            // mHandler keeps the delayed message after this dialog is dismissed on
                            // the next line. dismissAllowingStateLoss lets the success dialog
                            // close even after its state has been saved.
                            mHandler.sendEmptyMessageDelayed(SUCCESS, 2000);
                            dismiss();
                        }
                    }
                });
            }
        });
        return view;
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    successDialog.dismissAllowingStateLoss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // getArguments() is non-null only when the dialog was created through newInstance.
        type = getArguments().getString("type");
        shop = getArguments().getString("shop");
        time = getArguments().getString("time");
        day = getArguments().getString("day");
        courseId = getArguments().getString("courseid");
    }

    /**
     * SUCCESS is the `what` value that mHandler acts on.
     */
    private static final int SUCCESS = 0X2;

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division truncates. On a 1080x1920 screen the window becomes 925x1280.
        getDialog().getWindow().setLayout(dm.widthPixels * 6 / 7, dm.heightPixels * 2 / 3);
    }

    private OnCompleteListener onCompleteListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity is the listener. If it does not implement OnCompleteListener,
            // attaching fails right away instead of on confirm.
            onCompleteListener = (OnCompleteListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCompleteListener");
        }

    }

}
