/*
 * Shows courses that match filter values passed as intent extras (address, type, time range and
 * coordinates) and opens a course's detail screen on tap. init sets the back and item listeners
 * and then sends one ScreenCourse request. Its success callback builds the adapter from the first
 * non-empty list and attaches it. Rows alternate sides: even positions fill the left-hand views
 * and odd positions the right-hand ones, and the opposite side is blanked.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.Course;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.DateUtil;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.LoadPictureUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_selectcourse)
public class SelectCourseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewById
    ListView lv_searchresult;
    @ViewById
    ImageView left_button;
    /**
     * Built from the first non-empty response, once per activity instance.
     */
    protected QuickAdapter quickAdapter;

    /**
     * All filter extras, the coordinates included, are Strings and pass unchanged into the
     * request.
     */
    @Extra("longtitude")
    String longtitude;
    @Extra("lantitude")
    String lantitude;
    @Extra("address")
    String address;
    @Extra("type")
    String type;
    @Extra("starttime")
    String starttime;
    @Extra("endtime")
    String endtime;

    int i = 0;


    @AfterViews
    void init() {

        // Listeners are set before the request is sent, but there are no rows to tap until the
        // response fills the list.
        left_button.setOnClickListener(this);
        lv_searchresult.setOnItemClickListener(this);

        // Arguments follow ScreenCourse's parameter order: the fixed "1" and "500" sit between
        // type and the coordinates, and the coordinates go longitude first.
        HttpConnection.ScreenCourse(this, address, starttime, endtime, type, "1", "500", longtitude, lantitude, new OnSuccessListener<List<Course>>() {
            @Override
            public void onSuccess(List<Course> response) {
                // An empty list shows a toast and leaves the list without an adapter.
                if (response.size() == 0) {
                    ToastUtils.simpleToast(SelectCourseActivity.this, "暂无筛选数据");
                } else {
                    if (quickAdapter == null) {
                        quickAdapter = new QuickAdapter<Course>(SelectCourseActivity.this, R.layout.item_allcourse_list, response) {
                            @Override
                            protected void convert(BaseAdapterHelper baseAdapterHelper, Course course) {
                                // Parity picks the side: row 0 fills the left views, row 1 the
                                // right, row 2 the left again. The unused side is cleared because
                                // row views are reused. Times are the text after the first space,
                                // so "<day> 09:30:00" passes "09:30:00" to getHourAndMin, and a
                                // value with no space throws at index 1.
                                if (baseAdapterHelper.getPosition() % 2 == 0) {
                                    baseAdapterHelper.setText(R.id.course_start_time, DateUtil.getHourAndMin(course.getBegin_time().split(" ")[1]));
                                    baseAdapterHelper.setText(R.id.right_course_start_time, "");
                                    baseAdapterHelper.setText(R.id.right_heng_text, "");
                                    baseAdapterHelper.setText(R.id.course_end_time, DateUtil.getHourAndMin(course.getEnd_time().split(" ")[1]));
                                    baseAdapterHelper.setText(R.id.right_course_end_time, "");
                                    baseAdapterHelper.setText(R.id.tv_course_type, course.getName());
                                    baseAdapterHelper.setText(R.id.right_tv_course_type, "");
                                    baseAdapterHelper.setText(R.id.right_heng_text, "");
                                    baseAdapterHelper.setText(R.id.heng_text, "-");
                                } else {
                                    baseAdapterHelper.setText(R.id.right_course_start_time, DateUtil.getHourAndMin(course.getBegin_time().split(" ")[1]));
                                    baseAdapterHelper.setText(R.id.course_start_time, "");
                                    baseAdapterHelper.setText(R.id.right_course_end_time, DateUtil.getHourAndMin(course.getEnd_time().split(" ")[1]));
                                    baseAdapterHelper.setText(R.id.course_end_time, "");
                                    baseAdapterHelper.setText(R.id.heng_text, "");
                                    baseAdapterHelper.setText(R.id.right_heng_text, "-");
                                    baseAdapterHelper.setText(R.id.right_tv_course_type, course.getName());
                                    baseAdapterHelper.setText(R.id.tv_course_type, "");
                                }


                                // A non-empty img_cover is loaded directly with Picasso; otherwise
                                // the course type's cover goes through LoadPictureUtil. Both use
                                // bg_item_course as the placeholder and the error image.
                                if (HMApplication.getInstance().ifWifiConnected()) {
                                    if (course.getImg_cover() != null && !course.getImg_cover().equals("")) {   //有自定义的封面
                                        baseAdapterHelper.setImageBuilder(R.id.course_bg_im,
                                                Picasso.with(SelectCourseActivity.this).load(course.getImg_cover()).placeholder(R.drawable.bg_item_course)
                                                        .error(R.drawable.bg_item_course));
                                    } else {        //没有自定义的封面
                                        LoadPictureUtil.newInstance().loadpicture(SelectCourseActivity.this, baseAdapterHelper, R.id.course_bg_im, course.getType_img_cover(), R.drawable.bg_item_course,
                                                R.drawable.bg_item_course);
                                    }
                                } else if (HMApplication.getInstance().getSpUtil().getImageOnlyWifi() == false) {   //不是wifi联网下根据保存数值加载
                                    // Same cover choice as the Wi-Fi branch, used off Wi-Fi when
                                    // the stored Wi-Fi-only setting is false; with that setting
                                    // true, no image is requested.
                                    if (course.getImg_cover() != null && !course.getImg_cover().equals("")) {   //有自定义的封面
                                        baseAdapterHelper.setImageBuilder(R.id.course_bg_im,
                                                Picasso.with(SelectCourseActivity.this).load(course.getImg_cover()).placeholder(R.drawable.bg_item_course)
                                                        .error(R.drawable.bg_item_course));
                                    } else {        //没有自定义的封面
                                        LoadPictureUtil.newInstance().loadpicture(SelectCourseActivity.this, baseAdapterHelper, R.id.course_bg_im, course.getType_img_cover(), R.drawable.bg_item_course,
                                                R.drawable.bg_item_course);
                                    }
                                }
                            }
                        };
                    }
                    // The adapter is attached only inside the callback, so the list stays empty
                    // until a non-empty response arrives.
                    lv_searchresult.setAdapter(quickAdapter);
                }
            }
        });
    }


    /**
     * Only left_button is registered with this listener in init, and a click on it closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
        }
    }

    /**
     * Only the course id is sent, under "course_id", to CourseDetailActivity_.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Course course = (Course) quickAdapter.getItem(position);
        Intent intent = new Intent(SelectCourseActivity.this, CourseDetailActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putString("course_id", course.getId_());
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
