/*
 * Shows a paged list of VIP entries in a ListView, with pull-to-refresh and loading of more pages
 * while scrolling. onCreate reads the arguments set by one of the two factories. onCreateView then
 * either shows a list the caller handed in or fetches page 1 through HttpConnection, after which
 * setListData builds the single QuickAdapter. A refresh fetches page 1 again and replaces the
 * rows, while onScroll and onScrollStateChanged together append the page held in pageCount once
 * scrolling stops at the bottom. Tapping a row opens a detail dialog for that entry.
 */
package vc.usmaker.cn.vc.fragment;

import android.content.Context;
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

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.custom.CustomDialogVipDetail;
import vc.usmaker.cn.vc.entity.VipIndex;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.LoadPictureUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

/**
 * 全部vip列表集合
 */
public class VipAllFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,SwipeRefreshLayout.OnRefreshListener {

    private ListView listView;

    private static final String EXTRA_TYPE = "type";
    /**
     * Every IndexOfVip request in this class passes type and flag unchanged.
     */
    String type;
    private static final String EXTRA_FLAG = "flag";
    String flag;
    /**
     * A non-empty value means the caller supplied the list, so no first-page request is made.
     */
    private String typetage="";
    private Context context;

    /**
     * The city and the two coordinates are chosen once in onCreate and sent with every request.
     */
    private String city;
    String lantitude;
    String lontitude;
    /**
     * Page 1 comes from onCreateView and onRefresh, so scroll loading starts at page 2. The
     * counter moves on as each page is asked for.
     */
    private int pageCount = 2;
    /**
     * onScroll sets this when the last row becomes visible, and it is cleared after a load-more
     * request.
     */
    boolean isLastRow;
    private ProgressBar waiting_progress;

    /**
     * Factory for a fragment that fetches its own list; without a TYPETAG argument, typetage
     * becomes null in onCreate.
     */
    public static VipAllFragment newInstance(String type, String flag) {
        VipAllFragment vipAllFragment = new VipAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TYPE, type);
        bundle.putString(EXTRA_FLAG, flag);
        vipAllFragment.setArguments(bundle);

        return vipAllFragment;
    }

    private List<VipIndex> vipIndexList = new ArrayList<>();
    protected QuickAdapter quickAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Factory for a fragment that shows the given entries without a first request. The list is
     * cast to Serializable, so the caller must pass a list type that implements it.
     */
    public static VipAllFragment newInstance(String type, String flag, String tagtype, List<VipIndex> vipIndexes) {
        VipAllFragment vipAllFragment = new VipAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TYPE, type);
        bundle.putSerializable("vips", (Serializable)vipIndexes);
        bundle.putString("TYPETAG", tagtype);
        bundle.putString(EXTRA_FLAG, flag);
        vipAllFragment.setArguments(bundle);
        return vipAllFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty changed city takes precedence, together with its own coordinates. Otherwise
        // the stored located city and its coordinates are used.
        if(HMApplication.getInstance().getSpUtil().getChangecity().equals("")){
            city = HMApplication.getInstance().getSpUtil().getCity();
            lantitude = HMApplication.getInstance().getSpUtil().getLatitude();
            lontitude= HMApplication.getInstance().getSpUtil().getLongitude();
        }else{
            city = HMApplication.getInstance().getSpUtil().getChangecity();
            lantitude = HMApplication.getInstance().getSpUtil().getChangedlantitude();
            lontitude= HMApplication.getInstance().getSpUtil().getChangedlongtitude();
        }

        type = getArguments().getString(EXTRA_TYPE);
        flag = getArguments().getString(EXTRA_FLAG);
        typetage = getArguments().getString("TYPETAG");
        // The supplied list replaces the empty default only under the same non-empty TYPETAG test
        // that onCreateView uses to skip fetching.
        if(typetage!=null&&!typetage.equals("")){
            vipIndexList= (List<VipIndex>) getArguments().getSerializable("vips");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_all, null);
        listView = (ListView) view.findViewById(R.id.lv_vipall_frag);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.vip_swipe);
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        context=getActivity();

        waiting_progress = (ProgressBar)view.findViewById(R.id.waiting_progress);
        // The spinner stays visible until the first page arrives; with a supplied list it is
        // hidden at once.
        waiting_progress.setVisibility(View.VISIBLE);
        if(typetage!=null&&!typetage.equals("")){
            waiting_progress.setVisibility(View.GONE);
            setListData();
            return view;
        }
        // Asks for page 1 using the page size from Constants. The callback refills vipIndexList,
        // the list that setListData hands to a new adapter, before calling setListData.
        HttpConnection.IndexOfVip(context, lantitude, lontitude, type,
                Constants.NUM_EVE_PAGE_LIMIT + "","1", city,flag, new OnSuccessListener<List<VipIndex>>() {
            @Override
            public void onSuccess(List<VipIndex> result) {
                waiting_progress.setVisibility(View.GONE);
                vipIndexList.clear();
                vipIndexList.addAll(result);
                setListData();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CustomDialogVipDetail dialog_vip_detail = CustomDialogVipDetail.newInstance((VipIndex) quickAdapter.getItem(position), "4");
        dialog_vip_detail.show(getFragmentManager(), "mydialog");
    }

    @Override
    public void onRefresh() {
        // Fetches page 1 again and swaps in its rows. If no adapter has been built yet, the
        // response is ignored.
        HttpConnection.IndexOfVip(context, lantitude, lontitude, type,
                Constants.NUM_EVE_PAGE_LIMIT + "","1", city,flag, new OnSuccessListener<List<VipIndex>>() {
            @Override
            public void onSuccess(List<VipIndex> result) {
                if (quickAdapter != null) {
                    quickAdapter.clear();
                    quickAdapter.addAll(result);
                }
            }
        });
        // The spinner stops right away rather than in the callback. pageCount goes back to 2 so
        // that the next load-more asks for the page after the refreshed one.
        swipeRefreshLayout.setRefreshing(false);
        pageCount = 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when the bottom was reached and the list has come to rest, so a fling past
        // the end sends one request instead of one per scroll callback.
        if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The page number is read and then incremented, so with pageCount at 2 this asks for
            // page 2 and leaves 3 for the next stop.
            HttpConnection.IndexOfVip(context, lantitude, lontitude, type,
                    Constants.NUM_EVE_PAGE_LIMIT + "", pageCount++ + "", city,flag, new OnSuccessListener<List<VipIndex>>() {
                @Override
                public void onSuccess(List<VipIndex> result) {
                    // pageCount rose when this page was asked for, even if it comes back empty,
                    // so each later stop at the end asks for the next page number.
                    if(result.size()==0){
                       ToastUtils.simpleToast(getActivity(),"暂无更多数据");
                   }
                    if (quickAdapter != null) {
                        quickAdapter.addAll(result);
                    }
                }
            });
            // Cleared at once, so a later idle state with no new scroll to the end sends no
            // further request.
            isLastRow = false;
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This holds when the last visible row is the adapter's last item. The totalItemCount
        // check matters because an empty list gives 0 + 0 == 0, which would otherwise count as
        // reaching the end.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            isLastRow = true;

        }
    }

    /**
     * Builds the adapter only on the first call, so later calls reuse the same instance. Each call
     * reattaches it to the list view and restarts paging at 2.
     */
    void setListData(){
        if(quickAdapter==null){
            quickAdapter=new QuickAdapter <VipIndex>(getActivity(),R.layout.item_vip_list,vipIndexList) {
                @Override
                protected void convert(BaseAdapterHelper helper, VipIndex item) {
                    // Uses the same conversion from metres to kilometres as VipAdapter, so "2500"
                    // shows as "2.50".
                    String dis = "0";
                    if(item.getDistance()!=null){
                        DecimalFormat df = new DecimalFormat("0.00");
                        dis = df.format(Double.parseDouble(item.getDistance())/1000);
                    }
                    ((TextView)helper.getView(R.id.tv_name_vip)).setShadowLayer(8f,8f,5f,0xff000000);
                    ((TextView)helper.getView(R.id.tv_distance_vip)).setShadowLayer(8f,8f,5f,0xff000000);
                    helper.setText(R.id.tv_name_vip,item.getName())
                            .setText(R.id.tv_address_vip,item.getAddress())
                            .setText(R.id.tv_distance_vip,"距离"+dis+"公里");
                    // The entry's flag picks the placeholder and error image for the cover. With a
                    // flag other than "1", "2" or "3", no image load starts for that row.
                    if(item.getFlag().equals("1")){
                        LoadPictureUtil.newInstance().loadpicture(getActivity(),helper,R.id.iv_back_vip,item.getImg_cover(),R.mipmap.meijia,R.mipmap.meijia);
                    }else if(item.getFlag().equals("2")){
                        LoadPictureUtil.newInstance().loadpicture(getActivity(),helper,R.id.iv_back_vip,item.getImg_cover(),R.mipmap.meifa,R.mipmap.meifa);
                    }else if(item.getFlag().equals("3")){
                        LoadPictureUtil.newInstance().loadpicture(getActivity(),helper,R.id.iv_back_vip,item.getImg_cover(),R.mipmap.hanzheng,R.mipmap.hanzheng);
                    }
                }
            };
        }
        // Attaching the adapter here covers both paths, the supplied list and the first fetched
        // page.
        listView.setAdapter(quickAdapter);
        pageCount = 2;
    }
}
