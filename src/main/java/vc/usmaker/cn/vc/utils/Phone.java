/*
 * Returns the device identifier that the system TelephonyManager reports for the given context.
 */
package vc.usmaker.cn.vc.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Phone {
    public static String getDeviceId(Context context){
        TelephonyManager mTm=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = mTm.getDeviceId();
        return deviceId;
    }
}
