/*
 * Static wrappers that each call one remote interface on behalf of a screen. Each builds a small
 * string map from its arguments, posts it to the URL that HMApplication.getRemoteInterfaceUrl
 * builds from a Constants key, and hands the parsed reply to a caller-supplied listener. The work
 * runs through HttpUtil.request and an anonymous SimpleOnVolleyLoadDataListener, whose onSuccess
 * pulls named fields out of the JSON reply, sometimes maps arrays or objects into entity classes
 * through JsonUtil, and then calls the listener. Nothing is returned directly, so results arrive
 * only through callbacks. Most onFailure handlers toast the reply's appmsg when success is
 * "false", and most onError handlers call LoginUtil.LoginWhenError. A few calls also write to the
 * application's SpUtil or start an activity.
 */
package vc.usmaker.cn.vc.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.MainActivity_;
import vc.usmaker.cn.vc.activity.SelectNewTelephoneActivity_;
import vc.usmaker.cn.vc.entity.BankCard;
import vc.usmaker.cn.vc.entity.Buying;
import vc.usmaker.cn.vc.entity.BuyingRecord;
import vc.usmaker.cn.vc.entity.CheckPhone;
import vc.usmaker.cn.vc.entity.Collections;
import vc.usmaker.cn.vc.entity.Consume;
import vc.usmaker.cn.vc.entity.Course;
import vc.usmaker.cn.vc.entity.DatilOfBuying;
import vc.usmaker.cn.vc.entity.District;
import vc.usmaker.cn.vc.entity.GoodType;
import vc.usmaker.cn.vc.entity.Message;
import vc.usmaker.cn.vc.entity.MyPocket;
import vc.usmaker.cn.vc.entity.Picture;
import vc.usmaker.cn.vc.entity.RechargeWithdrawRecords;
import vc.usmaker.cn.vc.entity.UnionInfo;
import vc.usmaker.cn.vc.entity.Venues;
import vc.usmaker.cn.vc.entity.VipIndex;
import vc.usmaker.cn.vc.http.HttpUtil;
import vc.usmaker.cn.vc.http.OnLoginListener;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.http.OnSuccessListener2;

/**
 * Only static methods and one static field, so there is no per-instance state. The requests do not
 * depend on each other, and nothing here puts them in order. A caller that needs one result before
 * starting another request must start the second call from inside the first call's listener. Any
 * JSONException from a missing or wrongly typed reply field is caught and printed inside the
 * callback, so the caller sees no callback rather than an exception.
 */
public class HttpConnection {

    static Dialog dialog;

    /**
     * Sends the phone number and the code the user typed, under the keys telphone and captcha. The
     * parameter named password carries the captcha value, not a login password. On a reply routed
     * to onSuccess, the listener receives the reply's success string, and the same callback then
     * stores the username through SpUtil. Callers should treat the listener call as the end of the
     * step, since nothing else is reported back.
     */
    public static void codeVerify(final Context context,final  String username, final String password ,

                                  final OnSuccessListener<String> onSuccessListener) {
        String url = HMApplication.getRemoteInterfaceUrl(Constants.VERIFY_CAPTCHA);
        // Each call builds a fresh HashMap, so concurrent calls never share parameters. The order
        // of put calls does not matter, because HashMap keeps no order. Putting the same key twice
        // would keep only the last value. Keys are sent exactly as written, so changing the
        // spelling of one changes the request body.
        Map<String, String> params = new HashMap<>();
        params.put("telphone", username);
        params.put("captcha", password);

        // The third argument is a label string passed to HttpUtil.request along with the URL and
        // the map. The context given to the base listener is the same one captured for the toasts
        // and for LoginUtil below. It therefore has to stay usable until the reply arrives.
        HttpUtil.request(url, params, "验证验证码", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The success value is passed on without checking it. The listener gets "true"
                    // or "false" as sent.
                    String success = response.getString("success");
                    // A null listener is allowed. The request still goes out and only the callback
                    // is skipped. The phone is still saved on the next line.
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(success);
                    // Runs only after getString found success and after the listener returned. If
                    // the listener throws, the phone is not stored. The stored value is the
                    // username argument that was sent, not anything read from the reply.
                    HMApplication.getInstance().getSpUtil().setPhone(username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                // Both success and appmsg must be present. If either is missing, getString throws,
                // the catch prints the trace and no toast appears. The toast shows only when
                // success is exactly the string "false". A value such as "FALSE" or "0" gets no
                // message.
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                // super.onError runs first, then LoginUtil.LoginWhenError receives the captured
                // context. A network error never reaches onSuccessListener, so a caller waiting on
                // the listener gets no signal on this path.
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * The id argument is sent under telphone, together with login_pass and confirm_login_pass. The
     * two passwords go out as given and are not compared here, so a mismatch can only be reported
     * by the reply. The listener gets success as sent and must test for "true" itself.
     */
    public static void setPassword(final Context context, final  String id, final String password_login ,
                                   final String affirm_pwd,

                                  final OnSuccessListener<String> onSuccessListener) {
        String url = HMApplication.getRemoteInterfaceUrl(Constants.LOGIN_PASSWORD);
        Map<String, String> params = new HashMap<>();
        params.put("telphone", id);
        params.put("login_pass", password_login);
        params.put("confirm_login_pass",affirm_pwd);
        HttpUtil.request(url, params, "设置密码", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // success is the only field read. A reply carrying success "false" through
                    // this path still reaches the listener.
                    String sucess = response.getString("success");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(sucess);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    // Same failure handling as codeVerify: appmsg is toasted only when success is
                    // the exact string "false", and a reply lacking either key is dropped after
                    // printing the trace.
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Sends only id_ to ACTIVE_USER. The listener receives the reply's is_activicate value, not
     * success, so callers get the account's state string directly.
     */
    public static void activate99(final Context context, final  String id, final OnSuccessListener<String> onSuccessListener) {
        String url = HMApplication.getRemoteInterfaceUrl(Constants.ACTIVE_USER);
        Map<String, String> params = new HashMap<>();
        params.put("id_", id);
        HttpUtil.request(url, params, "开通会员", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The returned value is discarded. The read makes success a required key: if
                    // it is missing, the catch runs before is_activicate is read, and the listener
                    // is not called.
                    response.getString("success");
                    // getString turns a non-string value into text. A numeric 1 in the reply
                    // therefore reaches the listener as "1", and a boolean true as "true".
                    String is_activicate=response.getString("is_activicate");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(is_activicate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Sends id_, and sends the is_activicate argument under the key flag rather than under its own
     * name. The listener gets success unchecked.
     */
    public static void activateVip(final Context context, final  String id, final  String is_activicate,final OnSuccessListener<String> onSuccessListener) {
        String url = HMApplication.getRemoteInterfaceUrl(Constants.ACTIVATE_VIP);
        Map<String, String> params = new HashMap<>();
        params.put("id_", id);
        // The server receives this value as flag. A caller holding a value from activate99 must
        // pass it here in the is_activicate position.
        params.put("flag", is_activicate);
        HttpUtil.request(url, params, "开通会员", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success = response.getString("success");

                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                    // The fixed success toast is queued after the listener returns and whatever
                    // the success value is, as long as success was present. A listener that throws
                    // stops the toast, because the exception leaves the try block.
                    ToastUtils.simpleToast(context,"开通会员成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Pays from the account balance by sending id_, total_fee and pay_pass. The amount is a string
     * and is not parsed or checked here, so whether the caller sends "9.90" or "990" is left to
     * what the server accepts. The listener receives success as sent.
     */
    public static void payBybalance(final Context context, final  String id, final  String total_fee, final  String pay_pass,final OnSuccessListener<String> onSuccessListener) {
        String url = HMApplication.getRemoteInterfaceUrl(Constants.PAY_BY_BALANCE);
        Map<String, String> params = new HashMap<>();
        params.put("id_", id);
        params.put("total_fee", total_fee);
        params.put("pay_pass", pay_pass);
        // The reply is only inspected for success. No new balance is read here, so a screen that
        // shows the balance has to refresh it, for example through getBalance.
        HttpUtil.request(url, params, "余额支付", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success = response.getString("success");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Three keys go to CHECK_BUY_SUCCESS: id_, buy_vip_month, and flag, which carries the
     * is_activicate argument. This is the same renaming activateVip uses. buy_vip_month is
     * forwarded as the caller formats it.
     */
    public static void checkBuySuccess(final Context context, final  String id, final  String buy_vip_month, final  String is_activicate,final OnSuccessListener<String> onSuccessListener) {
        String url = HMApplication.getRemoteInterfaceUrl(Constants.CHECK_BUY_SUCCESS);
        Map<String, String> params = new HashMap<>();
        params.put("id_", id);
        params.put("buy_vip_month",buy_vip_month);
        // flag holds the is_activicate argument. Swapping the last two string arguments at a call
        // site would send the month count as flag without any compile error, since both are
        // String.
        params.put("flag",is_activicate);
        HttpUtil.request(url, params, "购买vip是否成功", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success = response.getString("success");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Posts fk_userid_, fk_goodsid_ and flag to UPDATE_ORDERSTATE and passes the success string on
     * unchecked. flag is forwarded untouched, and this code gives it no meaning of its own.
     */
    public static void UpdateOrderstate(final Context context, final  String fk_userid_, final  String fk_goodsid_, final  String flag,final OnSuccessListener<String> onSuccessListener) {
        String url = HMApplication.getRemoteInterfaceUrl(Constants.UPDATE_ORDERSTATE);
        Map<String, String> params = new HashMap<>();
        params.put("fk_userid_", fk_userid_);
        params.put("fk_goodsid_",fk_goodsid_);
        params.put("flag",flag);
        HttpUtil.request(url, params, "下订单是否成功", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success = response.getString("success");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Sends order_id_ and flag to CHANGEVIPSTATE. order_id_ is the same key name that OrderVip
     * reads out of its own reply, so that value can be handed straight to this call. The listener
     * receives success unchecked.
     */
    public static void UpdateVipState(final Context context, final  String order_id_, final  String flag,final OnSuccessListener<String> onSuccessListener) {
        String url = HMApplication.getRemoteInterfaceUrl(Constants.CHANGEVIPSTATE);
        Map<String, String> params = new HashMap<>();
        params.put("order_id_", order_id_);
        params.put("flag",flag);
        HttpUtil.request(url, params, "vip下订单是否成功", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success = response.getString("success");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Posts the goods id and the user id to ORDER. The listener receives the reply's id_ rather
     * than success, so callers get an order identifier.
     */
    public static void OrderPaid(final Context context, final  String fk_userid_, final  String fk_goodsid_, final OnSuccessListener<String> onSuccessListener) {
        String url = HMApplication.getRemoteInterfaceUrl(Constants.ORDER);
        Map<String, String> params = new HashMap<>();
        params.put("fk_goodsid_", fk_goodsid_);
        params.put("fk_userid_",fk_userid_);
        HttpUtil.request(url, params, "下订单", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success = response.getString("success");
                    // success is read one line earlier only to require its presence. A reply
                    // without success or without id_ never reaches the listener. A numeric id is
                    // turned into text, for example 42 becomes "42".
                    String id_= response.getString("id_");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(id_);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Sends fk_userid_, fk_vipenjoyid_ and flag to IFGETORDER and forwards success unchecked. The
     * label string passed to HttpUtil.request is the same one OrderPaid uses, so only the URL
     * tells the two requests apart.
     */
    public static void ifGetOrder(final Context context, final  String fk_userid_, final  String fk_vipenjoyid_,final  String flag, final OnSuccessListener<String> onSuccessListener) {
        String url = HMApplication.getRemoteInterfaceUrl(Constants.IFGETORDER);
        Map<String, String> params = new HashMap<>();
        params.put("fk_userid_", fk_userid_);
        params.put("fk_vipenjoyid_",fk_vipenjoyid_);
        params.put("flag",flag);
        HttpUtil.request(url, params, "下订单", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success = response.getString("success");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Places a VIP-enjoy order with fk_vipenjoyid_, fk_userid_ and type. Argument order in the
     * signature is type, user id, then item id, which differs from VipEnjoy further down. Mixing
     * the two up would still compile, since every argument is a String.
     */
    public static void OrderVip(final Context context,final String type,final String fk_userid_,final String fk_vipenjoyid_,final OnSuccessListener<String> onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.BUYVIP);
        Map<String,String>params=new HashMap<>();
        params.put("fk_vipenjoyid_",fk_vipenjoyid_);
        params.put("fk_userid_",fk_userid_);
        params.put("type", type);
        HttpUtil.request(url, params, "会员尊享下订单", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success = response.getString("success");
                    // The listener receives order_id_, the key UpdateVipState sends, instead of
                    // success. Both keys must exist in the reply, or the callback is skipped.
                    String id_= response.getString("order_id_");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(id_);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Sends the user id and fk_businessid_ to CONSUMEBYCODE. The success value is passed on
     * unchecked, and the listener must decide what a "false" that arrives here means.
     */
    public static void ConsumeByCode(final Context context, final  String fk_userid_, final  String fk_businessid_, final OnSuccessListener<String> onSuccessListener) {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.CONSUMEBYCODE);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_", fk_userid_);
        params.put("fk_businessid_", fk_businessid_);
        HttpUtil.request(url, params, "扫码支付", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success= response.getString("success");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Fetches one VIP-enjoy item by id_ from DETAILVIP and maps the reply's infor object onto
     * VipIndex. The status read that comes first makes success a required key even though its
     * value is unused.
     */
    public static void VipDetail(final Context context, final  String id_, final OnSuccessListener<VipIndex> onSuccessListener) {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.DETAILVIP);
        Map<String,String> params=new HashMap<>();
        params.put("id_", id_);
        HttpUtil.request(url, params, "vip详情", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String status= response.getString("success");
                    // getJSONObject throws if infor is missing or is not an object, for example an
                    // array or a string. In those cases the listener is skipped.
                    JSONObject object=response.getJSONObject("infor");
                    // infor is turned back into text with toString and parsed again by
                    // JsonUtil.getObject. Which fields of VipIndex get filled depends on JsonUtil
                    // matching the infor keys.
                    VipIndex vipIndex= JsonUtil.getObject(object.toString(),VipIndex.class);
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(vipIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Starts a union payment by sending keytype, total_fee and keyid to PAY_BY_UNION. The reply's
     * infor becomes a UnionInfo for the caller. keytype and keyid are forwarded without
     * interpretation.
     */
    public static void PayByUnion(final Context context, final  String keytype, final  String total_fee, final  String keyid, final OnSuccessListener<UnionInfo> onSuccessListener) {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.PAY_BY_UNION);
        Map<String,String> params=new HashMap<>();
        params.put("keytype", keytype);
        params.put("total_fee", total_fee);
        params.put("keyid", keyid);
        HttpUtil.request(url, params, "银联支付", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success = response.getString("success");
                    // infor is parsed before success is tested. A malformed or missing infor
                    // therefore stops delivery even when success is "true".
                    JSONObject jsonObject=response.getJSONObject("infor");
                    UnionInfo unionInfo= JsonUtil.getObject(jsonObject.toString(),UnionInfo.class);
                    // The listener is called only for success exactly "true". Any other value ends
                    // silently, because onSuccess shows no toast.
                    if(success.equals("true")) {
                        if (null != onSuccessListener)
                            onSuccessListener.onSuccess(unionInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Sends the same three keys as PayByUnion, to ALIPAYPAY. The listener receives
     * infor.requestStr as a raw string, left unchanged.
     */
    public static void PayByAlipay(final Context context, final  String keytype, final  String total_fee, final  String keyid, final OnSuccessListener<String> onSuccessListener) {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.ALIPAYPAY);
        Map<String,String> params=new HashMap<>();
        params.put("keytype", keytype);
        params.put("total_fee", total_fee);
        params.put("keyid", keyid);
        HttpUtil.request(url, params, "支付宝支付", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success = response.getString("success");
                    // Both infor and requestStr must exist before success is checked. The callback
                    // then fires only for success "true", so a "false" routed here produces no
                    // callback and no toast.
                    String alipay=response.getJSONObject("infor").getString("requestStr");
                    if(success.equals("true")) {
                        if (null != onSuccessListener)
                            onSuccessListener.onSuccess(alipay);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Posts fk_userid_, amount and flag to the MONEY endpoint. Withdraw below posts to the same
     * endpoint and adds inPay_pass and backcard to these three keys. The listener gets success
     * unchecked.
     */
    public static void RecordSave(final Context context,final  String fk_userid_,final  String amount,final  String flag,final  OnSuccessListener<String> onSuccessListener) {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.MONEY);
        Map<String,String> params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("amount",amount);
        params.put("flag",flag);
        HttpUtil.request(url, params, "充值/提现", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success= response.getString("success");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * The password argument is sent as inPay_pass and cardnum as backcard. flag and amount go out
     * as given. The argument order is user id, amount, flag, password, card, so a call site must
     * not swap the last two.
     */
    public static void Withdraw(final Context context,final  String fk_userid_,final  String amount,final  String flag,final  String password,final String cardnum ,final  OnSuccessListener<String> onSuccessListener) {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.MONEY);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("amount",amount);
        // The key is inPay_pass, not the pay_pass used by payBybalance and CheckPayPass.
        params.put("inPay_pass",password);
        params.put("backcard",cardnum);
        params.put("flag",flag);
        HttpUtil.request(url, params, "提现", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success= response.getString("success");
                    // Logs the success value under the tag TAG before the listener call. The
                    // listener then gets it unchecked.
                    Log.i("TAG","" +success);
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * The account is identified by phone: the id_ argument goes out under telphone, together with
     * new_login_pass and confirm_new_login_pass. PasswordManage_Login posts id_ and the old
     * login_pass to a different URL, so the two calls cannot stand in for each other.
     */
    public static void setNewPassword(final Context context, final  String id_, final  String new_password, final  String affirm_password,final OnSuccessListener<String> onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.STE_NEW_PASSWORD);
        Map<String,String>params=new HashMap<>();
        // The parameter is named id_, but its value is sent as telphone, so callers must pass the
        // phone number here.
        params.put("telphone",id_);
        params.put("new_login_pass",new_password);
        params.put("confirm_new_login_pass",affirm_password);
        HttpUtil.request(url, params, "设置新密码", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success= response.getString("success");
                    Log.i("TAG","" +success);

                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Asks PHONE_ISEXIST whether a phone number is registered. The number is sent under telphone,
     * and the answer comes back inside a CheckPhone object rather than as a plain string.
     */
    public static void CheckPhoneIsExist(final Context context,final  String id_,final OnSuccessListener<CheckPhone> onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.PHONE_ISEXIST);
        Map<String,String>params=new HashMap<>();
        params.put("telphone",id_);
        HttpUtil.request(url, params, "检验手机号", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success= response.getString("success");
                    String isExist=response.getString("isExist");
                    // A new CheckPhone is built here, and only isExist is set from the reply. No
                    // other field is filled by this method.
                    CheckPhone checkPhone=new CheckPhone();
                    checkPhone.setIsExist(isExist);
                    Log.i("TAG","responseresonse"+response);
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(checkPhone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                // success and appmsg are read, but nothing is shown. A failure reply therefore
                // ends with neither a toast nor a callback.
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    // The branch body is empty, so a "false" reply is treated the same as any
                    // other failure.
                    if (success.equals("false")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Takes an OnLoginListener but calls only its onSuccess. The value passed is the days field
     * from the reply, so the listener's other callbacks are never used here.
     */
    public static void CheckVipRemianDay(final Context context,final  String id_,final OnLoginListener<String> onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.VIP_REMAIN_DAY);
        Map<String,String>params=new HashMap<>();
        params.put("id_",id_);
        HttpUtil.request(url, params, "检验会员剩余天数", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success= response.getString("success");
                    // days is read as text, so a numeric 30 reaches the listener as "30". success
                    // is only required to exist.
                    String day=response.getString("days");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(day);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        // The VIP-expired flag in SpUtil is set to true only when appmsg matches
                        // this exact text. Any other failure message leaves it as it was. No
                        // method in this class ever sets it back to false.
                        if(appmsg.equals("vip过了有效期")) {
                            HMApplication.getInstance().getSpUtil().setVipoutofdate(true);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Sends account, constellation, birthday and id_ to USER_INFO. birthday and constellation are
     * forwarded in whatever format the caller uses.
     */
    public static void SetUserInfo(final Context context,final  String account,final  String constellation,final String birthday,final String id_, final OnSuccessListener<String>onSuccessListener)
    {
    String url=HMApplication.getRemoteInterfaceUrl(Constants.USER_INFO);
    Map<String,String> params=new HashMap<>();
        params.put("account",account);
        params.put("constellation",constellation);
        params.put("birthday",birthday);
        params.put("id_",id_);
        HttpUtil.request(url,params,"设置用户信息",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    // The listener receives the account value read from the reply, not the
                    // argument that was sent. success must also be present.
                    String acount=response.getString("account");

                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(acount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Posts feedback: the userid argument goes under fk_userid_ and the text under content. The
     * success value is logged and then passed on unchecked.
     */
    public static void SendUserSuggest(final Context context,final  String userid ,final String content ,final OnSuccessListener<String>onSuccessListener){
        String url=HMApplication.getRemoteInterfaceUrl(Constants.USER_SUGGEST);
        Map<String,String> params=new HashMap<>();
        params.put("fk_userid_",userid);
        params.put("content",content);
        HttpUtil.request(url,params,"用户反馈",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    Log.i("TAG","" +success);
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * appmsg must be present even though only avatar is passed on. A reply missing it gets no
     * callback.
     */
    public static void getHead(final Context context,final  String id_,final OnSuccessListener<String> onSuccessListener)
    {
        // Fetches the avatar for id_ from USER_IMAGE. The avatar string is handed over exactly as
        // the reply gives it, with no checking or building here.
        String url=HMApplication.getRemoteInterfaceUrl(Constants.USER_IMAGE);
        Map<String,String>params=new HashMap<>();
        params.put("id_",id_);
        HttpUtil.request(url,params,"用户头像",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    // Stored in a local that is not used afterwards, so its only effect is the
                    // presence requirement.
                    String msg=response.getString("appmsg");
                    String avatar=response.getString("avatar");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(avatar);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Fetches the balance for id_ from USER_BALANCE. As in getHead, success and appmsg are read
     * first and both are required.
     */
    public static void getBalance(final Context context,final  String id_,final OnSuccessListener<String>onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.USER_BALANCE);
        Map<String,String>params=new HashMap<>();
        params.put("id_",id_);
        HttpUtil.request(url,params,"用户余额",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    // getString turns a numeric balance into text, so 12.5 reaches the listener as
                    // "12.5". The caller has to parse it before doing arithmetic.
                    String balance=response.getString("balance");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(balance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Changes the login password. id_, new_login_pass, confirm_new_login_pass and login_pass go
     * out, with old_password sent under login_pass. The argument order is id, new, confirm, old,
     * so the old password comes last.
     */
    public static void PasswordManage_Login(final Context context,final  String id_,final  String new_password,final  String affirm_pwd,final  String old_password,final OnSuccessListener<String>onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.UPDATE_LOGIN_PASS);
        Map<String,String>params=new HashMap<>();
        params.put("id_",id_);
        params.put("new_login_pass",new_password);
        params.put("confirm_new_login_pass",affirm_pwd);
        // The key login_pass carries the old password here, while setPassword uses the same key
        // for the new password.
        params.put("login_pass",old_password);
        HttpUtil.request(url,params,"设置新密码",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");

                    // The listener is called only for success exactly "true" and then receives
                    // that same string. Any other value in this path ends quietly.
                    if(success.equals("true")) {
                        if (null != onSuccessListener)
                            onSuccessListener.onSuccess(success);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Resets the pay password with a captcha. The new password goes under pay_pass, the
     * confirmation under confirm_new_pay_password_, plus telphone and captcha. The username
     * argument is the phone number.
     */
    public static void PasswordManage_Pay(final Context context,final  String id_,final  String new_password,final  String affirm_pwd,final  String username,final  String code,final OnSuccessListener<String>onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.UPDATE_PAY_PASS);
        Map<String,String>params=new HashMap<>();
        params.put("id_",id_);
        // The new password is sent under pay_pass, the same key payBybalance uses for the current
        // password.
        params.put("pay_pass",new_password);
        params.put("confirm_new_pay_password_",affirm_pwd);
        params.put("telphone",username);
        params.put("captcha",code);
        HttpUtil.request(url,params,"设置新支付密码",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    // On success "true" the listener gets appmsg, not success, so the caller can
                    // show the server's own text. A reply without appmsg gives no callback.
                    String appmsg=response.getString("appmsg");
                    if(success.equals("true")) {
                        if (null != onSuccessListener)
                            onSuccessListener.onSuccess(appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Has no listener, so the caller learns nothing about the outcome. lng and lat are strings
     * sent with no range or format check.
     */
    public static void SaveLocation(final Context context,final  String lng,final  String lat,final  String id_)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.SAVE_LOCATION);
        Map<String,String>params=new HashMap<>();
        params.put("lng",lng);
        params.put("lat",lat);
        params.put("id_",id_);
        HttpUtil.request(url,params,"保存用户经纬度",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    // The only use of the reply. A missing success just prints a trace.
                    Log.i("TAG",""+success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Sends deviceid, devicetype, channelid and id_ to SAVE_DEVICE, unchanged. success reaches the
     * listener unchecked.
     */
    public static void SaveDevice(final Context context,final  String deviceid,final  String devicetype,final  String channelid,final  String id_,final  OnSuccessListener<String>onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.SAVE_DEVICE);
        Map<String,String>params=new HashMap<>();
        params.put("deviceid",deviceid);
        params.put("devicetype",devicetype);
        params.put("channelid",channelid);
        params.put("id_",id_);
        HttpUtil.request(url,params,"保存用户手机硬件信息",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Sends only id_ to ONE_PAY. The listener receives success as sent.
     */
    public static void OnePay(final Context context,final  String id_,final OnSuccessListener<String>onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.ONE_PAY);
        Map<String,String>params=new HashMap<>();
        params.put("id_",id_);
        HttpUtil.request(url,params,"一元支付体验",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // appmsg is read before success only so that it must be present. Its value is
                    // not used.
                    String appmsg=response.getString("appmsg");
                    String success=response.getString("success");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Checks the account's current phone by sending id_ and telphone to OLD_TELTPHONE. There is no
     * listener. The visible result is either a new screen or a failure toast.
     */
    public static void IsExistTelphone(final Context context,final  String id_,final String telephone)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.OLD_TELTPHONE);
        Map<String,String>params=new HashMap<>();
        params.put("id_",id_);
        params.put("telphone",telephone);
        HttpUtil.request(url,params,"验证原手机号",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The activity starts before any field is read, so it opens even when success
                    // or appmsg is missing. The Intent sets no FLAG_ACTIVITY_NEW_TASK, so the
                    // context passed in must be an Activity for startActivity to work.
                    context.startActivity(new Intent(context, SelectNewTelephoneActivity_.class));
                    String success=response.getString("success");
                    String appmsg=response.getString("appmsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Sends the new phone for id_ to NEW_TELTPHONE. There is no listener. Success is shown by
     * saving the phone and opening MainActivity_.
     */
    public static void UpdateTelphone(final Context context,final  String id_,final  String telphone)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.NEW_TELTPHONE);
        Map<String,String>params=new HashMap<>();
        params.put("id_",id_);
        params.put("telphone",telphone);
        HttpUtil.request(url,params,"设置新手机号",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // appmsg must be present. If it is missing, getString throws before the phone
                    // is saved and before MainActivity_ opens.
                    String appmsg=response.getString("appmsg");
                    // The stored value is the telphone argument. The save happens before the
                    // activity starts, so code in MainActivity_ that reads SpUtil runs after the
                    // new number is stored.
                    HMApplication.getInstance().getSpUtil().setPhone(telphone);
                    context.startActivity(new Intent(context, MainActivity_.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Asks NEW_TELEPHONE_CAPTCHA to send a code to telphone. There is no callback, so a caller
     * cannot tell that the send succeeded. The only visible outcome is the failure toast.
     */
    public static void NewTelphoneGetCaptcha(final Context context,final  String telphone)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.NEW_TELEPHONE_CAPTCHA);
        Map<String,String>params=new HashMap<>();
        params.put("telphone",telphone);
        HttpUtil.request(url,params,"新手机号获取验证码",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Both values are read and then ignored. Their only effect is that a reply
                    // missing either key prints a trace.
                    String success=response.getString("success");
                    String appmsg=response.getString("appmsg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Fetches one venue by id_ and maps infor onto Venues.
     */
    public static void DetailsOfVenues(final Context context,final  String id_,final OnSuccessListener<Venues> onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.DETAILS_VENUE);
        Map<String,String>params=new HashMap<>();
        params.put("id_",id_);
        HttpUtil.request(url,params,"获取场馆详情",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject jsonObject=response.getJSONObject("infor");
                    Venues venues= JsonUtil.getObject(jsonObject.toString(),Venues.class);
                    // The listener runs before success is read. A reply without success still
                    // delivers the venue, and the JSONException that follows only prints a trace.
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(venues);
                    // Reading success after the callback does not change anything the listener
                    // already received.
                    String success=response.getString("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * The id_ argument is sent as fk_businessid_ and date as inDate. page and limit are strings
     * sent as given, for example "1" and "10".
     */
    public static void showCourseByGym(final Context context, final  String id_, final  String date, final  String page, final  String limit,final OnSuccessListener<List<Course>> onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.SHOW_COURSE_BY_GYM);
        Map<String,String>params=new HashMap<>();
        // The parameter is named id_, but the server receives it under fk_businessid_.
        params.put("fk_businessid_",id_);
        params.put("inDate",date);
        params.put("page",page);
        params.put("limit",limit);
        HttpUtil.request(url,params,"根据场馆显示课程",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArray=response.getJSONArray("infor");
                    List<Course>courseList= JsonUtil.getObjectList(jsonArray.toString(),Course.class);
                    // The course list is delivered before success is read, so the list reaches the
                    // caller whatever the success value is.
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(courseList);
                    String success=response.getString("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Filters venues with eight keys and no listener. The start key is spelled beigin_time here,
     * while ScreenCourse sends begin_time.
     */
    public static void ScreenOfVenues(final Context context,final  String address,final  String beigin_time,final  String end_time,final  String type,final  String page,final  String limit,final  String userLng,final  String userLat)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.SCREEN_VENUE);
        Map<String,String>params=new HashMap<>();
        params.put("address",address);
        params.put("beigin_time",beigin_time);
        params.put("end_time",end_time);
        params.put("type",type);
        params.put("page",page);
        params.put("limit",limit);
        params.put("userLng",userLng);
        params.put("userLat",userLat);
        HttpUtil.request(url,params,"筛选健身场馆",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String appmsg=response.getString("appmsg");
                    // A fixed "Success" toast is queued after success and appmsg are read. The
                    // reply's venues are neither parsed nor returned.
                    ToastUtils.simpleToast(context,"Success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Sorts venues near the user: flag, userLat, userLng, limit, page and city go to
     * SCREEN_VENUE_ORDER. Latitude comes before longitude in the signature.
     */
    public static void OrderOfVenues(final Context context,final  String flag,final  String userLat,final  String userLng,final  String page,final  String limit,final  String city,final OnSuccessListener<List<Venues>> onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.SCREEN_VENUE_ORDER);
        Map<String,String>params=new HashMap<>();
        params.put("flag",flag);
        params.put("userLat",userLat);
        params.put("userLng",userLng);
        params.put("limit",limit);
        params.put("page",page);
        params.put("city",city);
        HttpUtil.request(url,params,"健身场馆排序",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // getJSONArray throws rather than returning null when listItems is missing or
                    // not an array, so such a reply never reaches the listener.
                    JSONArray jsonArray=response.getJSONArray("listItems");
                    List<Venues>venuesList=JsonUtil.getObjectList(jsonArray.toString(),Venues.class);
                    // The callback comes first and success and appmsg are read afterwards. A reply
                    // missing those keys still delivers the list.
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(venuesList);
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Asks for the distance between the user and venue id_, sending userLat and userLng. The whole
     * reply is logged under the tag response id before parsing.
     */
    public static void DistanceOfVenues(final Context context,final  String id_,final  String userLat,final  String userLng,final  OnSuccessListener<String>onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.DISTANCE_BETEEN_ME_VENUES);
        Map<String,String>params=new HashMap<>();
        params.put("id_",id_);
        params.put("userLat",userLat);
        params.put("userLng",userLng);
        HttpUtil.request(url,params,"我的位置和场馆的距离",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Log.d("response id",""+response);
                    // infor is read with getString, so a numeric distance is turned into text:
                    // 1.25 arrives as "1.25". No unit is added here.
                    String distance=response.getString("infor");
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(distance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Same parsing, logging and label string as DistanceOfVenues. The URL comes from
     * LOCATION_USER_VENUE, so the two differ only in which interface they call.
     */
    public static void DistanceOfVip(final Context context,final  String id_,final  String userLat,final  String userLng,final  OnSuccessListener<String>onSuccessListener)
    {
        // Swapping this constant is the only change needed to point the call elsewhere, since the
        // keys already match DistanceOfVenues.
        String url= HMApplication.getRemoteInterfaceUrl(Constants.LOCATION_USER_VENUE);
        Map<String,String>params=new HashMap<>();

        params.put("id_", id_);
        params.put("userLat", userLat);
        params.put("userLng", userLng);
        HttpUtil.request(url,params,"我的位置和场馆的距离",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Log.d("response id",""+response);
                    String distance=response.getString("infor");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(distance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Sends the card number, holder name, reserved phone, flag and user id to BANK_CARD_SELECT.
     * flag is forwarded as given.
     */
    public static void BindBankCard(final Context context,final  String fk_userid_,final  String bankcard,final String havecard_name, final  String reserved_phone,final  String flag, final OnSuccessListener<String> onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.BANK_CARD_SELECT);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("bankcard",bankcard);
        params.put("havecard_name",havecard_name);
        params.put("reserved_phone",reserved_phone);
        params.put("flag",flag);
        HttpUtil.request(url,params,"绑定银行卡",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String appmg=response.getString("appmsg");
                    // The listener fires only when success is "true". appmsg must exist but is not
                    // passed on.
                    if(success.equals("true")) {
                        if (null != onSuccessListener)
                            onSuccessListener.onSuccess(success);
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Checks the pay password for id_, sent as pay_pass. The listener is called only for success
     * "true".
     */
    public static void CheckPayPass(final Context context,final  String id_,final  String pay_password, final OnSuccessListener<String> onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.CHECK_PAYPASS);
        Map<String,String>params=new HashMap<>();
        params.put("id_",id_);
        params.put("pay_pass",pay_password);
        HttpUtil.request(url,params,"验证支付密码",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String appmg=response.getString("appmsg");
                    if(success.equals("true")) {
                        if (null != onSuccessListener)
                            onSuccessListener.onSuccess(success);
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        // On a "false" reply two toasts are queued: the server's appmsg first,
                        // then a fixed local message.
                        ToastUtils.simpleToast(context, appmsg);
                        ToastUtils.simpleToast(context, "绑定失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Removes a bound card by sending fk_userid_ and bankcard to BANK_CARD_DELETE.
     */
    public static void UnBindBankCard(final Context context,final  String fk_userid_,final  String bankcard, final OnSuccessListener<String> onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.BANK_CARD_DELETE);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("bankcard",bankcard);
        HttpUtil.request(url,params,"解绑银行卡",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String appmg=response.getString("appmsg");

                        // Unlike BindBankCard, there is no "true" check here, so the listener also
                        // sees any non-true success that comes through this path.
                        if (null != onSuccessListener)
                            onSuccessListener.onSuccess(success);

                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        // Failure queues two toasts: appmsg, then a fixed local message, the same
                        // pattern as CheckPayPass.
                        ToastUtils.simpleToast(context, appmsg);
                        ToastUtils.simpleToast(context, "解绑失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Lists bound cards for fk_userid_ with page and limit, and maps listItems to BankCard.
     */
    public static void ShowBindBankCard(final Context context,final  String fk_userid_,final  String page,final  String limit,final  OnSuccessListener<List<BankCard>> onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.BANK_CARD);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("page",page);
        params.put("limit",limit);
        HttpUtil.request(url,params,"显示绑定银行卡的信息",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArrayObject=response.getJSONArray("listItems");
                    // The list is parsed before success is checked. A malformed listItems stops
                    // even a "true" reply.
                    List<BankCard> cards = JsonUtil.getObjectList(jsonArrayObject.toString(), BankCard.class);
                    String success=response.getString("success");
                    String appmg=response.getString("appmsg");
                    // If success is anything but "true", the parsed list is dropped without a
                    // toast or a callback.
                    if(success.equals("true")) {
                        if (null != onSuccessListener)
                            onSuccessListener.onSuccess(cards);
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Sends only flag to SHOWGOODTYPE and maps listItems to GoodType. It uses the same
     * parse-then-check-"true" order as ShowBindBankCard.
     */
    public static void getGoodType(final Context context,final  String flag,final  OnSuccessListener<List<GoodType>> onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.SHOWGOODTYPE);
        Map<String,String>params=new HashMap<>();
        params.put("flag",flag);
        // The label string is the same one ShowBindBankCard passes, so only the URL tells these
        // requests apart.
        HttpUtil.request(url,params,"显示绑定银行卡的信息",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArrayObject=response.getJSONArray("listItems");
                    List<GoodType> goodTypes = JsonUtil.getObjectList(jsonArrayObject.toString(), GoodType.class);
                    String success=response.getString("success");
                    String appmg=response.getString("appmsg");
                    if(success.equals("true")) {
                        if (null != onSuccessListener)
                            onSuccessListener.onSuccess(goodTypes);
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Uses OnSuccessListener2, whose onSuccess takes two values: the MyPocket list and the
     * upper_limit_deduction string, both from the same reply.
     */
    public static void getRedPockets(final Context context, final  String user_id_, final  String page, final  String limit,final  OnSuccessListener2<List<MyPocket>> onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.MYREDPACKET);
        Map<String,String>params=new HashMap<>();
        params.put("user_id_",user_id_);
        params.put("page",page);
        params.put("limit",limit);
        HttpUtil.request(url,params,"得到某个用户的红包",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArrayObject=response.getJSONArray("listItems");
                    List<MyPocket> pockets = JsonUtil.getObjectList(jsonArrayObject.toString(), MyPocket.class);
                    String success=response.getString("success");
                    // upper_limit_deduction is passed as text. getString turns a numeric 20 into
                    // "20", so the caller parses it before comparing amounts.
                    String upper=response.getString("upper_limit_deduction");
                    // Both values are delivered together and only for success "true". A missing
                    // listItems, success or upper_limit_deduction means no callback at all.
                    if(success.equals("true")) {
                        if (null != onSuccessListener)
                            onSuccessListener.onSuccess(pockets,upper);
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Uses one red packet by sending only envelope_id_. The listener gets success unchecked.
     */
    public static void UserRedPockets(final Context context, final  String envelope_id_, final OnSuccessListener<String> onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.USERPOCKET);
        Map<String,String>params=new HashMap<>();
        params.put("envelope_id_",envelope_id_);
        HttpUtil.request(url,params,"使用红包",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Posts fk_userid_ with page and limit to ORDERRECORDS and maps listItems to BuyingRecord.
     */
    public static void GetOrder(final Context context,final  String fk_userid_, final String page,final String limit,final  OnSuccessListener<List<BuyingRecord>> onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.ORDERRECORDS);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("page",page);
        params.put("limit",limit);

        HttpUtil.request(url,params,"抢购活动消费记录",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // listItems, success and appmsg must all exist before the callback, but
                    // neither success nor appmsg is checked.
                    JSONArray jsonArrayObject=response.getJSONArray("listItems");
                    List<BuyingRecord> lists = JsonUtil.getObjectList(jsonArrayObject.toString(), BuyingRecord.class);
                    String success=response.getString("success");
                    String appmsg=response.getString("appmsg");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(lists);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Lists consumption for fk_userid_ from SELECT_CONSUME, mapping listItems to Consume.
     */
    public static void SelectConsume(final Context context,final  String fk_userid_,final String page,final String limit,final  OnSuccessListener<List<Consume>>onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.SELECT_CONSUME);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("page",page);
        params.put("limit",limit);
        HttpUtil.request(url,params,"查询订单状态",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArrayObject=response.getJSONArray("listItems");
                    List<Consume> consumes = JsonUtil.getObjectList(jsonArrayObject.toString(), Consume.class);
                    // The listener runs before success and appmsg are read, so their absence only
                    // prints a trace afterwards.
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(consumes);
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Posts to the same ORDERRECORDS URL as GetOrder, but adds flag and maps listItems to Consume
     * instead of BuyingRecord.
     */
    public static void ConsumeRecords(final Context context,final  String fk_userid_,final String flag, final  String page,final String limit,final OnSuccessListener<List<Consume>>onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.ORDERRECORDS);
        Map<String,String>params=new HashMap<>();
        // The user id is sent under fk_id_ here, while GetOrder sends it under fk_userid_.
        params.put("fk_id_",fk_userid_);
        params.put("flag",flag);
        params.put("page",page);
        params.put("limit",limit);
        HttpUtil.request(url,params,"查询订单状态",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArrayObject=response.getJSONArray("listItems");
                    List<Consume> consumes = JsonUtil.getObjectList(jsonArrayObject.toString(), Consume.class);
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(consumes);
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Asks CANCELORDER to cancel order id_.
     */
    public static void CancelOrder(final Context context,final  String id_, final OnSuccessListener<String> onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.CANCELORDER);
        Map<String,String>params=new HashMap<>();
        params.put("id_",id_);
        HttpUtil.request(url,params,"申请取消订单",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    // The listener receives appmsg, the server's message text, rather than
                    // success. success only has to be present.
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(msg);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Lists messages for fk_userid_ with paging and maps listItems to Message.
     */
    public static void ShowMessage(final Context context,final  String fk_userid_, final  String page,final String limit,final OnSuccessListener<List<Message>> onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.MESSAGE_LIST);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("page",page);
        params.put("limit",limit);
        HttpUtil.request(url,params,"查看消息",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // success and appmsg are read before the array, so a reply missing either
                    // delivers no messages.
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    JSONArray array=response.getJSONArray("listItems");
                    List<Message>messageList= JsonUtil.getObjectList(array.toString(),Message.class);
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(messageList);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Deletes message id_ for fk_userid_. There is no listener, so callers that remove the row
     * locally do so without confirmation.
     */
    public static void DeleteMessage(final Context context,final  String fk_userid_, final  String id_)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.MESSAGE_DELETE);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("id_",id_);
        HttpUtil.request(url,params,"删除消息",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Both reads only require the keys. Their values are unused.
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");

                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Books a VIP-enjoy item with fk_vipenjoyid_, fk_userid_ and type. The argument order is item,
     * user, type, unlike OrderVip. success is passed on unchecked, and appmsg is required.
     */
    public static void VipEnjoy(final Context context,final  String fk_vipenjoyid_,final  String fk_userid_,final  String type,final OnSuccessListener<String> onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.VIP_ENJOY);
        Map<String,String>params=new HashMap<>();
        params.put("fk_vipenjoyid_",fk_vipenjoyid_);
        params.put("fk_userid_",fk_userid_);
        params.put("type",type);
        HttpUtil.request(url,params,"会员尊享—预约",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Filters VIP-enjoy items by address, with paging. The fkuserid argument goes out as
     * fk_userid_.
     */
    public static void ChooseVipEnjoy(final Context context,final  String address,final  String fkuserid,final  String limit,final  String page,final OnSuccessListener<List<VipIndex>>onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.VIP_ENJOY_SCREEN);
        Map<String,String>params=new HashMap<>();
        params.put("address",address);
        // The parameter name and the key differ only in the underscore. The key sent is
        // fk_userid_.
        params.put("fk_userid_",fkuserid);
        params.put("limit",limit);
        params.put("page",page);
        HttpUtil.request(url,params,"会员尊享—筛选商品",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArrayObject=response.getJSONArray("listItems");
                    List<VipIndex> vipIndexList = JsonUtil.getObjectList(jsonArrayObject.toString(), VipIndex.class);
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    // The list is parsed before the check and delivered only for success "true".
                    // Other values end without a toast.
                    if(success.equals("true")) {
                        if (null != onSuccessListener)
                            onSuccessListener.onSuccess(vipIndexList);
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Posts seven keys to INDEX_VIP_ENJOY. OtherOfVip posts the same seven keys to the same URL
     * but takes flag third instead of last, so positional arguments cannot be moved between the
     * two.
     */
    public static void IndexOfVip(final Context context,final  String userLat,final  String userLng,final  String type,final  String limit,final  String page,final  String city,final  String flag, final OnSuccessListener<List<VipIndex>>onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.INDEX_VIP_ENJOY);
        Map<String,String>params=new HashMap<>();
        params.put("type",type);
        params.put("limit",limit);
        params.put("page",page);
        params.put("userLat",userLat);
        params.put("userLng",userLng);
        params.put("city",city);
        params.put("flag",flag);
        HttpUtil.request(url,params,"会员首页显示",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArrayObject=response.getJSONArray("listItems");
                    List<VipIndex> vipIndexList = JsonUtil.getObjectList(jsonArrayObject.toString(), VipIndex.class);
                    // Neither success nor appmsg is read, so any reply with a listItems array
                    // reaches the listener.
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(vipIndexList);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * The argument order is userLat, userLng, flag, type, limit, page, city. The keys are set by
     * name, so only call-site positions matter.
     */
    public static void OtherOfVip(final Context context,final  String userLat,final  String userLng,final  String flag,final  String type,final  String limit,final  String page,final  String city,final OnSuccessListener<List<VipIndex>>onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.INDEX_VIP_ENJOY);
        Map<String,String>params=new HashMap<>();
        params.put("type",type);
        params.put("flag",flag);
        params.put("limit",limit);
        params.put("page",page);
        params.put("userLat",userLat);
        params.put("userLng",userLng);
        params.put("city",city);
        HttpUtil.request(url,params,"其他会员页面显示",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArrayObject=response.getJSONArray("listItems");
                    List<VipIndex> vipIndexList = JsonUtil.getObjectList(jsonArrayObject.toString(), VipIndex.class);
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(vipIndexList);
                    // appmsg is read after the callback, so a reply missing it still delivers the
                    // list.
                    String msg=response.getString("appmsg");
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Books a course through COLLECT_COURSE with fk_userid_, fk_courseid_ and one_or_vip.
     * one_or_vip comes before the course id in the signature. success is passed on unchecked.
     */
    public static void AppointCourse(final Context context,final  String fk_userid_, final  String one_or_vip,final  String fk_courseid_,final OnSuccessListener<String>onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.COLLECT_COURSE);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("fk_courseid_",fk_courseid_);
        // one_or_vip is forwarded as given, and nothing here checks its value.
        params.put("one_or_vip",one_or_vip);
        HttpUtil.request(url,params,"预约课程",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(success);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Lists booked courses for fk_userid_ from GET_COURSE_ORDER. GetTodayCourse calls the same URL
     * and only adds inDate.
     */
    public static void GetAppointCourse(final Context context,final  String fk_userid_,final String page,final String limit,final OnSuccessListener<List<Course>>onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.GET_COURSE_ORDER);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("page",page);
        params.put("limit",limit);
        HttpUtil.request(url,params,"显示预约课单",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArrayObject=response.getJSONArray("listItems");
                    List<Course> lists = JsonUtil.getObjectList(jsonArrayObject.toString(), Course.class);
                    String success=response.getString("success");
                    String appmsg=response.getString("appmsg");
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(lists);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Same as GetAppointCourse plus inDate. The parameter order puts inDate last, after page and
     * limit.
     */
    public static void GetTodayCourse(final Context context,final  String fk_userid_,final String page,final String limit,final String inDate,final OnSuccessListener<List<Course>>onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.GET_COURSE_ORDER);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("page",page);
        params.put("limit",limit);
        // inDate is sent exactly as the caller formats it, with no date parsing here.
        params.put("inDate",inDate);
        HttpUtil.request(url,params,"显示今天预约课单",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArrayObject=response.getJSONArray("listItems");
                    List<Course> lists = JsonUtil.getObjectList(jsonArrayObject.toString(), Course.class);
                    String success=response.getString("success");
                    String appmsg=response.getString("appmsg");
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(lists);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Lists past courses from GET_HISTORY_COURSE_ORDER, sending the endtime argument as end_time.
     * The argument order is user, end time, page, limit.
     */
    public static void GetHistoryCourse(final Context context,final  String fk_userid_,final String endtime,final String page,final String limit,final OnSuccessListener<List<Course>>onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.GET_HISTORY_COURSE_ORDER);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("page",page);
        params.put("limit",limit);
        params.put("end_time", endtime);
        HttpUtil.request(url,params,"显示历史课单",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArrayObject=response.getJSONArray("listItems");
                    List<Course> lists = JsonUtil.getObjectList(jsonArrayObject.toString(), Course.class);
                    String success=response.getString("success");
                    String appmsg=response.getString("appmsg");
                    // The list is parsed before the check and delivered only for success "true".
                    if(success.equals("true")) {
                        if (null != onSuccessListener)
                            onSuccessListener.onSuccess(lists);
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Sends the course id as fk_courseid_ together with the user id. The reply can then carry an
     * isAppoint value for that user alongside the course.
     */
    public static void DetailsOfCourse(final Context context,final  String id_ ,final  String fk_userid_ ,final  OnSuccessListener<Course>onSuccessListener)
    {
        String url=HMApplication.getRemoteInterfaceUrl(Constants.DETAIL_OF_COURSE);
        Map<String,String>params=new HashMap<>();
        params.put("fk_courseid_",id_);
        params.put("fk_userid_",fk_userid_);
        HttpUtil.request(url,params,"获取课程详情",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject jsonObject=response.getJSONObject("infor");
                    // isAppoint is read from the top level of the reply, outside infor, and must
                    // exist for the callback to run.
                    String isAppoint=response.getString("isAppoint");
                    Course course=JsonUtil.getObject(jsonObject.toString(),Course.class);
                    // isAppoint is copied onto the parsed Course by hand, since it is not inside
                    // infor. Without this step the delivered Course would not carry the reply's
                    // value.
                    course.setIsAppoint(isAppoint);
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(course);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Picture replies use the key list rather than listItems. flag and the id, sent as fk_id_, are
     * forwarded. The array is logged under the tag picpicpic before mapping.
     */
    public static void   Detail_pictures(final Context context,final  String flag ,final  String id, final  OnSuccessListener<List<Picture>>onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.COURSE_DETAIL_PICS);
        Map<String,String>params=new HashMap<>();
        params.put("flag", flag);
        params.put("fk_id_", id);
        HttpUtil.request(url,params,"获取课程详情的三张图片",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // getJSONArray throws when list is missing, so no picture list, not even an
                    // empty one, reaches the listener in that case.
                    JSONArray array=response.getJSONArray("list");
                    Log.v("picpicpic", "picpicpic"+array);
                    List<Picture> pictureList= JsonUtil.getObjectList(array.toString(), Picture.class);
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(pictureList);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                // Failure replies are read but produce no toast, so a missing image set fails
                // quietly.
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Same request and reply shape as Detail_pictures, sent to VIP_DETAIL_PICS.
     */
    public static void   VipDetail_pic(final Context context,final  String flag ,final  String id, final  OnSuccessListener<List<Picture>>onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.VIP_DETAIL_PICS);
        Map<String,String>params=new HashMap<>();
        params.put("flag", flag);
        params.put("fk_id_", id);
        HttpUtil.request(url,params,"获取会员尊享的三张图片",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray array=response.getJSONArray("list");
                    Log.v("picpicpic","picpicpic"+array);
                    List<Picture> pictureList= JsonUtil.getObjectList(array.toString(),Picture.class);
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(pictureList);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                // As in Detail_pictures, failure is silent apart from a printed trace when a key
                // is missing.
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * The same reply shape as Detail_pictures, sent to FLASH_SALE_DETAIL_PICS with flag and fk_id_.
     */
    public static void   LimitBuyDetail_pictures(final Context context,final  String flag ,final  String id, final  OnSuccessListener<List<Picture>>onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.FLASH_SALE_DETAIL_PICS);
        Map<String,String>params=new HashMap<>();
        params.put("flag", flag);
        params.put("fk_id_", id);
        // The label string matches Detail_pictures and Detail_Venuespictures, so only the URL
        // constant tells these requests apart.
        HttpUtil.request(url,params,"获取课程详情的三张图片",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray array=response.getJSONArray("list");
                    Log.v("picpicpic", "picpicpic"+array);
                    List<Picture> pictureList= JsonUtil.getObjectList(array.toString(), Picture.class);
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(pictureList);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                // Failure handling reads success and appmsg and shows nothing.
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * A fourth version of the picture request, sent to VENUES_DETAIL_PICS, with the same list key
     * and the same quiet failure handling.
     */
    public static void   Detail_Venuespictures(final Context context,final  String flag ,final  String id, final  OnSuccessListener<List<Picture>>onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.VENUES_DETAIL_PICS);
        Map<String,String>params=new HashMap<>();
        params.put("flag", flag);
        params.put("fk_id_", id);
        HttpUtil.request(url,params,"获取课程详情的三张图片",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray array=response.getJSONArray("list");
                    Log.v("picpicpic", "picpicpic"+array);
                    List<Picture> pictureList= JsonUtil.getObjectList(array.toString(), Picture.class);
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(pictureList);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                // No toast on failure, as in the other picture calls.
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * Lists courses for the home view. The signature order is limit, userLat, userLng, page, date,
     * city, and the key for the date is date, not inDate.
     */
    public static void  IndexOfCourse(final Context context,final  String limit, final  String userLat ,final  String userLng,final  String page,final  String date,final  String city,final OnSuccessListener<List<Course>> onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.INDEX_OF_COURSE);
        Map<String,String>params=new HashMap<>();
        params.put("limit", limit);
        params.put("page", page);
        params.put("date", date);
        params.put("city", city);
        params.put("userLat", userLat);
        params.put("userLng", userLng);
        HttpUtil.request(url,params,"显示课程首页",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray courseArray=response.getJSONArray("listItems");
                    // getJSONArray throws rather than returning null when listItems is missing. A
                    // missing array goes to the catch, and the body here runs only with a real
                    // array.
                    if(courseArray!=null) {
                        Log.d("courseArray", "courseArray is" + courseArray.toString());
                        List<Course>courseList= JsonUtil.getObjectList(courseArray.toString(),Course.class);
                        if(null!=onSuccessListener)
                            onSuccessListener.onSuccess(courseList);
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                // Failures show no toast here, unlike SearchCourse and most other calls.
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }
    /**
     * 得到所有的地区
     * @param context
     * @param name
     * @param onSuccessListener
     */
    public static void GetAllPlace(final Context context,final  String name,final OnLoginListener<List<District>>onSuccessListener)
    {
        // The only call here that reports failures back to its caller. It takes an OnLoginListener
        // and calls onFailer and onError on it as well as onSuccess, with name sent as the only
        // key.
        String url= HMApplication.getRemoteInterfaceUrl(Constants.GETALLPLACE);
        Map<String,String>params=new HashMap<>();
        params.put("name",name);
        HttpUtil.request(url,params,"得到所有的地区",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray courseArray=response.getJSONArray("listItems");
                    List<District>districts= JsonUtil.getObjectList(courseArray.toString(),District.class);
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(districts);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    // onFailer receives appmsg before the success test. The listener therefore
                    // hears about every failure reply that has both keys, and a "false" one also
                    // shows a toast.
                    if(null!=onSuccessListener)
                        onSuccessListener.onFailer(appmsg);
                    if(success.equals("false")) {
                        ToastUtils.simpleToast(context,appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Network errors reach the listener as error.getMessage(), which can be null for a
                // VolleyError with no message. LoginUtil.LoginWhenError is not called on this
                // path.
                if(null!=onSuccessListener)
                    onSuccessListener.onError(error.getMessage());
            }
        });

    }

    /**
     * 搜索课程
     * @param context
     * @param city
     * @param district
     * @param userLat
     * @param userLng
     * @param onSuccessListener
     */
    public static void SearchCourse(final Context context,final  String city,final  String district,final  String userLat,final  String userLng,final  String flag,final String limit,final String page,final OnSuccessListener<List<Course>>onSuccessListener)
    {
        // Sends city, district, flag, coordinates and paging to SELECT_COURSE. listItems is mapped
        // to Course without any success test.
        String url= HMApplication.getRemoteInterfaceUrl(Constants.SELECT_COURSE);
        Map<String,String>params=new HashMap<>();
        params.put("city",city);
        params.put("district",district);
        params.put("flag",flag);
        params.put("userLat", userLat);
        params.put("userLng", userLng);
        params.put("page", page);
        params.put("limit", limit);
        HttpUtil.request(url,params,"搜索课程",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray courseArray=response.getJSONArray("listItems");
                    List<Course>courses=JsonUtil.getObjectList(courseArray.toString(),Course.class);
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(courses);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if(success.equals("false")) {
                        ToastUtils.simpleToast(context,appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    public static void SearchVenuesByAddress(final Context context,final  String city,final  String district,final  String userLat,final  String userLng,final  String flag,final String limit,final String page,final OnSuccessListener<List<Venues>>onSuccessListener)

    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.SELECT_COURSE);
        Map<String,String>params=new HashMap<>();
        params.put("city",city);
        params.put("district",district);
        params.put("flag",flag);
        params.put("userLat", userLat);
        params.put("userLng", userLng);
        params.put("page", page);
        params.put("limit", limit);
        HttpUtil.request(url,params,"搜索场馆",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Same seven keys and same URL as SearchCourse. Only the mapping differs, with
                    // listItems read here as Venues.
                    JSONArray courseArray=response.getJSONArray("listItems");
                    List<Venues>venues=JsonUtil.getObjectList(courseArray.toString(),Venues.class);

                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(venues);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if(success.equals("false")) {
                        ToastUtils.simpleToast(context,appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * 取消课程的搜藏状态
     */
    public static void CancelCollectionCourse(final Context context,final  String fk_userid_,final  String fk_courseid_, final  String flag, final OnSuccessListener<String> onSuccessListener) {
        // Three cancel calls share CANCEL_COLLECTION, and the key tells which kind of item is
        // meant. This one sends fk_courseid_, CancelCollectionGoods sends fk_goodsid_, and
        // CancelCollectionVenues sends fk_businessid_, each with fk_userid_ and flag.
        String url= HMApplication.getRemoteInterfaceUrl(Constants.CANCEL_COLLECTION);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("fk_courseid_",fk_courseid_);
        params.put("flag", flag);
        HttpUtil.request(url,params,"取消课程收藏",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                  String success=response.getString("success");
                  String msg=response.getString("appmsg");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if(success.equals("false")) {
                        ToastUtils.simpleToast(context,appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * 获得收藏状态
     */
    public static void getCollectionCourseState(final Context context,final  String fk_userid_,final String fk_courseid_,final  String flag,final OnSuccessListener<String> onSuccessListener)
    {
        // Three state calls share GET_COLLECTION_STATE and differ only in the id key. This one
        // uses fk_courseid_, with flag forwarded.
        String url= HMApplication.getRemoteInterfaceUrl(Constants.GET_COLLECTION_STATE);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("fk_courseid_",fk_courseid_);
        params.put("flag", flag);
        HttpUtil.request(url,params,"课程收藏状态",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    // The listener receives CollectState from the top level of the reply. success
                    // and appmsg must also be present.
                    String CollectState=response.getString("CollectState");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(CollectState);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if(success.equals("false")) {
                        ToastUtils.simpleToast(context,appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Three collect calls post to COLLECT_USER_COURSE and send no flag. This one sends
     * fk_courseid_, CollectGoods sends fk_goodsid_ and CollectVenues sends fk_businessid_.
     */
    public static void CollectUserCourse(final Context context,final  String fk_userid_,final String fk_courseid_,final  OnSuccessListener<String> onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.COLLECT_USER_COURSE);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("fk_courseid_",fk_courseid_);
        HttpUtil.request(url,params,"收藏课程或者场馆",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(success);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if(success.equals("false")) {
                        ToastUtils.simpleToast(context,appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Collects a flash-sale item through the same URL as CollectUserCourse.
     */
    public static void CollectGoods(final Context context,final  String fk_userid_,final String fk_courseid_,final  OnSuccessListener<String> onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.COLLECT_USER_COURSE);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        // The argument named fk_courseid_ is sent under fk_goodsid_, so callers pass a goods id
        // here.
        params.put("fk_goodsid_",fk_courseid_);
        HttpUtil.request(url,params,"收藏限时抢购",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if(success.equals("false")) {
                        ToastUtils.simpleToast(context,appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * The same as getCollectionCourseState except that the id goes under fk_goodsid_. It also
     * passes the same label string, so only the key tells the two requests apart.
     */
    public static void getCollectionGoodState(final Context context,final  String fk_userid_,final String fk_courseid_,final  String flag,final OnSuccessListener<String> onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.GET_COLLECTION_STATE);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("fk_goodsid_",fk_courseid_);
        params.put("flag", flag);
        HttpUtil.request(url,params,"课程收藏状态",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    String CollectState=response.getString("CollectState");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(CollectState);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if(success.equals("false")) {
                        ToastUtils.simpleToast(context,appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * 取消商品的收藏状态
     */
    public static void CancelCollectionGoods(final Context context,final  String fk_userid_,final  String fk_courseid_, final  String flag, final OnSuccessListener<String> onSuccessListener) {
        // The fk_courseid_ argument again carries a goods id and is sent as fk_goodsid_, with
        // fk_userid_ and flag.
        String url= HMApplication.getRemoteInterfaceUrl(Constants.CANCEL_COLLECTION);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("fk_goodsid_",fk_courseid_);
        params.put("flag", flag);
        HttpUtil.request(url,params,"取消商品收藏",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if(success.equals("false")) {
                        ToastUtils.simpleToast(context,appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * Collects a venue through COLLECT_USER_COURSE by sending fk_businessid_. success is passed on
     * unchecked.
     */
    public static void CollectVenues(final Context context,final  String fk_userid_,final String fk_businessid_,final  OnSuccessListener<String> onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.COLLECT_USER_COURSE);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        // The business key is what marks this request as a venue, since the URL is shared with the
        // course and goods versions.
        params.put("fk_businessid_",fk_businessid_);
        HttpUtil.request(url,params,"收藏场馆",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(success);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if(success.equals("false")) {
                        ToastUtils.simpleToast(context,appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * Reads CollectState like the other two state calls.
     */
    public static void getCollectionVenuesState(final Context context,final  String fk_userid_,final String fk_courseid_,final  String flag,final OnSuccessListener<String> onSuccessListener)
    {
        String url= HMApplication.getRemoteInterfaceUrl(Constants.GET_COLLECTION_STATE);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        // The id argument named fk_courseid_ is sent as fk_businessid_, so callers pass a venue
        // id.
        params.put("fk_businessid_",fk_courseid_);
        params.put("flag", flag);
        HttpUtil.request(url,params,"取消场馆收藏",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    String CollectState=response.getString("CollectState");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(CollectState);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if(success.equals("false")) {
                        ToastUtils.simpleToast(context,appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * 取消场馆的收藏状态
     */
    public static void CancelCollectionVenues(final Context context,final  String fk_userid_,final  String fk_businessid_, final  String flag, final OnSuccessListener<String> onSuccessListener) {
        // The venue version of the cancel call: fk_businessid_ with fk_userid_ and flag, sent to
        // CANCEL_COLLECTION.
        String url= HMApplication.getRemoteInterfaceUrl(Constants.CANCEL_COLLECTION);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("fk_businessid_",fk_businessid_);
        params.put("flag", flag);
        HttpUtil.request(url,params,"取消收藏场馆",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if(success.equals("false")) {
                        ToastUtils.simpleToast(context,appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * 显示收藏
     */

    public static void ShowCollectUserCourse (final Context context, final String fk_userid_,final  String page,String limit,final OnSuccessListener<List<Collections>> onSuccessListener)
    {
        // Lists the user's collections from SHOW_USER_COLLECT and maps listItems to Collections.
        // limit is not declared final, which Java allows here because the anonymous listener never
        // reads it.
        String url= HMApplication.getRemoteInterfaceUrl(Constants.SHOW_USER_COLLECT);
        Map<String,String>params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("page",page);
        params.put("limit",limit);
        HttpUtil.request(url,params,"显示收藏",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArray=response.getJSONArray("listItems");
                    // The raw array is logged before mapping. success and appmsg are then required
                    // but not checked.
                    Log.d("listItems","listItems is"+jsonArray);
                    List<Collections> courseList= JsonUtil.getObjectList(jsonArray.toString(),Collections.class);
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(courseList);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if(success.equals("false")) {
                        ToastUtils.simpleToast(context,appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);

                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * 删除多张收藏
     */
    public static void DeleteCollections(final Context context,final String count_id,final OnSuccessListener<String> onSuccessListener)
    {
        // Deletes collections in one request.
        String url=HMApplication.getRemoteInterfaceUrl(Constants.DELETE_COLLECTIONS);
        Map<String,String> params=new HashMap<>();
        // Every id goes in the single count_id string. Nothing here builds or splits it, so the
        // joining format is whatever the caller passes.
        params.put("count_id",count_id);
        HttpUtil.request(url,params,"删除多个收藏",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(success);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if(success.equals("false")) {
                        ToastUtils.simpleToast(context,appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * 筛选课程
     */
    public static void ScreenCourse(final Context context,final  String address,final  String begin_time,final  String end_time,final  String type,final  String page,final  String limit,final  String userLng,final  String userLat,final OnSuccessListener<List<Course>> onSuccessListener)
    {
        // Filters courses and returns the parsed Course list to the listener, which ScreenOfVenues
        // does not do.
        String url=HMApplication.getRemoteInterfaceUrl(Constants.SCREEN_COURSE);
        Map<String,String> params=new HashMap<>();
        params.put("address",address);
        params.put("begin_time",begin_time);
        params.put("end_time",end_time);
        // The type argument is sent as course_type_name, and the start key is begin_time.
        params.put("course_type_name",type);
        params.put("page",page);
        params.put("limit",limit);
        params.put("userLng",userLng);
        params.put("userLat",userLat);
        HttpUtil.request(url,params,"筛选课程",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                   // The array is mapped without reading success, so any reply with listItems
                   // reaches the listener.
                   JSONArray array=response.getJSONArray("listItems");
                    List<Course>courseList= JsonUtil.getObjectList(array.toString(),Course.class);
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(courseList);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if(success.equals("false")) {
                        ToastUtils.simpleToast(context,appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * 抢购首页
     * @param context
     * @param page
     * @param userLat
     * @param userLng
     * @param limit
     * @param flag
     * @param type
     * @param curdate
     */
    public static void BuyingIndex(final Context context, final  String page, final  String userLat, final  String userLng, final  String limit, final  String flag, final  String type, final  String curdate, final  String city, final OnSuccessListener<List<Buying>> onSuccessListener)
    {
        // Lists flash-sale items with eight keys and maps listItems to Buying with no success
        // test.
        String url=HMApplication.getRemoteInterfaceUrl(Constants.FLASH_SALE);
        Map<String,String> params=new HashMap<>();
        params.put("page",page);
        params.put("limit",limit);
        params.put("flag",flag);
        params.put("userLat",userLat);
        params.put("userLng",userLng);
        params.put("type",type);
        // curdate is forwarded exactly as the caller formats it.
        params.put("curdate",curdate);
        params.put("city",city);
        HttpUtil.request(url,params,"限时抢购首页",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArrayObject=response.getJSONArray("listItems");
                    List<Buying> buyings = JsonUtil.getObjectList(jsonArrayObject.toString(), Buying.class);
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(buyings);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }
    /**
     * 搜索抢购活动
     */
    public static void SearchBuying(final Context context, final  String type, final String limit, final  String page, final  OnSuccessListener<List<Buying>>onSuccessListener)
    {
        // Searches flash-sale items with paging.
        String url=HMApplication.getRemoteInterfaceUrl(Constants.SELECT_FLASH_SALE);
        Map<String,String> params=new HashMap<>();
        // The argument named type is sent under the key name.
        params.put("name",type);
        params.put("limit",limit);
        params.put("page",page);
        HttpUtil.request(url,params,"搜索抢购",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray array=response.getJSONArray("listItems");
                    List<Buying> buyings = JsonUtil.getObjectList(array.toString(), Buying.class);
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(buyings);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }

    /**
     * 限时抢购详情
     */
    public static void ShowDescribeBuying(final Context context, final  String id_, final  String fk_userid_, final  OnSuccessListener<DatilOfBuying> onSuccessListener)
    {
        // Fetches one flash-sale item by id_ together with the user id.
        String url=HMApplication.getRemoteInterfaceUrl(Constants.SELECT_FLASH_SALE_DESCRI);
        Map<String,String> params=new HashMap<>();
        params.put("id_",id_);
        params.put("fk_userid_",fk_userid_);
        HttpUtil.request(url,params,"限时抢购详情",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // getString on the infor object returns its JSON text, which
                    // JsonUtil.getObject then parses into DatilOfBuying.
                    DatilOfBuying buying= JsonUtil.getObject(response.getString("infor"), DatilOfBuying.class);
                    String isorder=response.getString("isOrder");
                    // isOrder sits beside infor in the reply, so it is copied onto the parsed
                    // object before delivery. A reply without isOrder delivers nothing.
                    buying.setIsOrder(isorder);
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(buying);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }
    /**
     * 立即拼场
     */
    public static void GetLimitOrder(final Context context, final  String fk_userid_, final  String fk_goodsid_, final  OnSuccessListener<DatilOfBuying> onSuccessListener)
    {
        // Posts to the same SELECT_FLASH_SALE_DESCRI URL with the same keys as ShowDescribeBuying,
        // with the goods id sent under id_.
        String url=HMApplication.getRemoteInterfaceUrl(Constants.SELECT_FLASH_SALE_DESCRI);
        Map<String,String> params=new HashMap<>();
        // The fk_goodsid_ argument goes out as id_, matching how ShowDescribeBuying sends its item
        // id.
        params.put("id_",fk_goodsid_);
        params.put("fk_userid_",fk_userid_);
        HttpUtil.request(url,params,"立即拼场",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                      String success=response.getString("success");
                    // isOrder is not copied here, so that field on the delivered object comes only
                    // from what JsonUtil read out of infor.
                    DatilOfBuying buyings = JsonUtil.getObject(response.getString("infor"), DatilOfBuying.class);
                    if(null!=onSuccessListener)
                    onSuccessListener.onSuccess(buyings);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });

    }
    /**
     * 获得验证码
     */
    public static void GetCode(final Context context, final  String telphone, final  String flag, final OnSuccessListener<String> onSuccessListener)
    {
        // Requests a code for telphone from CODE_GET_URL_SUFFIX. flag is forwarded as given, and
        // success reaches the listener unchecked.
        String url = HMApplication.getRemoteInterfaceUrl(Constants.CODE_GET_URL_SUFFIX);
        Map<String, String> params = new HashMap<>();
        params.put("telphone", telphone);
        params.put("flag", flag);
        HttpUtil.request(url, params, "获取验证码", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String msg=response.getString("appmsg");
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(success);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }

    /**
     * 获取是否一元体验
     */
    public static void ifOneyuanExperience(final Context context, final  String id_, final OnLoginListener<String> onSuccessListener)
    {
        // Asks whether the account for id_ can use the one-yuan trial. The listener gets the
        // answer as a single combined string.
        String url = HMApplication.getRemoteInterfaceUrl(Constants.ifOneYuanExperience);
        Map<String, String> params = new HashMap<>();
        params.put("id_", id_);
        HttpUtil.request(url, params, "获取是否一元体验", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String rel_Is_payone=response.getString("rel_Is_payone");
                    String rel_Is_activicate=response.getString("rel_Is_activicate");
                    String msg =response.getString("appmsg");
                    // Two values are joined into one string, activation first. rel_Is_activicate
                    // "1" and rel_Is_payone "0" arrive as "1,0", so the listener must split on the
                    // comma and keep this order.
                    if(null!=onSuccessListener)
                        onSuccessListener.onSuccess(rel_Is_activicate+","+rel_Is_payone);

                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * 充值/提现记录
     */
    public static void MoneyRecord(final Context context, final  String fk_userid_,final   String flag, final  String page, final  String limit, final OnSuccessListener<List<RechargeWithdrawRecords>> onSuccessListener)
    {
        // Fetches recharge or withdraw records for fk_userid_ from GET_CONSUMPTION_RECORD, with
        // flag forwarded and paging.
        String url=HMApplication.getRemoteInterfaceUrl(Constants.GET_CONSUMPTION_RECORD);
        Map<String,String> params=new HashMap<>();
        params.put("fk_userid_",fk_userid_);
        params.put("flag",flag);
        params.put("page",page);
        params.put("limit",limit);

        HttpUtil.request(url,params,"充值/提现记录",new HttpUtil.SimpleOnVolleyLoadDataListener(context){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    // listItems is read with getString. For an array, that yields the array's JSON
                    // text. There is no null check on the listener in this method.
                    List<RechargeWithdrawRecords>lists= JsonUtil.getObjectList(response.getString("listItems"),RechargeWithdrawRecords.class);
                    // The records are delivered only for success exactly "true". The list is
                    // parsed before this check, so a malformed listItems stops a "true" reply too.
                    if(success.equals("true"))
                    {
                        onSuccessListener.onSuccess(lists);
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
    /**
     * 用户是否是vip
     */
    public static void isVip(final Context context, final String id_, final OnSuccessListener<String> onSuccessListener)
    {
        // Asks ISVIP about id_. All three fields must be present before the callback.
        String url = HMApplication.getRemoteInterfaceUrl(Constants.ISVIP);
        Map<String, String> params = new HashMap<>();
        params.put("id_", id_);
        HttpUtil.request(url, params, "用户是否vip", new HttpUtil.SimpleOnVolleyLoadDataListener(context) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String success=response.getString("success");
                    String msg =response.getString("appmsg");
                    String isVip=response.getString("isVip");
                    // The listener gets isVip as text. A boolean true in the reply arrives as
                    // "true", and a numeric 1 as "1".
                    if(null!=onSuccessListener) {
                        onSuccessListener.onSuccess(isVip);
                    }

                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject response) {
                try {
                    String success = response.getString("success");
                    String appmsg = response.getString("appmsg");
                    if (success.equals("false")) {
                        ToastUtils.simpleToast(context, appmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                LoginUtil.LoginWhenError(context);
            }
        });
    }
}
