// Stand-in for the Baidu push SDK: startWork binds at once and broadcasts the ids (made once per install) to the app's PushMessageReceiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    /**
     * The SDK binds through Baidu's push service, which assigns these ids; here they are made
     * locally, kept in preferences and broadcast at once with error_code 0.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Context app = context.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences("baidu_pushservice", Context.MODE_PRIVATE);
        String channelId = sp.getString("channel_id", null), userId = sp.getString("user_id", null);
        if (channelId == null || userId == null) {
            String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            channelId = number(UUID.randomUUID().toString());
            userId = number(device + "/" + app.getPackageName() + "/" + channelId);
            sp.edit().putString("channel_id", channelId).putString("user_id", userId).apply();
        }
        app.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("error_code", 0).putExtra("app_id", number(apiKey)).putExtra("user_id", userId)
                .putExtra("channel_id", channelId).putExtra("request_id", number(UUID.randomUUID().toString())));
    }

    private static String number(String seed) {
        return Long.toString(UUID.nameUUIDFromBytes(String.valueOf(seed).getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
    }
}
