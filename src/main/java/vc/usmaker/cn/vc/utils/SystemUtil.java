/*
 * Fetches startup data: sends the app version and device id to the init URL, stores the reply's
 * infor object as a string through HMApplication.setInitInfo, then passes the same string to the
 * caller's listener.
 */
package vc.usmaker.cn.vc.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.http.HttpUtil;
import vc.usmaker.cn.vc.http.OnSuccessListener;

public class SystemUtil {
    private static String tag = SystemUtil.class.getSimpleName();

    /**
     * 加载系统初始化数据
     */
    public static void loadInitData(final Context context, final OnSuccessListener<String> onSuccessListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lastloginversion", Constants.CURRENT_VERSION);
        params.put("device_sn", Phone.getDeviceId(context));
        HttpUtil.request(Constants.INIT_URL, params, "系统初始化", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                // The base handling runs first; a reply without infor throws, so nothing is stored
                // and the listener is not called.
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = response.getJSONObject("infor");
                    // Stored before the listener runs, so this happens even when no listener is
                    // passed.
                    HMApplication.setInitInfo(jsonObject.toString());
                    if (onSuccessListener!=null){
                        onSuccessListener.onSuccess(jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
