/*
 * Screen that inflates activity_pinchangpay through AndroidAnnotations and has no code of its own.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;

import org.androidannotations.annotations.EActivity;

import vc.usmaker.cn.vc.R;

@EActivity(R.layout.activity_pinchangpay)
public class PinChangPayActivity extends Activity {
}
