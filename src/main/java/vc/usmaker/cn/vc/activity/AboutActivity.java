/*
 * Shows the about screen; its only wired control is left_button, whose tap closes the screen
 * through finish(), with AndroidAnnotations binding the view and hooking up the click.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import vc.usmaker.cn.vc.R;

@EActivity(R.layout.activity_about)
public class AboutActivity extends Activity {
    @ViewById
    ImageButton left_button;

    @Click
    public void left_button() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
