/*
 * A dialog fragment that shows one VIP venue, passed in as a serialized VipIndex, and offers
 * navigation, a photo viewer, a phone dialer and an order button. onCreate reads the arguments,
 * and onCreateView fills the texts from them and starts two requests. activate99 decides whether
 * the order button reads as booking or buying, and VipDetail_pic fills the urls list used by the
 * photo row. A click on the order button compares its label to choose between opening
 * CustomDialogAppointDetail and calling ifGetOrder before opening VipOrderActivity_.
 */
package vc.usmaker.cn.vc.custom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.activity.GeocoderActivity;
import vc.usmaker.cn.vc.activity.VipOrderActivity_;
import vc.usmaker.cn.vc.entity.Picture;
import vc.usmaker.cn.vc.entity.VipIndex;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;
import vc.usmaker.cn.vc.viewphotoUtil.PhotoViewUtil;

public class CustomDialogVipDetail extends DialogFragment {
    LinearLayout call, navigation, ll_photo;
    TextView tv_close, shop_name, addresss, tv_context;
    Button order;
    private VipIndex vipIndex;
    String type;
    /**
     * Image addresses from the latest VipDetail_pic reply. The list is empty until that reply
     * arrives, so a tap before then shows the no-images toast.
     */
    ArrayList<String> urls = new ArrayList<>();

    /**
     * putSerializable requires VipIndex to implement Serializable. The type string is passed on
     * unchanged to the booking dialog.
     */
    public static CustomDialogVipDetail newInstance(VipIndex vipIndex, String type) {
        CustomDialogVipDetail cdal = new CustomDialogVipDetail();
        Bundle args = new Bundle();
        args.putSerializable("vipindex", vipIndex);
        args.putString("type", type);
        cdal.setArguments(args);
        return cdal;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_order, container, false);
        call = (LinearLayout) view.findViewById(R.id.ll_call);
        tv_close = (TextView) view.findViewById(R.id.tv_close);
        order = (Button) view.findViewById(R.id.bt_order);
        // The label and enabled state are set only when the activate99 reply comes back.
        order.setClickable(false);
        navigation = (LinearLayout) view.findViewById(R.id.ll_navigation);
        ll_photo = (LinearLayout) view.findViewById(R.id.ll_photo);
        shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
        addresss = (TextView) view.findViewById(R.id.tv_address);
        tv_context = (TextView) view.findViewById(R.id.tv_context);
        //激活滚动条
        tv_context.setMovementMethod(ScrollingMovementMethod.getInstance());

        // vipIndex is assigned in onCreate, which the framework calls before onCreateView, so it
        // is already set here.
        tv_context.setText(vipIndex.getDescribetion());
        shop_name.setText(vipIndex.getName());
        addresss.setText(vipIndex.getDistrict());
        HttpConnection.activate99(getActivity(), HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                // A reply of "2" selects the booking label and any other reply selects the buy
                // label. Both enable the button, and the click handler later branches on this
                // text.
                if (s.equals("2")) {
                    order.setText("立即预约");
                    order.setEnabled(true);
                } else {
                    order.setText("立即购买");
                    order.setEnabled(true);
                }
            }
        });

        HttpConnection.VipDetail_pic(getContext(), "4", vipIndex.getId_(), new OnSuccessListener<List<Picture>>() {
            @Override
            public void onSuccess(List<Picture> pictures) {
                // The list is cleared first so that a repeated reply replaces its contents instead
                // of appending to them.
                urls.clear();
                for (int i = 0; i < pictures.size(); i++) {
                    urls.add(pictures.get(i).getImg());
                }
            }
        });
        //导航
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GeocoderActivity.class);
                Bundle bundle = new Bundle();
                // The coordinates travel as strings under these keys, and the receiving activity
                // has to read the same keys as spelled here.
                bundle.putString("lanti", vipIndex.getLatitude());
                bundle.putString("longi", vipIndex.getLongitude());
                bundle.putString("name", vipIndex.getName());
                bundle.putString("address", vipIndex.getAddress());
                intent.putExtras(bundle);
                startActivity(intent);
                dismiss();
            }
        });
        //图片
        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urls.size() != 0) {
                    // Opens the viewer at the first image.
                    PhotoViewUtil.imageBrower(getContext(), 0, urls);
                } else {
                    ToastUtils.simpleToast(getContext(), "暂无图片");
                }
            }
        });
        //电话
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer and places no call.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + vipIndex.getContanct()));
                // NEW_TASK lets the dialer start in a task of its own.
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
                dismiss();
            }
        });
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the label that the activate99 reply set, not on the reply itself.
                if (order.getText().toString().equals("立即预约")) {
                    // The booking dialog is shown through the same fragment manager before this
                    // dialog is dismissed.
                    CustomDialogAppointDetail appointDialog = CustomDialogAppointDetail.newInstance(vipIndex.getId_(), type);
                    appointDialog.show(getFragmentManager(), "dialog");
                    dismiss();
                } else {
                    // The reply is not inspected: any success callback opens the order screen with
                    // switchflag "1".
                    HttpConnection.ifGetOrder(getContext(), HMApplication.getInstance().getSpUtil().getUserName(), vipIndex.getId_(), "1", new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            Intent intentbuy = new Intent();
                            intentbuy.setClass(getContext(), VipOrderActivity_.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("typeflag", vipIndex.getFlag());
                            bundle.putString("vipid", vipIndex.getId_());
                            bundle.putString("switchflag", "1");
                            intentbuy.putExtras(bundle);
                            startActivity(intentbuy);
                            dismiss();
                        }
                    });
                }
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vipIndex = (VipIndex) getArguments().getSerializable("vipindex");
        type = getArguments().getString("type");
        // A theme of 0 keeps the default dialog theme and only removes the title.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses the same four-fifths by two-thirds window size as the booking dialog, applied once
        // the dialog exists.
        getDialog().getWindow().setLayout(dm.widthPixels * 4 / 5, dm.heightPixels * 2 / 3);
    }
}
