/*
 * Sends JSON-returning requests through the queue supplied by HMApplication and dispatches each
 * reply by its "success" flag. request() checks the URL and builds a NormalPostRequest whose
 * success and error listeners both feed one OnVolleyLoadDataListener. It then disables caching,
 * sets a retry policy and enqueues the request. The reply arrives later through the listener,
 * never as a return value. SimpleOnVolleyLoadDataListener supplies empty callbacks so callers
 * override only the ones they use.
 */
package vc.usmaker.cn.vc.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vc.usmaker.cn.vc.HMApplication;

/**
 * http请求工具类
 * 描述：响应监听器自定义接口(OnVolleyLoadDataListener)、
 * 简易响应监听器SimpleOnVolleyLoadDataListener、请求服务的方法request(String url, final Map<String,String> params, final String operation, final OnVolleyLoadDataListener onVolleyLoadDataListener)
 */
public class HttpUtil {
    /**
     * Used only for the invalid-URL warning; the other log calls use the literal tag "TAG".
     */
    private static String tag = HttpUtil.class.getSimpleName();

    /**
     * Every request made here goes into the queue HMApplication returns, so requests from all
     * callers share one scheduler.
     */
    private static RequestQueue getRequestQueueInstance(){
        //静态获取全局唯一的请求队列
        return HMApplication.getRequestQueueInstance();
    }

    /**
     * 响应监听器自定义接口(响应数据成功：自定义接口onSuccess；
     * 响应数据失败：自定义接口onFailure；响应错误：自定义接口onError)
     */
    public interface OnVolleyLoadDataListener{
        public void onSuccess(JSONObject response);
        /**
         * May throw JSONException; request() catches it and reports it through onError as a
         * ParseError.
         */
        public void onFailure(JSONObject response) throws JSONException;
        public void onError(VolleyError error);

    }

    /**
     * 简易响应监听器，继承上面声明的监听器接口，成功方法，失败方法和错误方法也可以选择性的重写，这样主类就可以只实现自己需要的方法了
     */
    public static class SimpleOnVolleyLoadDataListener implements OnVolleyLoadDataListener{
        private Context context;
        public SimpleOnVolleyLoadDataListener(){

        }
        public SimpleOnVolleyLoadDataListener(Context context){
            this.context = context;
        }
        public void onSuccess(JSONObject response){};
        @Override
        public void onFailure(JSONObject response) throws JSONException {
        }
        public void onError(VolleyError error){};
    }

    /**
     * 请求服务
     * @param url 请求的URL地址
     * @param params 请求参数
     * @param operation 操作
     * @param onVolleyLoadDataListener 监听器（成功、失败和异常）
     */
    public static void request(String url, final Map<String,String> params, final String operation, final OnVolleyLoadDataListener onVolleyLoadDataListener){
        // Returns at once, and results come back asynchronously. A null or empty URL only logs a
        // warning and returns, so in that case the listener is never called.
        Log.d("TAG", String.format("%s，请求的URL地址：%s，请求参数：%s", operation, url, params));
        if(url == null || "".equals(url)){
            Log.w(tag, String.format("非法的URL地址：%s", url));
            return;
        }
        //自定义Volley请求，参数：URL地址，响应监听器，错误响应监听器，参数map
        Request<JSONObject> normalPostRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", String.format("%s，服务器端的响应：%s", operation, response));
                try {
                    // If "success" is missing or cannot be read as a boolean, getBoolean throws
                    // JSONException. For example, {"code":0} ends in onError(ParseError).
                    boolean resultFlag = response.getBoolean("success");
                    if(resultFlag){
                        onVolleyLoadDataListener.onSuccess(response);
                    }else{
                        // If onFailure itself throws JSONException, the catch below reports it
                        // through onError too, so a listener can see onFailure followed by
                        // onError.
                        onVolleyLoadDataListener.onFailure(response);
                    }
                } catch (JSONException e) {
                    Log.e("TAG", String.format("JSONException:%s", e.getMessage()));
                    onVolleyLoadDataListener.onError(new ParseError(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d("TAG", String.format("%s，error：%s",operation, error.getMessage()));
                // Transport failures, including a timeout once the retry is used up, reach the
                // listener unchanged.
                onVolleyLoadDataListener.onError(error);
            }
        }, params);
        // Each call goes to the network instead of being answered from Volley's cache.
        normalPostRequest.setShouldCache(false);//不缓存
        /**
         * 设置重试次数，增加了超时时间（参数timeout）
         * 参数1：timeout请求超时时间
         * 参数2：maxNumRetries最大重试次数                                                
         * 参数3：backoffMultiplier为指数，也就是用于指定VolleyShi等待次数以及等待时间的乘数
         */
        normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With the policy above, the first attempt times out after 20000 ms. Volley's default
        // multiplier of 1 adds the current timeout again, so the single retry waits up to 40000
        // ms.
        getRequestQueueInstance().add(normalPostRequest);
    }

}
