/*
 * Shows a paged list of Buying items that comes from HttpConnection.BuyingIndex, using the city
 * and coordinates, a sport flag, a type and a timestamp taken when the fragment is created.
 * onCreate reads the arguments and the stored location. onCreateView then either binds a list
 * passed in the arguments or requests page 1 and binds that reply through setListData, which
 * builds the one QuickAdapter over buyingCourse. After that, the sport icons, swipe refresh and
 * scrolling to the bottom all send the same request and replace or append items in that adapter,
 * and pageCount tracks the next page. While the fragment is resumed, a Handler loop rebinds the
 * rows every second so the remaining-time text stays current.
 */
package vc.usmaker.cn.vc.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.activity.LimitBuyDetailActivity_;
import vc.usmaker.cn.vc.entity.Buying;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.DateUtil;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.LoadPictureUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

/**
 * The fragment is its own listener for icon clicks, list item clicks, list scrolling and swipe
 * refresh; setListener registers it for all four once the views are found.
 */
public class BuyingCourseFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument keys read back in onCreate. The passed list and its tag use the literal keys
     * "buyings" and "TYPETAG" instead.
     */
    private static final String EXTRA_FLAG = "flag";
    private static final String EXTRA_TYPE = "type";
    /**
     * Sport code sent with refresh and load-more requests. It also picks the placeholder image in
     * convert. It starts from the arguments and is overwritten by whichever sport icon is clicked.
     */
    String flag;
    ImageView iv_football;
    ImageView iv_badminton;
    ImageView iv_basketball;
    ImageView iv_billiards;
    ImageView iv_pingpong;
    ImageView iv_tennis;
    /**
     * Set by onScroll once the last row is on screen. Cleared as soon as a load-more request has
     * been sent, so one scroll to the bottom sends one request.
     */
    boolean isLastRow;
    private ListView listView;
    private ProgressBar waiting_progress;
    private SwipeRefreshLayout sr_buying_swipe;
    /**
     * Null until the first setListData call. Every network callback checks it before adding items,
     * so a reply that arrives before the adapter exists is dropped.
     */
    protected QuickAdapter quickAdapter;// Listview适配器
    /**
     * Backing list that setListData hands to the adapter. It is empty at first, filled by the
     * initial page-1 callback, or replaced in onCreate by the list passed in the arguments.
     */
    private List<Buying> buyingCourse = new ArrayList<Buying>();
    /**
     * Next page to request when loading more. Page 1 is always fetched first, so this starts at 2.
     * It is set back to 2 by setListData, onRefresh and the sport icons, and it rises as each
     * load-more request is sent, so a second request before the reply asks for the page after.
     */
    private int pageCount = 2;
    /**
     * Type code from the arguments, sent with the initial, refresh and load-more requests. The
     * value "1" also makes fl_all visible.
     */
    String type;
    /**
     * Request timestamp, formatted once in onCreate. Every page this instance asks for therefore
     * carries the same time, even when later pages are loaded minutes afterwards.
     */
    String datenow;
    /**
     * Shown only when type is "1". Otherwise it keeps the visibility set in the layout.
     */
    private LinearLayout fl_all;
    /**
     * Location fields chosen in onCreate and sent with every request.
     */
    private String city;
    private String geoLat;
    private String geoLng;
    /**
     * A non-empty value means the caller passed a ready list, so no initial request is made.
     */
    private String typetage;

    /**
     * Stores only the flag and type. With no TYPETAG set, onCreateView fetches page 1 itself.
     */
    public static BuyingCourseFragment newInstance(String mflag,
                                                   String type) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FLAG, mflag);
        bundle.putString(EXTRA_TYPE, type);
        BuyingCourseFragment mf = new BuyingCourseFragment();
        // Values go in as arguments rather than fields, so onCreate can read them again when the
        // system recreates the fragment.
        mf.setArguments(bundle);
        return mf;
    }

    /**
     * The cast needs the passed list to be a Serializable implementation such as ArrayList, or it
     * throws ClassCastException. The list goes under "buyings" and the tag under "TYPETAG".
     */
    public static BuyingCourseFragment newInstance(String mflag,
                                                   String type, List<Buying> buyings, String tagtype) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FLAG, mflag);
        bundle.putString(EXTRA_TYPE, type);
        bundle.putSerializable("buyings", (Serializable) buyings);
        bundle.putString("TYPETAG", tagtype);
        BuyingCourseFragment mf = new BuyingCourseFragment();
        mf.setArguments(bundle);
        return mf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the changed-city value is the empty string, the stored city with its latitude and
        // longitude is used. Otherwise the changed city is used with its own changed coordinates,
        // so the request never mixes one city with the other's coordinates.
        if (HMApplication.getInstance().getSpUtil().getChangecity()
                .equals("")) {
            city = HMApplication.getInstance().getSpUtil().getCity();
            geoLat = HMApplication.getInstance().getSpUtil().getLatitude();
            geoLng = HMApplication.getInstance().getSpUtil().getLongitude();
        } else {
            city = HMApplication.getInstance().getSpUtil().getChangecity();
            geoLat = HMApplication.getInstance().getSpUtil()
                    .getChangedlantitude();
            geoLng = HMApplication.getInstance().getSpUtil()
                    .getChangedlongtitude();
        }
        // getArguments() is read without a null check, so the fragment has to be created through
        // one of the newInstance methods.
        flag = getArguments().getString(EXTRA_FLAG);
        type = getArguments().getString(EXTRA_TYPE);
        Date date = new Date();
        // The pattern uses a 24-hour clock and the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        datenow = formatter.format(date);
        if (datenow == null) {
            datenow = "2015-12-21 9:45:00";
        }
        typetage = getArguments().getString("TYPETAG");

        // The unchecked cast replaces the empty initial ArrayList with whatever list object the
        // arguments hold. setListData later binds the adapter to that list.
        if (typetage != null && !typetage.equals("")) {
            buyingCourse = (List<Buying>) getArguments().getSerializable(
                    "buyings");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied against a container.
        View view = inflater.inflate(R.layout.fragment_buying_course, null);
        sr_buying_swipe = (SwipeRefreshLayout) view
                .findViewById(R.id.sr_buying_swipe);

        iv_football = (ImageView) view.findViewById(R.id.iv_football);
        waiting_progress = (ProgressBar) view
                .findViewById(R.id.waiting_progress);
        // Hidden in the initial request's callback, or at once for a passed list.
        waiting_progress.setVisibility(View.VISIBLE);
        iv_badminton = (ImageView) view.findViewById(R.id.iv_badminton);
        iv_basketball = (ImageView) view.findViewById(R.id.iv_basketball);
        iv_billiards = (ImageView) view.findViewById(R.id.iv_billiards);
        iv_pingpong = (ImageView) view.findViewById(R.id.iv_pingpong);
        iv_tennis = (ImageView) view.findViewById(R.id.iv_tennis);
        listView = (ListView) view.findViewById(R.id.lv_buyingcourse_frag);
        fl_all = (LinearLayout) view.findViewById(R.id.fl_all);
        // Listeners are attached before any data arrives. The adapter-dependent handlers either
        // check quickAdapter for null or only fire once rows exist.
        setListener();
        if ("1".equals(type)) {
            fl_all.setVisibility(View.VISIBLE);
        }
        // The football icon starts highlighted whatever flag was passed in, and the other icons
        // keep their layout images until a click runs InitColor.
        iv_football.setImageResource(R.drawable.icon_sport1);
        // A passed list is bound at once and the spinner is hidden without any network call.
        if (typetage != null && !typetage.equals("")) {
            waiting_progress.setVisibility(View.GONE);
            setListData();
        } else {
            // Page "1" of Constants.NUM_EVE_PAGE_LIMIT items. The reply is copied into
            // buyingCourse before setListData, so the adapter is created over the filled list.
            HttpConnection.BuyingIndex(getActivity(), "1", geoLat, geoLng,
                    Constants.NUM_EVE_PAGE_LIMIT, flag, type, datenow, city,
                    new OnSuccessListener<List<Buying>>() {
                        @Override
                        public void onSuccess(List<Buying> result) {
                            waiting_progress.setVisibility(View.GONE);
                            buyingCourse.clear();
                            buyingCourse.addAll(result);
                            setListData();
                        }
                    });
        }
        return view;
    }

    /**
     * Registers this fragment for the six sport icons, list item taps, swipe refresh and
     * scrolling. onCreateView calls it after all of these views are found.
     */
    private void setListener() {
        iv_football.setOnClickListener(this);
        iv_basketball.setOnClickListener(this);
        iv_billiards.setOnClickListener(this);
        iv_badminton.setOnClickListener(this);
        iv_pingpong.setOnClickListener(this);
        iv_tennis.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        sr_buying_swipe.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
    }

    /**
     * The clicked icon sets flag, so later refresh, paging and the placeholder images follow that
     * sport. InitColor puts every icon back to unselected before the chosen one is highlighted.
     * Each response replaces the list with page 1, and pageCount goes back to 2 so the next
     * load-more asks for page 2 of that sport. The response is dropped while the adapter is still
     * null, that is, before the first load has returned.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_football:
                flag = "1";
                InitColor();
                iv_football.setImageResource(R.drawable.icon_sport1);
                HttpConnection.BuyingIndex(getActivity(), "1", geoLat, geoLng,
                        Constants.NUM_EVE_PAGE_LIMIT, "1", "1", datenow, city,
                        new OnSuccessListener<List<Buying>>() {
                            @Override
                            public void onSuccess(List<Buying> result) {

                                // An empty reply shows a short "no data" toast but still clears
                                // the adapter below, so the list ends up empty.
                                if (result.size() == 0) {
                                    ToastUtils.simpleToast(getActivity(), "暂无数据");
                                }

                                // clear then addAll replaces the rows with page 1 of the chosen
                                // sport instead of appending to the old sport's rows.
                                if (quickAdapter != null) {
                                    quickAdapter.clear();
                                    quickAdapter.addAll(result);
                                }
                            }
                        });
                break;
            case R.id.iv_basketball:
                flag = "2";
                InitColor();
                iv_basketball.setImageResource(R.drawable.icon_sport2);
                HttpConnection.BuyingIndex(getActivity(), "1", geoLat, geoLng,
                        Constants.NUM_EVE_PAGE_LIMIT, "2", "1", datenow, city,
                        new OnSuccessListener<List<Buying>>() {
                            @Override
                            public void onSuccess(List<Buying> result) {

                                if (result.size() == 0) {
                                    Toast.makeText(getContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                                }
                                if (quickAdapter != null) {
                                    quickAdapter.clear();
                                    quickAdapter.addAll(result);
                                }
                            }
                        });

                break;
            case R.id.iv_badminton:
                flag = "3";
                InitColor();
                iv_badminton.setImageResource(R.drawable.icon_sport3);
                HttpConnection.BuyingIndex(getActivity(), "1", geoLat, geoLng,
                        Constants.NUM_EVE_PAGE_LIMIT, "3", "1", datenow, city,
                        new OnSuccessListener<List<Buying>>() {
                            @Override
                            public void onSuccess(List<Buying> result) {

                                if (result.size() == 0) {
                                    ToastUtils.simpleToast(getActivity(), "暂无数据");
                                }
                                if (quickAdapter != null) {
                                    quickAdapter.clear();
                                    quickAdapter.addAll(result);
                                }
                            }
                        });
                break;
            case R.id.iv_billiards:
                flag = "4";
                InitColor();
                iv_billiards.setImageResource(R.drawable.icon_sport4);
                HttpConnection.BuyingIndex(getActivity(), "1", geoLat, geoLng,
                        Constants.NUM_EVE_PAGE_LIMIT, "4", "1", datenow, city,
                        new OnSuccessListener<List<Buying>>() {
                            @Override
                            public void onSuccess(List<Buying> result) {

                                if (result.size() == 0) {
                                    ToastUtils.simpleToast(getActivity(), "暂无数据");
                                }
                                if (quickAdapter != null) {
                                    quickAdapter.clear();
                                    quickAdapter.addAll(result);
                                }
                            }
                        });

                break;
            case R.id.iv_pingpong:
                flag = "5";
                InitColor();
                iv_pingpong.setImageResource(R.drawable.icon_sport5);
                HttpConnection.BuyingIndex(getActivity(), "1", geoLat, geoLng,
                        Constants.NUM_EVE_PAGE_LIMIT, "5", "1", datenow, city,
                        new OnSuccessListener<List<Buying>>() {
                            @Override
                            public void onSuccess(List<Buying> result) {

                                if (result.size() == 0) {
                                    ToastUtils.simpleToast(getActivity(), "暂无数据");
                                }
                                if (quickAdapter != null) {
                                    quickAdapter.clear();
                                    quickAdapter.addAll(result);
                                }

                            }
                        });
                break;
            case R.id.iv_tennis:
                flag = "6";
                InitColor();
                iv_tennis.setImageResource(R.drawable.icon_sport6);
                HttpConnection.BuyingIndex(getActivity(), "1", geoLat, geoLng,
                        Constants.NUM_EVE_PAGE_LIMIT, "6", "1", datenow, city,
                        new OnSuccessListener<List<Buying>>() {
                            @Override
                            public void onSuccess(List<Buying> result) {

                                if (result.size() == 0) {
                                    ToastUtils.simpleToast(getActivity(), "暂无数据");
                                }

                                if (quickAdapter != null) {
                                    quickAdapter.clear();
                                    quickAdapter.addAll(result);
                                }

                            }
                        });

                break;

            default:
                break;
        }
        // Runs after the switch for every click, even an id no case matches. It happens before any
        // reply arrives, because the requests are asynchronous.
        pageCount = 2;
    }

    /**
     * Sets each of the six icons to its unselected drawable, the one with the doubled digit. The
     * click handler then sets the chosen icon to its single-digit drawable.
     */
    private void InitColor() {
        iv_football.setImageResource(R.drawable.icon_sport11);
        iv_basketball.setImageResource(R.drawable.icon_sport22);
        iv_badminton.setImageResource(R.drawable.icon_sport33);
        iv_billiards.setImageResource(R.drawable.icon_sport44);
        iv_pingpong.setImageResource(R.drawable.icon_sport55);
        iv_tennis.setImageResource(R.drawable.icon_sport66);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long rowId) {
        // The adapter's item at the tapped position. The list has no header view, so the position
        // maps straight onto the adapter.
        Buying buying = (Buying) quickAdapter.getItem(position);
        // The detail screen opens only while bookings are below capacity. For example, 3 appointed
        // of 10 opens it, while 10 of 10 does nothing. Both counts go through Integer.parseInt, so
        // a null or non-numeric count throws NumberFormatException.
        if (Integer.parseInt(buying.getAppointed_number()) < Integer
                .parseInt(buying.getAppoint_number())) {
            Intent intent = new Intent(getActivity(),
                    LimitBuyDetailActivity_.class);
            Bundle bundle = new Bundle();
            // The detail activity receives only the item id, under the key "id".
            bundle.putString("id", buying.getId_());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {

        // Reloads page 1 with the current flag and type, then replaces the adapter's rows in the
        // callback.
        HttpConnection.BuyingIndex(getActivity(), "1", geoLat, geoLng,
                Constants.NUM_EVE_PAGE_LIMIT, flag, type, datenow, city,
                new OnSuccessListener<List<Buying>>() {
                    @Override
                    public void onSuccess(List<Buying> result) {
                        if (quickAdapter != null) {
                            quickAdapter.clear();
                            quickAdapter.addAll(result);
                        }

                    }
                });
        // The spinner is stopped right after the request is sent, not in the callback, so it
        // disappears before the new rows arrive.
        sr_buying_swipe.setRefreshing(false);
        // Reset together with the refresh so the next load-more asks for page 2 again.
        pageCount = 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Loading starts only when the list has settled at the bottom, not during a fling.
        // pageCount++ sends the current value and then advances it. For example, with pageCount at
        // 2 the request asks for "2" and the next one will ask for "3".
        if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
            HttpConnection.BuyingIndex(getActivity(), pageCount++ + "", geoLat,
                    geoLng, Constants.NUM_EVE_PAGE_LIMIT, flag, type, datenow,
                    city, new OnSuccessListener<List<Buying>>() {
                        @Override
                        public void onSuccess(List<Buying> result) {
                            // An empty page shows the "no data" toast, but pageCount has already
                            // advanced, so a further scroll asks for the page after it.
                            if (result.size() == 0) {
                                ToastUtils.simpleToast(getActivity(), "暂无数据");
                            }
                            if (quickAdapter != null) {
                                // Appends without clearing, so pages pile up in request order.
                                quickAdapter.addAll(result);
                            }
                        }
                    });
            // Cleared right after sending, so the same idle state cannot send a second request
            // until onScroll sees the bottom again.
            isLastRow = false;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible row is the last item. For example, first 15 plus 5 visible
        // equals a total of 20. The totalItemCount > 0 test keeps an empty list from counting as
        // the bottom. This method only ever sets the flag; onScrollStateChanged clears it.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > 0)) {
            isLastRow = true;
        }
    }

    /**
     * Redraws the list every 1000 ms so the remaining-time text is refreshed. Each run posts
     * itself again; the one chain runs from onResume until onPause.
     */
    Handler timerHandler = new Handler();
    /**
     * Reposts itself through this, so removeCallbacks in onPause finds and drops the pending run.
     * notifyDataSetChanged rebinds the visible rows, which runs convert again, including the
     * DateUtil text and the picture loading.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (quickAdapter != null) quickAdapter.notifyDataSetChanged();
            timerHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // post instead of postDelayed gives one redraw at once on resume, and then one every
        // second.
        timerHandler.post(timerRunnable);
    }

    @Override
    public void onPause() {
        // Stopping the loop before super.onPause keeps the Handler from redrawing a paused
        // fragment.
        timerHandler.removeCallbacks(timerRunnable);
        super.onPause();
    }

    /**
     * Builds the adapter only on the first call, so later calls reuse it and its rows. Each call
     * sets it on the list again and sets pageCount back to 2.
     */
    void setListData() {
        if (quickAdapter == null) {
            quickAdapter = new QuickAdapter<Buying>(getActivity(),
                    R.layout.item_coursebuy_list, buyingCourse) {

                @Override
                protected void convert(BaseAdapterHelper helper, Buying buyings) {
                    // Text is filled only when both counts are present. The picture code further
                    // down runs for every row.
                    if (buyings.getAppointed_number() != null
                            && buyings.getAppoint_number() != null) {
                        // A row counts as full when appointed reaches capacity. For example, 10 of
                        // 10 takes this branch and 9 of 10 takes the other. Each branch fills its
                        // own set of text views and empties the other set, so recycled row views
                        // don't keep text from a row of the other kind.
                        if (Integer.parseInt(buyings.getAppointed_number()) >= Integer
                                .parseInt(buyings.getAppoint_number())) {
                            ((TextView) helper.getView(R.id.tv_fullpeople))
                                    .setShadowLayer(8, 8, 5, Color.BLACK);
                            ((TextView) helper
                                    .getView(R.id.tv_appoint_number_full))
                                    .setShadowLayer(8, 8, 5, Color.BLACK);
                            ((TextView) helper
                                    .getView(R.id.tv_appointed_number_full))
                                    .setShadowLayer(8, 8, 5, Color.BLACK);
                            // The full layout shows the "full" notice, the booked/capacity counts
                            // and the venue name, and it blanks price, address, currency, the
                            // normal counts and the remaining time.
                            helper.setText(R.id.tv_fullpeople, "人员已满，场馆已经关闭")
                                    .setText(
                                            R.id.tv_appoint_number_full,
                                            "已预约"
                                                    + buyings
                                                    .getAppointed_number())
                                    .setText(R.id.tv_appointed_number_full,
                                            "/" + buyings.getAppoint_number()
                                                    + "人").setText(R.id.tv_venuesname, buyings.getName())
                                    .setText(R.id.tv_price, "")
                                    .setText(R.id.tv_address, "")//地址
                                    .setText(R.id.tv_yuan, "")//元
                                    .setText(R.id.tv_appoint_number, "")
                                    .setText(R.id.tv_appointed_number, "")
                                    .setText(R.id.tv_lefttime, "");
                        } else {
                            ((TextView) helper.getView(R.id.tv_price))
                                    .setShadowLayer(8, 8, 5, Color.BLACK);
                            ((TextView) helper.getView(R.id.tv_yuan))
                                    .setShadowLayer(8, 8, 5, Color.BLACK);
                            ((TextView) helper.getView(R.id.tv_appoint_number))
                                    .setShadowLayer(8, 8, 5, Color.BLACK);
                            ((TextView) helper
                                    .getView(R.id.tv_appointed_number))
                                    .setShadowLayer(8, 8, 5, Color.BLACK);

                            // The open layout shows price, counts and the currency label, blanks
                            // the full-layout views and clears the remaining time before it is
                            // filled below.
                            helper.setText(R.id.tv_price, buyings.getPrice())
                                    .setText(R.id.tv_address,
                                            buyings.getAddress())
                                    .setText(
                                            R.id.tv_appoint_number,
                                            "已预约"
                                                    + buyings
                                                    .getAppointed_number())
                                    .setText(R.id.tv_appointed_number,
                                            "/" + buyings.getAppoint_number()
                                                    + "人")
                                    .setText(R.id.tv_address, buyings.getName())//场馆名称
                                    .setText(R.id.tv_fullpeople, "")
                                    .setText(R.id.tv_appoint_number_full, "")
                                    .setText(R.id.tv_appointed_number_full, "")
                                    .setText(R.id.tv_yuan, "元")
                                    .setText(R.id.tv_venuesname, "")
                                    .setText(R.id.tv_lefttime, "");
                            // The remaining-time label, emptied above, is filled only when DateUtil
                            // does not report "out of date". getDateCha is evaluated twice.
                            if (!DateUtil.getDateCha(buyings.getExpire_time())
                                    .equals("out of date"))
                                helper.setText(
                                        R.id.tv_lefttime,
                                        "剩余"
                                                + DateUtil.getDateCha(buyings
                                                .getExpire_time()));
                        }
                    }
                    // 图片
                    if (buyings.getImg_cover() != null
                            && !buyings.getImg_cover().equals("")) {
                        // A non-empty cover URL is loaded with bg_vip_item passed for both
                        // drawable arguments.
                        LoadPictureUtil.newInstance().loadpicture(getActivity(),
                                helper, R.id.iv_coursebuy_bg,
                                buyings.getImg_cover(), R.drawable.bg_vip_item,
                                R.drawable.bg_vip_item);
                    } else {
                        // Without a cover, the type image is loaded, and the drawable passed is
                        // picked from the fragment's current flag, not from the item itself. Flags
                        // "1" to "8" each have their own drawable, and any other value falls to
                        // the last branch. Because flag is read at bind time, rows bound after a
                        // sport click use the new sport's drawable.
                        if (flag.equals("1")) {
                            LoadPictureUtil.newInstance().loadpicture(
                                    getActivity(), helper,
                                    R.id.iv_coursebuy_bg,
                                    buyings.getType_img_cover(), R.mipmap.zuqiu,
                                    R.mipmap.zuqiu);
                        } else if (flag.equals("2")) {
                            LoadPictureUtil.newInstance().loadpicture(
                                    getActivity(), helper,
                                    R.id.iv_coursebuy_bg,
                                    buyings.getType_img_cover(), R.mipmap.laqiu,
                                    R.mipmap.laqiu);
                        } else if (flag.equals("3")) {
                            LoadPictureUtil.newInstance().loadpicture(
                                    getActivity(), helper,
                                    R.id.iv_coursebuy_bg,
                                    buyings.getType_img_cover(),
                                    R.mipmap.yumaoqiu, R.mipmap.yumaoqiu);
                        } else if (flag.equals("5")) {
                            LoadPictureUtil.newInstance()
                                    .loadpicture(
                                            getActivity(),
                                            helper,
                                            R.id.iv_coursebuy_bg,
                                            buyings.getType_img_cover(),
                                            R.mipmap.pingpangqiu,
                                            R.mipmap.pingpangqiu);
                        } else if (flag.equals("6")) {
                            LoadPictureUtil.newInstance().loadpicture(
                                    getActivity(), helper,
                                    R.id.iv_coursebuy_bg,
                                    buyings.getType_img_cover(),
                                    R.mipmap.wangqiu, R.mipmap.wangqiu);
                        } else if (flag.equals("4")) {
                            LoadPictureUtil.newInstance().loadpicture(
                                    getActivity(), helper,
                                    R.id.iv_coursebuy_bg,
                                    buyings.getType_img_cover(),
                                    R.drawable.taiqiu, R.drawable.taiqiu);
                        } else if (flag.equals("7")) {
                            LoadPictureUtil.newInstance().loadpicture(
                                    getActivity(), helper,
                                    R.id.iv_coursebuy_bg,
                                    buyings.getType_img_cover(),
                                    R.mipmap.sijiaoke, R.mipmap.sijiaoke);
                        } else if (flag.equals("8")) {
                            LoadPictureUtil.newInstance().loadpicture(
                                    getActivity(), helper,
                                    R.id.iv_coursebuy_bg,
                                    buyings.getType_img_cover(),
                                    R.mipmap.shangcheng, R.mipmap.shangcheng);

                        } else {
                            // Fallback drawable for a flag outside "1" to "8".
                            LoadPictureUtil.newInstance().loadpicture(
                                    getActivity(), helper,
                                    R.id.iv_coursebuy_bg,
                                    buyings.getType_img_cover(),
                                    R.mipmap.qianggou, R.mipmap.qianggou);

                        }

                    }
                }
            };
        }

        // Runs on every call, even when the adapter already existed, so the list is reattached and
        // scrolled back to its top.
        listView.setAdapter(quickAdapter);
        pageCount = 2;
    }

}
