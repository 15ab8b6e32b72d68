/*
 * Holds the process-wide application object, one shared Volley request queue and a lazily built
 * preferences helper, and exposes static accessors that the rest of the app uses to reach them.
 * onCreate fills the static instance and queue, starts loading init data and starts the push
 * service, so the static helpers return null or fail if called before it runs. Init info is stored
 * as a JSON string in preferences and parsed again on every read, and remote URLs are built by
 * appending a service path to a base field taken from it.
 */
package vc.usmaker.cn.vc;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.android.pushservice.PushManager;

import vc.usmaker.cn.vc.entity.InitInfo;
import vc.usmaker.cn.vc.utils.JsonUtil;
import vc.usmaker.cn.vc.utils.SharePreferenceUtil;
import vc.usmaker.cn.vc.utils.SystemUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

public class HMApplication extends Application {

    /**
     * Set in onCreate; every static helper below goes through it.
     */
    private static HMApplication baseApplication;
    protected static RequestQueue requestQueue;
    public static final String SP_FILE_NAME = "cn.usmaker.vc";
    private SharePreferenceUtil mSpUtil;

    private String account = "";
    private String VC = "vcstorage";

    public static synchronized HMApplication getInstance() {
        return baseApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
        // Built from the application context so the queue is not tied to any activity's lifetime.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Runs after the static instance and queue are assigned, so code it reaches can already
        // use getInstance and getRequestQueueInstance.
        loadInitData();
        PushManager.startWork(getApplicationContext(),
                0,
                "YOUR_BAIDU_PUSH_API_KEY");
    }


    public void setAccounts(String account) {
        this.account = account;
    }

    public String getAccounts() {
        return account;
    }

    public static RequestQueue getRequestQueueInstance() {
        return requestQueue;
    }

    public static void setInitInfo(String initinfo) {
        getInstance().getSpUtil().setInitinfo(initinfo);
    }

    public static InitInfo getInitInfo() {
        String initinfostr = getInstance().getSpUtil().getInitinfo();
        // No caching: each call re-reads the stored string and parses it afresh, so callers get a
        // new object every time.
        InitInfo initInfo = JsonUtil.getObject(initinfostr, InitInfo.class);
        return initInfo;
    }

    public void loadInitData() {
        SystemUtil.loadInitData(this, null);
    }

    public static String getRemoteInterfaceUrl(String service) {
        // With no stored init info a network-check toast is shown and null is returned; otherwise
        // the result is the base web-service value with the service path appended, e.g. a base
        // ending in a slash plus "user/login".
        if (getInitInfo() == null) {
            ToastUtils.simpleToast(getInstance(), "请检查网络");
            return null;
        }
        return getInitInfo().sys_web_service + service;
    }

    public static String getRemotePluginsIfUrl(String service) {
        // Same concatenation as above but with the plugins base, and it returns null silently
        // without a toast.
        if (getInitInfo() == null) return null;
        return getInitInfo().sys_plugins + service;
    }

    public synchronized SharePreferenceUtil getSpUtil() {
        // Synchronized lazy creation keeps one helper per process, bound to the fixed preferences
        // file name.
        if (mSpUtil == null) mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);
        return mSpUtil;
    }

    public static boolean getConnectedState(Context context) {
        boolean state = false;
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // Uses isAvailable rather than isConnected; the result stays false when the
                // context is null or no network is active.
                state = mNetworkInfo.isAvailable();
            }
        }
        return state;
    }

    public boolean ifWifiConnected() {

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // True only when an active network exists, is connected, and is of Wi-Fi type.
        if (networkInfo != null && networkInfo.isConnected()) {

            // 当前网络是连接的
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // 当前连接的是WiFi网络
                return true;
            }

        }
        return false;

    }

    //获取屏幕宽度
    public int getWidth() {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels of the default display.
        int width = wm.getDefaultDisplay().getWidth();
        return width;

    }


}
