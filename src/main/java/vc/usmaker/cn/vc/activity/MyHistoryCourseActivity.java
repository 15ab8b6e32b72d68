/*
 * Lists the user's past courses. init shows a spinner and asks GetHistoryCourse for courses up to
 * the current time. On reply, it hides the spinner and fills the list with the item_appointcourse
 * row layout, with the countdown views hidden because these courses have already happened.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.Course;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.DateUtil;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ToastUtils;

/**
 * AndroidAnnotations binds the three views by id before init runs.
 */
@EActivity(R.layout.activity_historycourse)
public class MyHistoryCourseActivity extends Activity {
    @ViewById
    ListView lv_appointcourse;
    @ViewById
    ProgressBar waiting_progress;
    @ViewById
    ImageView left_button;
    /**
     * Built from the first response, once per activity instance.
     */
    QuickAdapter quickAdapter;
    long longtime;

    String endtime;

    @AfterViews
    void init() {
        // The spinner stays visible until the first reply arrives. No other path hides it.
        waiting_progress.setVisibility(View.VISIBLE);
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The current time, as "yyyy-MM-dd HH:mm:ss", is sent as the end time.
        endtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        HttpConnection.GetHistoryCourse(this, HMApplication.getInstance().getSpUtil().getUserName(),
                endtime, "1", Constants.NUM_EVE_PAGE_LIMIT, new OnSuccessListener<List<Course>>() {
                    @Override
                    public void onSuccess(List<Course> courses) {
                        // An empty reply shows a toast. The list is still given an empty adapter.
                        if (courses.size() == 0) {
                            ToastUtils.simpleToast(MyHistoryCourseActivity.this, "暂无数据");
                        }
                        waiting_progress.setVisibility(View.GONE);
                        if (quickAdapter == null) {
                            quickAdapter = new QuickAdapter<Course>(MyHistoryCourseActivity.this, R.layout.item_appointcourse, courses) {
                                @Override
                                protected void convert(BaseAdapterHelper helper, Course item) {
                                    longtime = DateUtil.getLong(item.getBegin_time());
                                    String ymdstr = item.getBegin_time().split(" ")[0];
                                    // Shows "MM-dd" from the date part of begin_time, the same way
                                    // the upcoming-course list does.
                                    helper.setText(R.id.tv_course_begintime, ymdstr.split("-")[1] + "-" + ymdstr.split("-")[2]).
                                            setText(R.id.tv_coursename, item.getName()).
                                            setText(R.id.tv_course_type, item.getDescribetion()).
                                            setText(R.id.consume_number, item.getCost_code());
                                    // Both countdown views are hidden on every row, because past
                                    // courses have no time left to count down.
                                    helper.getView(R.id.tv_daojishi).setVisibility(View.GONE);
                                    helper.getView(R.id.tv_count_down).setVisibility(View.GONE);
                                }
                            };
                        }
                        // Attaches the adapter after each reply. The adapter itself is built only
                        // once.
                        lv_appointcourse.setAdapter(quickAdapter);
                    }
                });
    }
}
