/*
 * A title bar built as a RelativeLayout that inflates its own layout and forwards text, colour,
 * image and click-listener settings to four child views found in that layout. Every constructor
 * runs initview, so the child fields are set before any public setter can be called. Each setter
 * is a single pass-through call and keeps no state of its own.
 */
package vc.usmaker.cn.vc.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vc.usmaker.cn.vc.R;

public class CustomBctionBar extends RelativeLayout {

    /**
     * Child views looked up by initview. They are null until it runs, and null afterwards if the
     * layout has no view with the matching id, in which case the setters that use them throw.
     */
    ImageButton left_button;
    ImageButton rigth_button;
    TextView tv_title;
    TextView right;

    public CustomBctionBar(Context context) {
        super(context);
        initview();
    }

    public CustomBctionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public CustomBctionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();
    }

    private void initview() {
        // Inflating with this bar as the root attaches the layout's views as its children, which
        // is why findViewById on the bar itself can find them in the next lines.
        View.inflate(getContext(), R.layout.activity_actionbar, this);
        left_button = (ImageButton) findViewById(R.id.left_button);
        rigth_button = (ImageButton) findViewById(R.id.rigth_button);
        tv_title = (TextView) findViewById(R.id.tv_title);
        right = (TextView) findViewById(R.id.tv_right);
    }

    /**
     * Does the same as setActionBarTitle: both write to the title view.
     */
    public void setViewText(String viewtext) {
        tv_title.setText(viewtext);
    }

    public void setActionBarTitle(String actionBarTitle) {
        tv_title.setText(actionBarTitle);
    }

    /**
     * 设置actionbar字体大小
     */
    public void setActionBarTitleSize(int actionBarTitleSize) {
        // TextView.setTextSize with a single argument treats the value as scaled pixels (sp).
        tv_title.setTextSize(actionBarTitleSize);
    }

    public void setRightTextview(String text) {
        right.setText(text);
    }

    /**
     * 设置actionbar字体颜色
     */
    public void setActionBarTitleColor(int actionBarTitleColor) {
        tv_title.setTextColor(actionBarTitleColor);
    }

    public void setRightTestColor(int actionBarTitleColor) {
        right.setTextColor(actionBarTitleColor);
    }

    public void setLeftButtonImage(int leftButtonImage) {
        left_button.setImageResource(leftButtonImage);
    }

    public void setRigthButtonImage(int rigthButtonImage) {
        rigth_button.setImageResource(rigthButtonImage);
    }

    public void setLeftButtonOnClickListener(OnClickListener listener) {
        left_button.setOnClickListener(listener);
    }

    public void setRigthbButtonOnClickListener(OnClickListener listener) {
        rigth_button.setOnClickListener(listener);
    }

    public void setRightTextviewOnClickListener(OnClickListener listener) {
        right.setOnClickListener(listener);
    }

}
