/*
 * An empty activity that only shows its notification layout.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;

import org.androidannotations.annotations.EActivity;

import vc.usmaker.cn.vc.R;

@EActivity(R.layout.activity_nofication)
public class NoficationActivity extends Activity {

}
