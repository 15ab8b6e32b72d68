/*
 * A dialog for filtering courses by district, start and end time, and venue type, which then
 * launches SelectCourseActivity_. Districts for the stored city are fetched over HTTP and shown in
 * a drop-down popup. Venue types are fetched into a grid inside a separate Dialog. Times come from
 * a 24-hour TimePickerDialog and are written as HH:mm. onCreate loads the stored coordinates with
 * defaults. The confirm button checks every field in a fixed order, then combines today's date,
 * the times, the city, district, type and coordinates into the launch bundle.
 */
package vc.usmaker.cn.vc.custom;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.activity.SelectCourseActivity_;
import vc.usmaker.cn.vc.entity.District;
import vc.usmaker.cn.vc.entity.GoodType;
import vc.usmaker.cn.vc.http.OnLoginListener;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.DateUtil;
import vc.usmaker.cn.vc.utils.DensityUtil;
import vc.usmaker.cn.vc.utils.HttpConnection;

/**
 * 课程筛选弹窗
 */
public class FilterCourseDialog extends DialogFragment
{
    /**
     * Views filled in by onCreateView; the click handlers read their displayed text at confirm
     * time.
     */
    TextView start_time, end_time, address, confrim, close, type;
    TextView tv_back;
    /**
     * Adapter built on the first successful type load and reused afterwards, so later loads keep
     * the first list of types.
     */
    QuickAdapter gridQuick = null;
    String getaddress;
    /**
     * The type-picker Dialog; it is replaced on each tap of the type field, and grid item clicks
     * read this field when clicked.
     */
    Dialog dialog;
    /**
     * Coordinates kept as strings, loaded in onCreate and passed unchanged to the launched
     * activity.
     */
    String geoLng, geoLat;


    /**
     * Sets an empty argument bundle; nothing is read from it.
     */
    public static FilterCourseDialog newInstance()
    {
        FilterCourseDialog dialog = new FilterCourseDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_select_venues, container, false);
        close = (TextView) rootView.findViewById(R.id.tv_close);
        address = (TextView) rootView.findViewById(R.id.tv_address);
        start_time = (TextView) rootView.findViewById(R.id.tv_start_time);
        end_time = (TextView) rootView.findViewById(R.id.tv_end_time);
        type = (TextView) rootView.findViewById(R.id.tv_venues_type);
        confrim = (Button) rootView.findViewById(R.id.bt_confirm);

        //点击获取地址
        address.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Blocks repeated taps while the district request is in flight; every callback of
                // pickDistrict re-enables the view.
                address.setClickable(false);
                pickDistrict(address);
            }
        });

        //选择场馆类型
        type.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A fresh Dialog is built on every tap, so each tap shows a new picker window.
                dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_selecttype);
                tv_back = (TextView) dialog.findViewById(R.id.tv_back);
                final GridView gridView = (GridView) dialog.findViewById(R.id.grid_type);
                // The request is asynchronous, so the grid is filled in the callback, possibly
                // after the dialog below is already showing.
                HttpConnection.getGoodType(getContext(), "2", new OnSuccessListener<List<GoodType>>()
                {
                    @Override
                    public void onSuccess(List<GoodType> goodTypes)
                    {
                        if (gridQuick == null)
                        {
                            gridQuick = new QuickAdapter<GoodType>(getContext(), R.layout.item_gymtype, goodTypes)
                            {

                                @Override
                                protected void convert(BaseAdapterHelper helper, final GoodType item)
                                {
                                    helper.setText(R.id.tv_name, item.getName());
                                    helper.setOnClickListener(R.id.tv_name, new View.OnClickListener()
                                    {

                                        @Override
                                        public void onClick(View v)
                                        {
                                            type.setText(item.getName());
                                            // Closes whichever picker Dialog the field holds at
                                            // click time, which is the most recently opened one.
                                            dialog.dismiss();
                                        }
                                    });
                                }


                            };

                        }
                        gridView.setAdapter(gridQuick);

                    }
                });

                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // An alpha of 0.9 makes the picker window slightly translucent.
                lp.alpha = 0.9f;
                window.setAttributes(lp);
                dialog.show();


                // The back view was looked up before show(), so its listener can be attached here.
                tv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


            }
        });

        //点击选择开始时间
        start_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectTime(start_time);
            }
        });

        end_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectTime(end_time);
            }
        });

        confrim.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in a fixed order: district, both times, time order, then type; the
                // first failure shows a toast and returns.
                if(address.getText().equals("")){
                    Toast.makeText(getActivity(),"请选择地区",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(start_time.getText().equals("")||end_time.getText().equals("")){
                    Toast.makeText(getActivity(),"请选择时间",Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                   // A comparison result of zero or more counts as the end not being after the
                   // start, e.g. "10:00" to "09:30" or equal times; if DateCompare throws, the
                   // trace is printed and validation continues.
                   if(DateUtil.DateCompare(start_time.getText().toString(),end_time.getText().toString(),"HH:mm")>=0 ){
                       Toast.makeText(getActivity(),"结束时间必须晚于开始时间",Toast.LENGTH_SHORT).show();
                       return;
                   }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(type.getText().equals("")){
                    Toast.makeText(getActivity(),"请选择场馆类型",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The chosen times carry no date, so today's date is prefixed, giving e.g.
                // "yyyy-MM-dd 09:05:00" from "09:05".
                SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
                String datestr=dateFormat.format(new Date());
                Intent i = new Intent(getActivity(), SelectCourseActivity_.class);
                Bundle bundle = new Bundle();
                // The city part is everything before the first "-" of the stored address, read
                // again here. A stored "A-B" with district "C" picked gives "A,C".
                bundle.putString("address",HMApplication.getInstance().getSpUtil().getAddress().split("-")[0]+","+address.getText().toString());
                bundle.putString("starttime",datestr+" "+start_time.getText().toString()+":00");
                bundle.putString("endtime",datestr+" "+end_time.getText().toString()+":00");
                bundle.putString("type", type.getText().toString());
                // These key spellings must match what the receiving activity reads from the
                // bundle.
                bundle.putString("longtitude",geoLng);
                bundle.putString("lantitude",geoLat);
                i.putExtras(bundle);
                startActivity(i);
                // The filter dialog closes once the result activity has been launched.
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar; the theme argument 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        geoLat = HMApplication.getInstance().getSpUtil().getLatitude();
        geoLng = HMApplication.getInstance().getSpUtil().getLongitude();
        getaddress = HMApplication.getInstance().getSpUtil().getAddress();
        // Latitude and longitude each get their own fallback.
        if (geoLat == null)
        {
            // Fallback used when no latitude is stored.
            geoLat = "34.0";
        }
        if (geoLng == null)
        {
            // Fallback used when no longitude is stored.
            geoLng = "117.0";
        } else if (address == null)
        {
            getaddress = "济南市-历下区";
        }

    }

    @Override
    public void onStart()
    {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sized in onStart because the dialog window exists by then. A 1080x1920 screen gives
        // 6*1080/7 = 925 by 2*1920/3 = 1280 pixels.
        getDialog().getWindow().setLayout(6 * dm.widthPixels / 7, 2 * dm.heightPixels / 3);
    }

    //加载当前城市的地区列表并弹出选择
    public void pickDistrict(View v)
    {
        // Requests the districts of the city before the first "-" in the stored address; the
        // passed view is not used.
        HttpConnection.GetAllPlace(getActivity(), HMApplication.getInstance().getSpUtil().getAddress().split("-")[0], new OnLoginListener<List<District>>()
        {
            @Override
            public void onSuccess(final List<District> districts)
            {
                address.setClickable(true);
                // The popup shows the names from allDistrict in the same order as districts.
                CustomPopupWindow customPopupWindow = new CustomPopupWindow(getActivity(), allDistrict(districts), new CustomPopupWindow.OnCustomPopupWindowItemClickListener()
                {
                    @Override
                    public void onItemClick(PopupWindow popupWindow, AdapterView<?> parent, View view, int position, long id)
                    {
                        // Works because allDistrict keeps list order, so position indexes the same
                        // District.
                        address.setText("" + districts.get(position).getName());
                        popupWindow.dismiss();
                    }
                });
                PopupWindow popupWindow = customPopupWindow.builder();
                popupWindow.setOutsideTouchable(true);
                // Width and drop offset are converted from dp so the popup scales with screen
                // density.
                popupWindow.setWidth(DensityUtil.dip2px(getActivity(), 220));
                popupWindow.showAsDropDown(address, 0, DensityUtil.dip2px(getActivity(), 9));

            }

            @Override
            public void onFailer(String t)
            {
                address.setClickable(true);
            }

            @Override
            public void onError(String t)
            {
                address.setClickable(true);
            }
        });

    }

    //返回地区名称列表
    LinkedList<String> allDistrict(List<District> list)
    {
        // Keeps input order; an empty list yields an empty name list.
        LinkedList<String> names = new LinkedList<String>();
        for (District district : list)
        {
            names.add(district.getName());
        }
        return names;
    }

    private void selectTime(final TextView et)
    {
        Calendar c = Calendar.getInstance();
        // The picker opens at the current hour and minute in 24-hour mode.
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute)
            {
                String strhour, strmin;
                // Pads hour and minute to two digits, e.g. 7 and 5 become "07:05", matching the
                // HH:mm pattern used when validating.
                if (hourOfDay < 10)
                {
                    strhour = "0" + hourOfDay;
                } else
                {
                    strhour = hourOfDay + "";
                }

                if (minute < 10)
                {
                    strmin = "0" + minute;
                } else
                {
                    strmin = minute + "";
                }
                et.setText("" + strhour + ":" + strmin);
            }
        }, mHour, mMinute, true).show();
    }


    //回调得到场馆类型
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, and the returned venue type is just logged; the visible
        // type comes from the grid picker.
        if (requestCode == 1)
        {
            String type = data.getExtras().getString("venuesType");
            Log.d("type", type);

        }
    }
}
