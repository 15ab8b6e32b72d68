/*
 * Lists the collected items for the user name stored in the app's SpUtil, and lets each be opened,
 * checked or deleted. onCreate keeps the context, init wires the click listeners after view
 * injection, and showCollectionList fetches the list on a background thread; its callback builds
 * quickAdapter, whose convert binds each row. The visibility of rigth_button doubles as the mode:
 * while it is GONE the bottom bar ll_button shows and a row tap toggles its isChecked, otherwise a
 * tap opens a detail screen. Check state lives in each Collections item, and timerRunnable keeps
 * the rows redrawing until onPause.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.Collections;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.DateUtil;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_collections)
public class CollectionsActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * AndroidAnnotations fills these from the layout views whose ids match the field names, so
     * they can be used from init onward.
     */
    @ViewById
    TextView tv_title,tv_right;
    @ViewById
    ImageView left_button,rigth_button;
    @ViewById
    Button bt_delete,bt_selectall;
    @ViewById
    LinearLayout ll_button;
    @ViewById
    ListView lv_collectionsall;
    @ViewById
    ProgressBar waiting_progress;
    /**
     * Built by the first load of this activity; a reload after a delete replaces its rows.
     */
    protected QuickAdapter quickAdapter;
    /**
     * Reassigned on every convert call, so outside convert they refer to the indicator views of
     * the row bound most recently.
     */
    private ImageView rb_select_circle,rb_select_dot;
    private Context context;
    /**
     * Flipped by both tv_right and rigth_button clicks; while rigth_button is visible it alone
     * decides, for every row, whether rb_select_circle or rb_select_dot is shown.
     */
    private boolean flag = false;
    /**
     * False means the next bt_selectall press checks all rows, true that it clears them; only that
     * button changes it, so single-row taps and deletes leave it as it was.
     */
    private boolean isSelectall = false;

    // 使用Handler的postDelayed()方法来实现

    Handler timerHandler = new Handler();
    /**
     * rigth_button starts unclickable because its click handler calls quickAdapter, which stays
     * null until the first fetch returns; the fetch callback re-enables it.
     */
    @AfterViews
    void init() {
        tv_title.setText("我的收藏");
        left_button.setOnClickListener(this);
        rigth_button.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        bt_delete.setOnClickListener(this);
        bt_selectall.setOnClickListener(this);
        lv_collectionsall.setOnItemClickListener(this);
        waiting_progress.setVisibility(View.VISIBLE);
        rigth_button.setClickable(false);
        showCollectionList();
    }

    @Background
    void showCollectionList(){
        HttpConnection.ShowCollectUserCourse(context, HMApplication.getInstance().getSpUtil().getUserName(), "1", "100", new OnSuccessListener<List<Collections>>() {
            @Override
            public void onSuccess(List<Collections> list) {
                // An empty result only adds a toast; the code still goes on to build the adapter,
                // so quickAdapter is non-null after any successful fetch.
                if(list.size()==0){
                    ToastUtils.simpleToast(CollectionsActivity.this,"暂无数据");
                }
                waiting_progress.setVisibility(View.GONE);
                rigth_button.setClickable(true);
                // Clears every isChecked so a fresh list opens with no row selected.
                for(Collections collections:list){
                    collections.setIsChecked(false);
                }
                // Only the first response builds the adapter from its list; if one already exists
                // its rows are kept and it is only set again.
                if (quickAdapter == null) {
                    quickAdapter = new QuickAdapter<Collections>(CollectionsActivity.this, R.layout.item_collections_course, list) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, Collections item) {
                            // Each bound row cancels and reposts the timer, so it first fires 500
                            // ms after the last row of a binding pass. Because run() makes the
                            // list rebind, this 500 ms post also replaces run()'s own one-second
                            // repost whenever any row gets bound.
                            timerHandler.removeCallbacks(timerRunnable);
                            timerHandler.postDelayed(timerRunnable, 500);
                            rb_select_circle = (ImageView) helper.getView().findViewById(R.id.rb_select_circle);
                            rb_select_dot = (ImageView) helper.getView().findViewById(R.id.rb_select_dot);

                            // Outside selection mode flag picks the same indicator for all rows;
                            // in selection mode each row follows its own item, e.g. a checked item
                            // shows rb_select_circle and hides rb_select_dot.
                            if (rigth_button.getVisibility() == View.VISIBLE) {
                                if (!flag) {
                                    rb_select_circle.setVisibility(View.VISIBLE);
                                    rb_select_dot.setVisibility(View.GONE);
                                } else {
                                    rb_select_circle.setVisibility(View.GONE);
                                    rb_select_dot.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (item.isChecked()) {
                                    rb_select_circle.setVisibility(View.VISIBLE);
                                    rb_select_dot.setVisibility(View.GONE);
                                } else {
                                    rb_select_circle.setVisibility(View.GONE);
                                    rb_select_dot.setVisibility(View.VISIBLE);
                                }
                            }

                            boolean isOutOfDate = false;
                            String begintime = "", timehour = "";
                            // end_time is checked only when begin_time is present. begin_time must
                            // contain a space, since part 1 of the split is read: "A B" gives
                            // begintime "A" and timehour "B", while a value with no space throws.
                            if (item.getBegin_time() != null) {
                                if (DateUtil.ifOutofDate(item.getEnd_time())) {
                                    isOutOfDate = true;
                                } else {
                                    isOutOfDate = false;
                                }

                                begintime = item.getBegin_time().split(" ")[0];
                                timehour = item.getBegin_time().split(" ")[1];
                            }
                            // Stays "0" when end_time is null; otherwise it holds the text
                            // DateUtil.getDateCha returns for end_time.
                            String timefloat = "0";
                            if (item.getEnd_time() != null) {
                                timefloat = DateUtil.getDateCha(item.getEnd_time());
                            }

                            // Index "1" and "3" rows show date, name, the 倒计时 label and hour;
                            // index "2" rows show type, address and name; a null or any other
                            // index sets none of these text views.
                            if (item.getIndex() != null) {
                                if (item.getIndex().equals("1") || item.getIndex().equals("3")) {
                                    helper.setText(R.id.tv_collection_timeyear, begintime).setText(R.id.tv_collection_timeday, item.getName()).setText(R.id.tv_timecount, "倒计时").setText(R.id.tv_collection_timehour, timehour);

                                    if (!isOutOfDate) {
                                        helper.setText(R.id.tv_time_float, "已过期");
                                    } else {
                                        helper.setText(R.id.tv_time_float, timefloat);
                                    }
                                } else if (item.getIndex().equals("2")) {
                                    helper.setText(R.id.tv_collection_timeday, item.getType()).setText(R.id.tv_collection_timehour, item.getAddress()).setText(R.id.tv_collection_timeyear, item.getName()).setText(R.id.tv_time_float, item.getType());
                                }
                            }
                        }
                    };
                }
                // Set on every successful response, including when quickAdapter was already built.
                lv_collectionsall.setAdapter(quickAdapter);
            }
        });
    }
    /**
     * Reposts itself every second so each row's countdown text from DateUtil.getDateCha is
     * recomputed. onPause removes it, and onResume or the next convert call posts it again.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Only posted from convert and from onResume after a null check, so quickAdapter is
            // set whenever this runs.
            quickAdapter.notifyDataSetChanged();// 刷新列表
            timerHandler.postDelayed(this, 1000);// 1000是延时时长
        }
    };

    /**
     * Keeps this activity for the HTTP calls and toasts that take a Context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            // Leaves selection mode: rigth_button returns and the bottom bar hides; the refresh
            // redraws every row's indicator from flag.
            case R.id.tv_right:
                tv_right.setVisibility(View.GONE);
                rigth_button.setVisibility(View.VISIBLE);
                // Both mode clicks flip flag, so a full round of entering and leaving brings it
                // back to its starting value.
                flag = flag ? false : true;
                ll_button.setVisibility(View.GONE);
                quickAdapter.notifyDataSetChanged();
                break;
            // Enters selection mode: the bottom bar with delete and select-all appears, and row
            // taps toggle isChecked instead of opening details.
            case R.id.rigth_button:
                tv_right.setVisibility(View.VISIBLE);
                rigth_button.setVisibility(View.GONE);
                ll_button.setVisibility(View.VISIBLE);
                flag = flag ? false : true;
                quickAdapter.notifyDataSetChanged();
                break;
            case R.id.bt_selectall:

                //全选
                if (!isSelectall) {
                    // Sets or clears isChecked on every row depending on isSelectall, which is
                    // then flipped, so a second press undoes the first.
                    for (int i = 0; i < quickAdapter.getCount(); i++) {
                        Collections collections = (Collections) quickAdapter.getItem(i);
                        collections.setIsChecked(true);
                    }

                } else {
                    for (int i = 0; i < quickAdapter.getCount(); i++) {
                        Collections collections = (Collections) quickAdapter.getItem(i);
                        collections.setIsChecked(false);
                    }
                }
                isSelectall = isSelectall ? false : true;
                quickAdapter.notifyDataSetChanged();
                break;
            case R.id.bt_delete:
                //删除
                if (isSelected()) {
                    // The confirmation dialog is only offered when at least one row is checked.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("确定要删除选中项？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Joins the collect ids of checked rows, each followed by a comma:
                            // checked ids 5 and 9 give "5,9,".
                            String ids = "";
                            for (int i = 0; i < quickAdapter.getCount(); i++) {
                                if (((Collections) quickAdapter.getItem(i)).isChecked()) {
                                    ids = ids + ((Collections) quickAdapter.getItem(i)).getCollect_id_() + ",";
                                }
                            }
                            HttpConnection.DeleteCollections(context, ids, new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    // Only the reply "true" triggers a reload, which runs the same
                                    // fetch again and replaces the adapter's rows with its list;
                                    // any other reply leaves the rows unchanged.
                                    if (s.equals("true")) {
                                        HttpConnection.ShowCollectUserCourse(context, HMApplication.getInstance().getSpUtil().getUserName(), "1", "100", new OnSuccessListener<List<Collections>>() {
                                            @Override
                                            public void onSuccess(List<Collections> list) {
                                                if (quickAdapter != null) {
                                                    quickAdapter.clear();
                                                    quickAdapter.addAll(list);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    // With nothing checked only a toast is shown.
                    ToastUtils.simpleToast(context, "请选择您要删除的内容");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Collections collections = (Collections) quickAdapter.getItem(position);
        // A GONE rigth_button means selection mode, where the tap only flips this row's check and
        // redraws.
        if (rigth_button.getVisibility() == View.GONE) {
            if (collections.isChecked()) {
                collections.setIsChecked(false);
            } else {
                collections.setIsChecked(true);
            }
            quickAdapter.notifyDataSetChanged();
        } else {
            // Outside selection mode the item's index picks the detail screen and the extra key
            // for its id_: "1" sends course_id, "2" gymid, "3" id; any other index starts nothing.
            Intent intent=new Intent();
            if("1".equals(collections.getIndex())){
                //课程类
                 intent.setClass(this, CourseDetailActivity_.class);
                Bundle bundle=new Bundle();
                bundle.putString("course_id",collections.getId_());
                intent.putExtras(bundle);
                startActivity(intent);
            }
            else if("2".equals(collections.getIndex())){
                //场馆类
                intent.setClass(this, VenueDetailActivity_.class);
                Bundle bundle=new Bundle();
                bundle.putString("gymid",collections.getId_());
                intent.putExtras(bundle);
                startActivity(intent);
            }
            else if("3".equals(collections.getIndex())){
                //抢购商品类
                intent.setClass(this, LimitBuyDetailActivity_.class);
                Bundle bundle=new Bundle();
                bundle.putString("id",collections.getId_());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

    }

    /**
     * Scans rows in order and stops at the first checked one; an empty adapter gives false.
     * quickAdapter must already be set.
     */
    private boolean isSelected() {
        for (int i = 0; i < quickAdapter.getCount(); i++) {
            if (((Collections) quickAdapter.getItem(i)).isChecked()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Stops the periodic refresh once the activity is paused.
     */
    @Override
    protected void onPause() {
        // 暂停Runnable的执行
        timerHandler.removeCallbacks(timerRunnable);
        super.onPause();
    }

    /**
     * Restarts the refresh one second after a resume. On the first resume the fetch has usually
     * not finished, so quickAdapter is still null and convert starts the timer instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (quickAdapter != null) {
            timerHandler.postDelayed(timerRunnable, 1000);
        }
    }
}
