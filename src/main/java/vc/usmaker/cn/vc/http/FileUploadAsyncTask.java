/*
 * Uploads files together with form parameters on a background thread and reports the server's JSON
 * reply through a three-way listener. The constructor only stores its arguments; execute() runs
 * doInBackground off the UI thread, which calls XtomHttpUtil and turns parse or HTTP exceptions
 * into a null result. onPostExecute then runs on the UI thread and routes that result to onError,
 * onSuccess or onFailure. SimpleFileUploadListener ignores success and failure and shows a toast
 * on error, so callers override only what they need.
 */
package vc.usmaker.cn.vc.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vc.usmaker.cn.vc.imageuploadutil.DataParseException;
import vc.usmaker.cn.vc.imageuploadutil.HttpException;
import vc.usmaker.cn.vc.imageuploadutil.XtomHttpUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

/**
 * 文件上传异步任务（向该异步任务传入上传图片所需的URL、请求参数、文件键值对和监听器）
 */
public class FileUploadAsyncTask extends AsyncTask<String,String,JSONObject> {
    private Context context;
    private String url;
    private Map<String,String> fileUploadParams;
    private Map<String,String> files;
    private FileUploadListener fileUploadListener;

    /**
     * Only stores references, so both maps reach the upload helper as given. The listener must be
     * non-null because onPostExecute calls it on every outcome.
     */
    public FileUploadAsyncTask(Context context, String url, Map<String,String> fileUploadParams,Map<String,String> files,FileUploadListener fileUploadListener) {
        Log.d("TAG",String.format("上传文件操作，请求的URL地址：%s，请求参数：%s,上传的文件列表：%s",url,fileUploadParams,files));
        this.context = context;
        this.url = url;
        this.fileUploadParams = fileUploadParams;
        this.files = files;
        this.fileUploadListener = fileUploadListener;
    }

    /**
     * Runs on a worker thread. A DataParseException or HttpException from the helper is logged and
     * leaves the result null, which onPostExecute reports through onError.
     */
    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject jsonObject = null;
        try {
            // The helper takes files before params, the reverse of the constructor's order, and
            // also receives the charset name "UTF-8".
            jsonObject = XtomHttpUtil.sendPOSTWithFilesForJSONObject(url,files,fileUploadParams,"UTF-8");
        } catch (DataParseException e) {
            e.printStackTrace();
            Log.d("TAG",String.valueOf(e.getMessage()));
        } catch (HttpException e) {
            e.printStackTrace();
            Log.d("TAG",String.valueOf(e.getMessage()));
        }
        return jsonObject;
    }

    /**
     * Runs on the UI thread and calls exactly one listener method per task. For example,
     * {"success":true} goes to onSuccess and {"success":false} goes to onFailure. A reply without
     * a readable "success" key goes to onError with the JSONException.
     */
    @Override
    protected void onPostExecute(JSONObject response) {
        Log.d("TAG","上传文件操作，服务器端的响应："+response);
        //上传或解析失败时没有响应
        if(response == null){
            fileUploadListener.onError(new Exception("no response"));
            return;
        }
        boolean success;
        try{
            success = response.getBoolean("success");
            if(success){
                fileUploadListener.onSuccess(response);
            }else{
                fileUploadListener.onFailure(response);
            }
        }catch (JSONException e){
            fileUploadListener.onError(e);
        }
    }

    /**
     * 文件上传监听器（请求成功：自定义接口onSuccess；
     * 请求失败：自定义接口onFailure；请求异常：自定义接口onError）
     */
    public interface FileUploadListener{
        public void onSuccess(JSONObject response);
        public void onFailure(JSONObject response);
        public void onError(Exception e);
    }

    /**
     * Default listener: success and failure do nothing, and any error shows a "please check the
     * network" toast using the context given at construction.
     */
    public static class SimpleFileUploadListener implements FileUploadListener{
        private Context context;
        public SimpleFileUploadListener(Context context){
            this.context = context;
        }
        public void onSuccess(JSONObject response){};
        public void onFailure(JSONObject response){};
        public void onError(Exception e){
            //简单的提示
            ToastUtils.simpleToast(context,"请检查网络");
        }
    }

    /**
     * 开始上传图片接口
     */
    public interface FileUplodDoListener{
        /**
         * One-string callback; SimpleFileUploadDoListener below implements it as a no-op.
         */
        public void upload(String s);


    }

    /**
     * 开始上传图片监听器
     */
    public static class SimpleFileUploadDoListener implements FileUplodDoListener{

        @Override
        public void upload(String s) {

        }

    }

}
