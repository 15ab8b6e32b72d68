// Stand-in for the Umeng social SDK: one share service per name.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<String, UMSocialService> services = new HashMap<>();

    public static synchronized UMSocialService getUMSocialService(String name) {
        UMSocialService s = services.get(name);
        if (s == null) services.put(name, s = new UMSocialService());
        return s;
    }
}
