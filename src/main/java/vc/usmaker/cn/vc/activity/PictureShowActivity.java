/*
 * Screen that inflates activity_picshow through AndroidAnnotations and has no code of its own.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;

import org.androidannotations.annotations.EActivity;

import vc.usmaker.cn.vc.R;

@EActivity(R.layout.activity_picshow)
public class PictureShowActivity extends Activity {
}
