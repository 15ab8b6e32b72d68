/*
 * Loads images with Picasso, either through a list adapter helper or into a plain ImageView. A
 * request is made only when HMApplication reports a Wi-Fi connection or
 * getSpUtil().getImageOnlyWifi() returns false. Both overloads share this gate and the same url
 * fallback and differ only in where the request is sent.
 */
package vc.usmaker.cn.vc.utils;

import android.content.Context;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.squareup.picasso.Picasso;

import vc.usmaker.cn.vc.HMApplication;

public class LoadPictureUtil {
    /**
     * newInstance returns this field when it is set, and otherwise a new instance that it does not
     * store.
     */
    static LoadPictureUtil loadPictureUtil;

    private LoadPictureUtil() {
    }

    public static LoadPictureUtil newInstance() {
        return loadPictureUtil == null ? new LoadPictureUtil() : loadPictureUtil;
    }

    //加载BaseAdapterHelper的图片
    public void loadpicture(Context context, BaseAdapterHelper helper, int imgid, String url, int placeholderid, int errorid) {

        //有wifi情况或者手机流量可以用于获取图片的情况下，获取图片
        if (HMApplication.getInstance().ifWifiConnected() || !HMApplication.getInstance().getSpUtil().getImageOnlyWifi()) {

            // A null or empty url is replaced by the fixed path "picture", so Picasso never gets
            // null or empty text. When the gate fails, nothing is requested and the view keeps its
            // current image.
            String picturepath = "picture";

            if (!(url==null) && !url.equals("")) {

                picturepath = url;

            }

            // The built request is handed to the adapter helper, which binds it to view imgid,
            // rather than being started here with into.
            helper.setImageBuilder(imgid, Picasso.with(context).load(picturepath)
                    .placeholder(placeholderid)
                    .error(errorid));


        }


    }
    //获取ImageView的重载方法
    public void loadpicture(Context context,String url,int placeholderid,int errorid,ImageView imageView){
        //有wifi情况或者手机流量可以用于获取图片的情况下，获取图片
        if (HMApplication.getInstance().ifWifiConnected() || !HMApplication.getInstance().getSpUtil().getImageOnlyWifi()) {

            String picturepath = "picture";

            if (!(url==null) && !url.equals("")) {

                picturepath = url;

            }

            // Same gate and url fallback as the adapter overload, but the request is started
            // directly into the given ImageView.
            Picasso.with(context).load(picturepath)
                    .placeholder(placeholderid)
                    .error(errorid).into(imageView);


        }

    }
}
