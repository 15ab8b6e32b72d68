// Stand-in for the hybridsquad photo-cropper library: the base Activity of a screen (no cropping is used by the app).
package org.hybridsquad.android.library;

import android.app.Activity;

public class BasePhotoCropActivity extends Activity {
}
