/*
 * Sends login and registration requests. Each method builds a form-parameter map, resolves its
 * endpoint through HMApplication, and passes both to HttpUtil.request with a listener that parses
 * the JSON reply. login turns a success into a User for OnLoginListener. register hands the caller
 * a small map and shows failures itself. LoginWhenError reruns login with the credentials saved in
 * SharePreferenceUtil and writes the returned user back there.
 */
package vc.usmaker.cn.vc.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.entity.User;
import vc.usmaker.cn.vc.http.HttpUtil;
import vc.usmaker.cn.vc.http.OnLoginListener;
import vc.usmaker.cn.vc.http.OnSuccessListener;

/**
 * 登录，注册工具类
 */
public class LoginUtil {

    /**
     * 登录
     */
    public static void login(final Context context, String phone, final String password, final OnLoginListener<User> onSuccessListener) {
        String url = HMApplication.getRemoteInterfaceUrl(Constants.LOGIN_IN);
        // An empty or null endpoint stops here with a toast; no request is made and the caller's
        // listener receives no callback.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.checkNetToast(context);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("telphone", phone);
            params.put("login_pass", password);
            params.put("devicetype", Constants.DEVICE_TYPE);
            if (url == null) {
                HMApplication application = (HMApplication) ((Activity) context).getApplication();
                application.loadInitData();
                ToastUtils.simpleToast(context, "请检查网络");
            } else {
                HttpUtil.request(url, params, "登录操作", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // A success reply must hold an infor object with the user fields and a
                            // top-level reBalance string; the balance sits outside infor, so it is
                            // set on the parsed User afterwards.
                            JSONObject jsonObject = response.getJSONObject("infor");
                            String reBalance = response.getString("reBalance");
                            User user = JsonUtil.getObject(jsonObject.toString(), User.class);
                            user.setbalance(reBalance);
                            if (onSuccessListener != null) {
                                onSuccessListener.onSuccess(user);
                            }
                        } catch (JSONException e) {
                            // If either key is missing, getString or getJSONObject throws, the
                            // trace is printed and the caller gets no callback at all.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(JSONObject response) {
                        try {
                            // Both success and appmsg must be present, since getString throws on a
                            // missing key and then onFailer is skipped; the caller receives
                            // appmsg, the server's message text.
                            String success = response.getString("success");
                            String appmsg = response.getString("appmsg");
                            if (onSuccessListener != null) {
                                onSuccessListener.onFailer(appmsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        if (onSuccessListener != null) {
                            onSuccessListener.onError(error.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * 注册
     */
    public static void register(final Context context, String phone, String captcha, final OnSuccessListener<Map<String, String>> onSuccessListener) {
        String url = HMApplication.getRemoteInterfaceUrl(Constants.REGISTER);
        // An empty endpoint or an empty phone number each end with a toast and no request; the
        // listener is not called.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.simpleToast(context, "请检查网络0");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.simpleToast(context, "请检查网络1");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("telphone", phone);
            params.put("captcha", captcha);
            HttpUtil.request(url, params, "注册手机号", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // The reply's id_ field is handed on under the key id, next to the raw
                        // success string, so callers read result.get("id").
                        String success = response.getString("success");
                        String id = response.getString("id_");
                        Map<String, String> result = new HashMap<String, String>();
                        result.put("success", success);
                        result.put("id", id);
                        if (onSuccessListener != null) {
                            onSuccessListener.onSuccess(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(JSONObject response) {
                    try {
                        // A failure reply only shows its appmsg text as a toast; the caller's
                        // listener has no failure method and is not told.
                        String appendmessage = response.getString("appmsg");
                        ToastUtils.simpleToast(context, appendmessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * 使用本地保存的手机号和密码重新登录，并保存返回的用户信息
     */
    public static void LoginWhenError(final Context context){
        // With nothing saved, getPhone returns a placeholder text and getPassword an empty string,
        // and the login request is still sent with them.
        String phone = HMApplication.getInstance().getSpUtil().getPhone();
        final String login_pass = HMApplication.getInstance().getSpUtil().getPassword();
        login(context, phone, login_pass, new OnLoginListener<User>() {
            @Override
            public void onSuccess(User entity) {
                // The user id is written under the username key, so getUserName later returns the
                // server's id_ value.
                SharePreferenceUtil sh = HMApplication.getInstance().getSpUtil();
                sh.setUserName(entity.getId_());
                DecimalFormat df = new DecimalFormat("0.00");
                // parseDouble needs a numeric balance and throws NumberFormatException otherwise;
                // a value like 12.5 is saved as 12.50 and 3 as 3.00.
                double usermoney = Double.parseDouble(entity.getbalance());
                sh.setBalance(df.format(usermoney));
                sh.setOnePay(entity.getispayone());
                sh.setActiviteCode(entity.getActivicate());
                sh.setAccount(entity.getaccount());
                sh.setPhone(entity.getphone());
                // The password comes from what was read before the call, not from the reply, so
                // the stored value stays the same.
                sh.setPassword(login_pass);
                sh.setConstellation(entity.getconstellation());
                sh.IsLogin(true);
            }

            @Override
            public void onFailer(String t) {

            }

            @Override
            public void onError(String t) {

            }
        });
    }
}
