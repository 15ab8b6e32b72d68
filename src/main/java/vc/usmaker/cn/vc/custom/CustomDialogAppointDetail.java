/*
 * A dialog fragment for booking a VIP item: the user enters a phone number, requests an SMS code,
 * types it in and confirms. The vip id and type are put in the arguments bundle by newInstance and
 * read back in onCreate, so the fragment has to be created through newInstance. Confirming runs
 * two requests in sequence. codeVerify checks the code, and only on the reply "true" does VipEnjoy
 * submit the booking for the stored user name; the dialog then closes whatever that reply was. The
 * inner TimeCount, started after a code is sent, blocks the send-code text for a minute.
 */
package vc.usmaker.cn.vc.custom;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.PhoneUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

public class CustomDialogAppointDetail extends DialogFragment {
    EditText phone;
    EditText number;
    TextView time;
    TextView close;
    Button cancel;
    Button confrim;
    String vipid;
    String type;
    /**
     * A one-minute countdown that ticks each second. It is created with the fragment, so one timer
     * serves every code request made through this instance.
     */
    public final TimeCount count = new TimeCount(60000, 1000);

    /**
     * The values go into the arguments Bundle rather than fields so that they survive the
     * framework recreating the fragment.
     */
    public static CustomDialogAppointDetail newInstance(String vipid, String type) {
        CustomDialogAppointDetail cdap = new CustomDialogAppointDetail();
        Bundle args = new Bundle();
        args.putString("vipid", vipid);
        args.putString("type", type);
        cdap.setArguments(args);
        return cdap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the CustomDialog theme with the title area removed. setStyle has to run before
        // the dialog is created to take effect, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
        vipid = getArguments().getString("vipid");
        type = getArguments().getString("type");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_vip_reservate, container, false);
        close = (TextView) view.findViewById(R.id.tv_close);
        phone = (EditText) view.findViewById(R.id.et_telephone);
        number = (EditText) view.findViewById(R.id.et_number);
        time = (TextView) view.findViewById(R.id.tv_time);
        cancel = (Button) view.findViewById(R.id.bt_cancle);
        confrim = (Button) view.findViewById(R.id.bt_confirm);
        confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PhoneUtil's answer is compared as the text "false". Any other answer counts as a
                // valid number and moves on to the emptiness check on both fields.
                if (PhoneUtil.checkNumber(phone.getText().toString()).equals("false")) {
                    ToastUtils.simpleToast(getContext(), "请正确输入手机号");
                } else {
                    if (phone.getText().toString().equals("") || number.getText().toString().equals("")) {
                        ToastUtils.simpleToast(getContext(), "请将信息填写完整");
                    } else {
                        HttpConnection.codeVerify(getContext(), phone.getText().toString(), number.getText().toString(), new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // The booking request is nested inside the verification callback,
                                // so it is sent only after the server answers "true" for the code.
                                if (s.equals("true")) {
                                    HttpConnection.VipEnjoy(getContext(), vipid, HMApplication.getInstance().getSpUtil().getUserName(), type, new OnSuccessListener<String>() {
                                        @Override
                                        public void onSuccess(String s) {
                                            if (s.equals("true")) {
                                                ToastUtils.simpleToast(getContext(), "预约成功");
                                            } else {
                                                ToastUtils.simpleToast(getContext(), "预约失败");
                                            }
                                            // Runs after either reply, so a failed booking also
                                            // closes the dialog.
                                            dismiss();
                                        }
                                    });
                                } else {
                                    ToastUtils.simpleToast(getContext(), "验证码失败");
                                }
                            }
                        });
                    }
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the confirm check, this one requires the exact text "true" before a code
                // is requested. The "0" is passed to GetCode as given.
                if (PhoneUtil.checkNumber(phone.getText().toString()).equals("true")) {
                    HttpConnection.GetCode(getContext(), phone.getText().toString(), "0", new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            if (s.equals("true")) {
                                // The countdown starts only on a "true" reply, so a failed send
                                // leaves the text clickable for an immediate retry.
                                count.start();
                                ToastUtils.simpleToast(getContext(), "发送成功");
                            }
                        }
                    });
                } else {
                    ToastUtils.simpleToast(getActivity(), "请输入正确的手机号");
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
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
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizes the window from the screen metrics; a 1080 by 1920 display gives 864 by 1280
        // pixels. This is done in onStart because the dialog and its window exist by then.
        getDialog().getWindow().setLayout(dm.widthPixels * 4 / 5, dm.heightPixels * 2 / 3);
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label and lets the user request a new code.
            time.setText("发送验证码");
            time.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is cleared again on every tick, so the view stays blocked for the whole
            // countdown.
            time.setClickable(false);
            // Integer division truncates, so 59400 ms left shows as 59.
            time.setText(millisUntilFinished / 1000 + "秒后发送");
        }

    }

    /**
     * A callback shape that carries the entered phone number and code.
     */
    public interface ConfirmListener {
        void confirm(String phone, String number);
    }

    public interface TimeListener {
        void timeControll(String phone, String type, CountDownTimer times);
    }
}
