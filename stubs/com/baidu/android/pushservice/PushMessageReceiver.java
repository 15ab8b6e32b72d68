// Stand-in for the Baidu push SDK: the base of the app's receiver; turns the service's broadcast into onBind.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushManager.ACTION_RECEIVE.equals(intent.getAction())) {
            onBind(context, intent.getIntExtra("error_code", 0), intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
                    intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);
}
