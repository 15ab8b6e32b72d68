/*
 * An empty activity that only shows the one-yuan experience layout.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;

import org.androidannotations.annotations.EActivity;

import vc.usmaker.cn.vc.R;

@EActivity(R.layout.activity_oneyuanexperience)
public class OneYuanExperienceActivity extends Activity {

}
