/*
 * Shows a pull-to-refresh list of venues. The list is either handed in through the arguments, when
 * a non-empty type tag is given, or fetched from the server page by page for the current location
 * and city. onCreate settles the location and reads the arguments. onCreateView then either shows
 * the passed list or requests page "1". onRefresh reloads page 1 into the adapter. The two scroll
 * callbacks share isLastRow: onScroll raises it at the bottom, and onScrollStateChanged spends it
 * on one request for page pageCount once scrolling stops.
 */
package vc.usmaker.cn.vc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.activity.VenueDetailActivity_;
import vc.usmaker.cn.vc.entity.Venues;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.LoadPictureUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

public class VenuesNearbyFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener ,AbsListView.OnScrollListener{
    private static final String EXTRA_FLAG = "flag";
    ListView listView;
    private SwipeRefreshLayout mSwipeLayout;
    protected QuickAdapter quickAdapter;
    private Context context;
    private ProgressBar waiting_progress;
    private String lantitude;
    private String longtitude;
    private String city;
    /**
     * The next page number to ask for. It starts at 2 because page "1" is what the first load and
     * every refresh request, and setListData and onRefresh put it back to 2.
     */
    private int pageCount=2;
    /**
     * Raised by onScroll when the last row is on screen, and lowered only after
     * onScrollStateChanged has sent a next-page request.
     */
    boolean isLastRow;
    String flag = "";
    /**
     * When non-empty, the list passed as "gyms" is shown instead of loading from the network. It
     * is null when the one-argument newInstance was used, since no "TYPETAG" key is then stored.
     */
    private String typetage="";
    /**
     * The adapter is built on this list. The first network load fills it before setListData runs.
     */
    private List<Venues> allvenues=new ArrayList<>();
    public static VenuesNearbyFragment newInstance(String flag) {
        Bundle args = new Bundle();
        args.putString(EXTRA_FLAG, flag);
        VenuesNearbyFragment fragment = new VenuesNearbyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static VenuesNearbyFragment newInstance(String flag, String typetage,List<Venues> venuesList) {
        Bundle args = new Bundle();
        args.putString(EXTRA_FLAG, flag);
        // The cast needs a list type that implements Serializable, such as ArrayList, or it throws
        // ClassCastException.
        args.putSerializable("gyms",(Serializable) venuesList);
        args.putString("TYPETAG",typetage);
        VenuesNearbyFragment fragment = new VenuesNearbyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty changed city takes over all three values together, so the city, latitude and
        // longitude sent in every request belong to the same place.
        if(HMApplication.getInstance().getSpUtil().getChangecity().equals("")){
            city=HMApplication.getInstance().getSpUtil().getCity();
            lantitude=HMApplication.getInstance().getSpUtil().getLatitude();
            longtitude=HMApplication.getInstance().getSpUtil().getLongitude();
        }else{
            city=HMApplication.getInstance().getSpUtil().getChangecity();
            lantitude=HMApplication.getInstance().getSpUtil().getChangedlantitude();
            longtitude=HMApplication.getInstance().getSpUtil().getChangedlongtitude();
        }
        // Arguments are read without a check, so the fragment must be created through one of the
        // newInstance factories.
        flag = getArguments().getString(EXTRA_FLAG);
        typetage = getArguments().getString("TYPETAG");
        if(typetage!=null&&!typetage.equals("")){
            allvenues= (List<Venues>) getArguments().getSerializable("gyms");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_venues_nearby, null);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.setOnRefreshListener(this);
        listView = (ListView) view.findViewById(R.id.lv_venusnearby_frag);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        context = getActivity();
        waiting_progress = (ProgressBar) view.findViewById(R.id.waiting_progress);
        waiting_progress.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);
        if(typetage!=null&&!typetage.equals("")){
            waiting_progress.setVisibility(View.GONE);
            setListData();
        }else {
            // The reply to page "1" replaces allvenues before setListData builds the adapter on
            // it.
            HttpConnection.OrderOfVenues(context, flag + "", lantitude, longtitude, "1", Constants.NUM_EVE_PAGE_LIMIT, city, new OnSuccessListener<List<Venues>>() {
                @Override
                public void onSuccess(List<Venues> response) {
                    waiting_progress.setVisibility(View.GONE);
                    allvenues.clear();
                    allvenues.addAll(response);
                    setListData();
                }
            });
        }
        return view;
    }






    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getActivity(), VenueDetailActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putString("gymid", ((Venues) (quickAdapter.getItem(position))).getId_());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The reply replaces the adapter contents with page 1. If no adapter has been built yet,
        // the reply is dropped.
        HttpConnection.OrderOfVenues(context, flag + "", lantitude, longtitude, "1", Constants.NUM_EVE_PAGE_LIMIT, city, new OnSuccessListener<List<Venues>>() {
            @Override
            public void onSuccess(List<Venues> response) {
                if(quickAdapter!=null) {
                    quickAdapter.clear();
                    quickAdapter.addAll(response);
                }

            }
        });
        // The spinner stops and the page resets as soon as the request is sent, so the next
        // bottom-of-list load asks for page 2 after the refreshed first page.
        mSwipeLayout.setRefreshing(false);
        pageCount=2;
    }

    /**
     * Chooses, in TestPic, between a fixed local drawable and the given image path.
     */
    boolean ifDebug = true;


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //若已滚动到最后一行且滚动停止，则加载下一页
        if (isLastRow && scrollState == SCROLL_STATE_IDLE ) {
            // The page advances as it is asked for, so a second arrival at the bottom before the
            // reply asks for the next page. A page with no items still advances it.
            HttpConnection.OrderOfVenues(context, flag + "", lantitude, longtitude, pageCount++ + "", Constants.NUM_EVE_PAGE_LIMIT, city, new OnSuccessListener<List<Venues>>() {
                @Override
                public void onSuccess(List<Venues> response) {
                    // An empty page shows a "no more data" toast, and adding it to the adapter
                    // changes nothing.
                    if(response.size()==0){
                        ToastUtils.simpleToast(getContext(),"暂无更多数据");
                    }
                    if(quickAdapter!=null) {
                        quickAdapter.addAll(response);
                    }
                }
            });
            // Lowering the flag keeps a later idle state from requesting again until onScroll sees
            // the bottom anew.
            isLastRow = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With firstVisibleItem 3, visibleItemCount 7 and totalItemCount 10, 3+7 equals 10, so the
        // flag is set. The totalItemCount > 0 test keeps an empty list from counting as being at
        // the bottom.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            isLastRow = true;
        }
    }

    /**
     * 设置数据
     */
    void setListData() {
        // The adapter is built only once. Later calls just attach it to the list again.
        if (quickAdapter == null) {

            quickAdapter = new QuickAdapter<Venues>(getActivity(), R.layout.item_venues_list, allvenues) {
                @Override
                protected void convert(BaseAdapterHelper helper, Venues data) {
                    // "0" is shown when the venue has no distance. A distance of "2500" is divided
                    // by 1000 to 2.5 and formatted as "2.50". A value that is not a number makes
                    // parseDouble throw NumberFormatException.
                    String distance="0";
                    if(data.getDistance()!=null){
                        DecimalFormat df = new DecimalFormat("0.00");
                        distance = df.format(Double.parseDouble(data.getDistance())/1000);
                    }
                    TextView namevenues= (TextView) helper.getView(R.id.tv_name_venues);
                    // Opaque black shadow with blur radius 8 and offset (8, 5), so the light text
                    // stays readable over the cover image.
                    namevenues.setShadowLayer(8,8,5,0xff000000);
                    TextView tv_distance_venues= (TextView) helper.getView(R.id.tv_distance_venues);
                    tv_distance_venues.setShadowLayer(8,8,5,0xff000000);
                    helper.setText(R.id.tv_name_venues, data.getName()).setText(R.id.tv_address_venues, data.getAddress()).setText(R.id.tv_distance_venues, "距离" + distance + "公里");
                    LoadPictureUtil.newInstance().loadpicture(getActivity(), helper, R.id.iv_back_venus, data.getImg_cover(), R.drawable.bg_venues_detail, R.drawable.bg_venues_detail);
                }
            };
        }
        listView.setAdapter(quickAdapter);
        pageCount=2;
    }

    void TestPic(BaseAdapterHelper helper, String path) {//测试图片加载
        // While ifDebug is true, the path argument is ignored and the local img_big drawable is
        // loaded instead.
        if (ifDebug)
            helper.setImageBuilder(R.id.iv_back_venus, Picasso.with(getActivity()).load(R.drawable.img_big));
        else
            helper.setImageBuilder(R.id.iv_back_venus, Picasso.with(getActivity()).load(path).error(R.drawable.bg_vip_item).placeholder(R.drawable.bg_vip_item));
    }
}
