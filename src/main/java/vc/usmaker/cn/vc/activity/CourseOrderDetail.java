/*
 * Shows a booked course's order details from a Course passed as the "coursedetail" serializable
 * extra, with the user's account and phone read from the application's preference helper. The
 * extra is read in onCreate so that init, which runs after the views are bound, can fill the text
 * views from it.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.entity.Course;

//课程订单详情界面
@EActivity(R.layout.activity_courseorder)
public class CourseOrderDetail extends Activity {
    @ViewById
    ImageView iv_back;
    @ViewById
    TextView tv_course_detail_type, tv_address, tv_order_number, use_telephone,
            user_name, tv_people, tv_cousume_number, tv_ordertime;
    Course course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the intent carries no extras; init reads course without checking for null.
        course = (Course) getIntent().getExtras().getSerializable("coursedetail");
    }

    @AfterViews
    void init() {
        user_name.setText(HMApplication.getInstance().getSpUtil().getAccount());
        use_telephone.setText(HMApplication.getInstance().getSpUtil().getPhone());
        tv_course_detail_type.setText(course.getName());
        tv_address.setText(course.getBusiness_name());
        tv_order_number.setText("订单号：" + course.getSum());
        tv_people.setText("本期参团人数" + course.getAppointed() + "人");
        tv_cousume_number.setText("消费码：" + course.getCost_code());
        // Keeps only the part before the first space, so a "date time" timestamp shows just its
        // date.
        tv_ordertime.setText("下单时间：" + course.getTimestamp().split(" ")[0]);
    }

    @Click(R.id.iv_back)
    void back() {
        finish();
    }
}
