/*
 * Lets the user pick a place by keyword and stores its city, address and coordinates for the
 * screen that opened it. Each text change asks AMap input tips for suggestions within the city
 * taken from the stored address, and fills two parallel lists of names and districts that back the
 * dropdown. Picking a suggestion derives and stores the city and the full address, then runs a POI
 * keyword search. The first hit's latitude and longitude are stored, and the activity returns to
 * the screen named by the FLAGTYPE extra. The back button and the switch-address row also route by
 * FLAGTYPE.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.custom.CustomBctionBar;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_change_address)
public class ChangeAddressActivity extends Activity implements View.OnClickListener, TextWatcher, PoiSearch.OnPoiSearchListener {
    private Context context;
    @ViewById
    AutoCompleteTextView et_search;
    @ViewById
    LinearLayout change_address;
    @ViewById
    CustomBctionBar cusbar;
    /**
     * The latest query is kept so that onPoiSearched can ignore results that belong to an earlier
     * search.
     */
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    /**
     * Reset to 0 before every search, so only the first page of results is ever requested.
     */
    int currentPage;
    PoiResult poiResult;
    /**
     * autoStringlist and citylist are parallel: index k in both describes the same tip, and k is
     * also its position in the dropdown. Each tip response replaces both lists whole.
     */
    List<String> autoStringlist = new ArrayList<>();
    List<String> citylist = new ArrayList<>();
    String city;
    //判断是哪个界面跳转过来的
    String FLAGTYPE;


    @AfterViews
    void init() {
        FLAGTYPE = getIntent().getStringExtra("FLAGTYPE");
        cusbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A FLAGTYPE other than "0" to "3" starts nothing and does not finish, so the back
                // button then leaves the user on this screen.
                if (FLAGTYPE.equals("0")) {
                    // 跳转健身课程
                    startActivity(new Intent(ChangeAddressActivity.this, FitnessCourseActivity1_.class));
                    finish();
                } else if (FLAGTYPE.equals("1")) {
                    //跳转约场馆
                    startActivity(new Intent(ChangeAddressActivity.this, VenuesCourseActivity_.class));
                    finish();
                } else if (FLAGTYPE.equals("3")) {
                    //跳转限时卖
                    startActivity(new Intent(ChangeAddressActivity.this, BuyingActivity_.class));
                    finish();
                } else if (FLAGTYPE.equals("2")) {
                    //跳转会员
                    startActivity(new Intent(ChangeAddressActivity.this, MembersEnjoyActivity_.class));
                    finish();
                }
            }
        });
        setListener();
        setActionBar();
    }

    /**
     * POI搜索
     */
    protected void doSearchQuery(String autoString) {
        // The emptiness check reads the field's text, not autoString. autoString is the picked
        // suggestion name and becomes the search keyword.
        currentPage = 0;
        if (!et_search.getText().toString().equals("")) {
            query = new PoiSearch.Query(autoString, "");
            query.setPageSize(10);
            query.setPageNum(currentPage);
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // The search runs asynchronously, and its outcome arrives in onPoiSearched through the
            // listener set just above.
            poiSearch.searchPOIAsyn();
        } else {
            ToastUtils.simpleToast(context, "请输入关键字进行搜索");
        }
    }

    private void setListener() {
        et_search.addTextChangedListener(this);
        change_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_address: //切换地址
                Intent intent = new Intent();
                // FLAGTYPE is passed on so the location screen can route back in the same way, and
                // this screen finishes so it is not left on the back stack.
                intent.setClass(this, MultyLocationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FLAGTYPE", FLAGTYPE);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    private void setActionBar() {
        cusbar.setActionBarTitle("切换地址");
        cusbar.setActionBarTitleColor(context.getResources().getColor(R.color.white));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Every keystroke creates a new Inputtips request and sets a new dropdown click listener,
     * which replaces the previous one.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String newText = et_search.getText().toString().trim();
        Inputtips inputTips = new Inputtips(this,
                new Inputtips.InputtipsListener() {
                    @Override
                    public void onGetInputtips(List<Tip> tipList, int rCode) {
                        // Only result code 0 updates the dropdown. Any other code leaves the
                        // previous suggestions and lists in place.
                        if (rCode == 0) {// 正确返回
                            List<String> listString = new ArrayList<>();
                            List<String> citylistString = new ArrayList<>();
                            if (tipList != null) {
                                for (int i = 0; i < tipList.size(); i++) {
                                    // Tips missing a name or a district are skipped from both
                                    // lists at once, so the lists stay aligned with each other and
                                    // with the adapter positions.
                                    if (tipList.get(i).getName()==null ||(tipList.get(i).getName().equals("")) || (tipList.get(i).getDistrict() == null) || (tipList.get(i).getDistrict().equals(""))) {
                                        continue;
                                    }
                                    listString.add(tipList.get(i).getName());
                                    citylistString.add(tipList.get(i).getDistrict());
                                    Log.d("tiplisttiplist", tipList.get(i).getName() + "--" + tipList.get(i).getDistrict());
                                }
                                // The lists are swapped in the same callback that sets the
                                // adapter, so a click position always indexes the data the
                                // dropdown is showing.
                                autoStringlist = listString;
                                citylist = citylistString;
                                ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.route_inputs, listString);
                                et_search.setAdapter(aAdapter);
                                aAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
        try {
            // Tips are requested only when an address is stored. The city is the text before the
            // first "-": "广州市-天河区" gives "广州市", and an address with no "-" is used whole.
            if (HMApplication.getInstance().getSpUtil().getAddress() != null) {
                inputTips.requestInputtips(newText,
                        HMApplication.getInstance().getSpUtil().getAddress().split("-")[0]);// 第一个参数表示提示关键字，第二个参数为所在城市
            }
        } catch (AMapException e) {
            // A failed request is only logged, so the dropdown keeps its previous suggestions.
            e.printStackTrace();
        }
        et_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = autoStringlist.get(position);
                String address = citylist.get(position);
                // City runs from after "省" through "市": "广东省广州市天河区" gives "广州市", and "北京市朝阳区"
                // gives "北京市". A county under a province, with no "市", is its own city:
                // "海南省陵水黎族自治县" gives "陵水黎族自治县".
                if (address.contains("省")) {
                    city = address.substring(address.indexOf("省") + 1, address.contains("市") ? address.indexOf("市") + 1 : address.length());
                } else {
                    // An address containing neither "省" nor "市" has indexOf equal to -1, so
                    // substring(0, 0) stores an empty city.
                    city = address.substring(0, address.indexOf("市") + 1);
                }
                HMApplication.getInstance().getSpUtil().setChangecity(city);
                // The stored detail address is the district followed by the place name. For
                // example, "广东省广州市天河区" and "体育中心" give "广东省广州市天河区体育中心".
                HMApplication.getInstance().getSpUtil().setChangeDetailAddress(address + name);
                doSearchQuery(autoStringlist.get(position));
            }
        });
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result is used only if its query equals the last one sent. Stale responses
                // from earlier picks fall through with no toast.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    // Only the first hit is used, and its coordinates are taken as the chosen
                    // location.
                    if (poiItems != null && poiItems.size() > 0) {
                        //此时得到该地址下的经纬度
                        PoiItem item = poiItems.get(0);
                        Double lant = item.getLatLonPoint().getLatitude();
                        Double longti = item.getLatLonPoint().getLongitude();
                        String strlant, strlongti;
                        // When the latitude is null, the coordinates already stored in the app are
                        // written back in place of new values.
                        if (lant != null) {
                            strlant = String.valueOf(lant);
                            strlongti = String.valueOf(longti);
                        } else {
                            strlant = HMApplication.getInstance().getSpUtil().getLatitude();
                            strlongti = HMApplication.getInstance().getSpUtil().getLongitude();
                        }


                        HMApplication.getInstance().getSpUtil().setChangedlantitude(strlant);
                        HMApplication.getInstance().getSpUtil().setChangedlongtitude(strlongti);
                        // The stored address is the field's current text, kept apart from the
                        // detail address stored when a suggestion was picked.
                        HMApplication.getInstance().getSpUtil().setChangeaddress(et_search.getText().toString());
                        // The routing matches the back button's, but a FLAGTYPE outside "0" to "3"
                        // leaves this screen open after the values are stored.
                        if (FLAGTYPE.equals("0")) {
                            // 跳转健身课程
                            Intent intent = new Intent(this, FitnessCourseActivity1_.class);
                            startActivity(intent);
                            finish();
                        } else if (FLAGTYPE.equals("1")) {
                            //跳转约场馆
                            Intent intent = new Intent(this, VenuesCourseActivity_.class);
                            startActivity(intent);
                            finish();
                        } else if (FLAGTYPE.equals("2")) {
                            //跳转会员
                            Intent intent = new Intent(this, MembersEnjoyActivity_.class);
                            startActivity(intent);
                            finish();
                        } else if (FLAGTYPE.equals("3")) {
                            //跳转限时卖
                            Intent intent = new Intent(this, BuyingActivity_.class);
                            startActivity(intent);
                            finish();
                        }
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                    } else {
                        ToastUtils.simpleToast(this,"无结果");
                    }
                }
            } else {
                ToastUtils.simpleToast(this, "无结果");
            }
        } else if (rCode == 27) {
            ToastUtils.simpleToast(this, "错误");
        } else if (rCode == 32) {
            ToastUtils.simpleToast(this,"关键字错误");
        } else {
            // Codes not handled above are shown to the user with their numeric value appended.
            ToastUtils.simpleToast(this, "其他错误" + rCode);
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }

    /**
     * poi没有搜索到数据，返回一些推荐城市的信息
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        // Builds one line per suggested city, with its name, city code and ad code, and shows them
        // all in a single toast.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastUtils.simpleToast(this, infomation);

    }

}
