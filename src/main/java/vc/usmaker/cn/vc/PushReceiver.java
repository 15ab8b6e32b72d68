package vc.usmaker.cn.vc;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * Keeps the push channel id and user id of a successful bind; the home screen sends them to SaveDevice.
 */
public class PushReceiver extends PushMessageReceiver {
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        if (errorCode == 0 && HMApplication.getInstance() != null) {
            HMApplication.getInstance().getSpUtil().setChannalid(channelId);
            HMApplication.getInstance().getSpUtil().setUserIdBaidu(userId);
        }
    }
}
