/*
 * Empty activity with no behaviour beyond the Activity base class.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Activity;

public class LocationOneActivity extends Activity {
}
