/*
 * Shows the signed-in user's personal center (name, address, balance, avatar, VIP state) and sends
 * taps on its rows to other screens. init runs once the views are bound. It wires the listeners,
 * fills fields from the object returned by getSpUtil, and starts server requests whose callbacks
 * update views and write their results back into that same object. onResume later redraws balance
 * and VIP state from those stored values. A new avatar comes from the inherited photo pop-up
 * through capture or gallery, then cropping, then onCropComplete, which shows the bitmap, saves it
 * as a PNG and uploads it. Logging out clears the stored values and restarts MainActivity_ in a
 * fresh task.
 */
package vc.usmaker.cn.vc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jarrah.photo.ActivityPhtotoPop;
import com.jarrah.photo.PhotoPicker;
import com.jarrah.photo.ReqeustCode;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.MainActivity_;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.custom.CircularImage;
import vc.usmaker.cn.vc.custom.TelephoneDialog;
import vc.usmaker.cn.vc.http.FileUploadAsyncTask;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.ShareConfigUtils;
import vc.usmaker.cn.vc.utils.ToastUtils;

@EActivity(R.layout.activity_personal_index)
public class PersonalIndexActivity extends ActivityPhtotoPop implements View.OnClickListener,ReqeustCode {
    /**
     * These fields stay null until the layout is bound, so only init, the listeners it attaches
     * and later lifecycle methods may touch them.
     */
    @ViewById LinearLayout LL_VIP;
    @ViewById ImageView ib_close;
    @ViewById LinearLayout ll_share;
    @ViewById Button bt_exit;

    @ViewById LinearLayout ll_grade;
    @ViewById LinearLayout ll_update;
    @ViewById LinearLayout ll_myclass;
    @ViewById LinearLayout ll_buying;
    @ViewById LinearLayout ll_collect;
    @ViewById LinearLayout ll_cache;
    @ViewById LinearLayout ll_password;
    @ViewById LinearLayout ll_suggest;
    @ViewById LinearLayout ll_call;
    @ViewById LinearLayout card;
    @ViewById LinearLayout ll_modifyprofile;
    @ViewById CircularImage user_icon;
    @ViewById TextView user_name;
    @ViewById TextView tv_address;
    @ViewById TextView tv_deposits;
    @ViewById TextView tv_noactive;
    @ViewById ToggleButton swt_wifi_image;

    @ViewById RelativeLayout active99;
    @ViewById ImageView iv_isactive99158;
    @ViewById ImageView iv_checkredpocket;
    @ViewById LinearLayout ll_bg_vip;

    /**
     * Assigned in onCreate and used as the Intent and toast context by init and onClick.
     */
    private Context context;

    //友盟分享
    private UMSocialService mController = UMServiceFactory.getUMSocialService(Constants.DESCRIPTOR);
    Dialog dialog;

    @AfterViews
    void init(){
        // Listeners are attached before the toggle is set further down, so that setChecked call
        // also reaches onCheckedChanged and writes the same value back.
        setListener();
        isActive99();
        // Everything below reads the preferences object on the application instance, so the whole
        // block is skipped when there is none.
        if (HMApplication.getInstance() != null){
            //昵称
            user_name.setText(HMApplication.getInstance().getSpUtil().getAccount());
            //余额数据
            HttpConnection.getBalance(context, HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String s) {
                    // The balance text is parsed and formatted to two decimals, e.g. "12.5"
                    // becomes "12.50元"; the formatted value is also stored so onResume can show it
                    // without a new request.
                    DecimalFormat df = new DecimalFormat("0.00");
                    double usermoney = Double.parseDouble(s);
                    tv_deposits.setText(df.format(usermoney)+"元");
                    //存入
                    HMApplication.getInstance().getSpUtil().setBalance(df.format(usermoney));
                }
            });

            //头像数据
            HttpConnection.getHead(this, HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String s) {
                    // The avatar URL is stored before the Wi-Fi check, so it is kept even when the
                    // image is not loaded.
                    HMApplication.getInstance().getSpUtil().setAvatar(s);
                    //图片加载
                    //WIFI已连接 或者未开启仅WIFI加载图片模式时才加载
                    if (HMApplication.getInstance().ifWifiConnected() || !HMApplication.getInstance().getSpUtil().getImageOnlyWifi()){
                        // Picasso runs only for a non-empty URL; person_head is used both while
                        // loading and on failure.
                        if (!(s == null) && !(s.equals("")))
                            Picasso.with(PersonalIndexActivity.this).load(s).placeholder(R.drawable.person_head).error(R.drawable.person_head).into(user_icon);
                    }
                }
            });

            //地址
            tv_address.setText(HMApplication.getInstance().getSpUtil().getAddress());

            //图片显示方式
            boolean imageOnlyWifi = HMApplication.getInstance().getSpUtil().getImageOnlyWifi();
            // Mirrors the stored Wi-Fi-only image setting onto the toggle.
            if (imageOnlyWifi){
                swt_wifi_image.setChecked(true);
            }else {
                swt_wifi_image.setChecked(false);
            }

        }
    }

    @Background
    void isActive99(){
        //判断是不是99VIP
        HttpConnection.activate99(this, HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                // Stored so onResume can restore the same badge state later.
                HMApplication.getInstance().getSpUtil().setActiviteCode(Integer.parseInt(s));

                // "0" shows the not-activated label, hides the badge and keeps active99 clickable,
                // so it opens FirstActive99_. "1" shows the 99 badge. Any other value, e.g. "2",
                // shows the 158 badge. Both badge cases make the row unclickable.
                if (s.equals("0")){        //未激活
                    tv_noactive.setVisibility(View.VISIBLE);
                    iv_isactive99158.setVisibility(View.GONE);
                    iv_isactive99158.setBackgroundResource(R.mipmap.icon_noactivevip);
                    active99.setClickable(true);
                }else if (s.equals("1")){   //99VIP
                    tv_noactive.setVisibility(View.GONE);
                    iv_isactive99158.setVisibility(View.VISIBLE);
                    iv_isactive99158.setBackgroundResource(R.mipmap.icon_99vip);
                    active99.setClickable(false);
                }else {                       //158VIP
                    tv_noactive.setVisibility(View.GONE);
                    iv_isactive99158.setVisibility(View.VISIBLE);
                    iv_isactive99158.setBackgroundResource(R.mipmap.icon_158vip);
                    active99.setClickable(false);
                }
            }
        });
    }
    private void setListener(){
        ib_close.setOnClickListener(this);
        user_icon.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_deposits.setOnClickListener(this);
        LL_VIP.setOnClickListener(this);
        ll_myclass.setOnClickListener(this);
        ll_buying.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_password.setOnClickListener(this);
        card.setOnClickListener(this);
        ll_suggest.setOnClickListener(this);
        ll_call.setOnClickListener(this);
        ll_cache.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_grade.setOnClickListener(this);
        ll_update.setOnClickListener(this);
        bt_exit.setOnClickListener(this);
        active99.setOnClickListener(this);
        ll_modifyprofile.setOnClickListener(this);

        // The stored flag is what init reads to decide whether to load the avatar when Wi-Fi is
        // off.
        swt_wifi_image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    HMApplication.getInstance().getSpUtil().setImageOnlyWifi(true);
                }else {
                    HMApplication.getInstance().getSpUtil().setImageOnlyWifi(false);
                }
            }
        });
    }


        /**
         * Bound by id through AndroidAnnotations; opens the red-pocket list.
         */
        @Click(R.id.iv_checkredpocket)
        void checkRed(){
        startActivity(new Intent(PersonalIndexActivity.this,MyRedPockets_.class));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; each case opens a screen, shows a dialog or toast,
        // or ends this activity.
        switch (v.getId()){
            case R.id.ll_buying: //已购课程
                startActivity(new Intent(context, BuyingRecordActivity_.class));
                break;
            case R.id.ib_close:
                finish();
                break;
            case R.id.user_icon:
                popup(this);
                break;
            // Passes tag "2" in the extras to ProfileActivity_ and then finishes this screen, so
            // pressing back from the profile does not come back here.
            case R.id.ll_modifyprofile:
                Intent intent = new Intent();
                intent.setClass(this, ProfileActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putString("tag", "2");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_deposits: //我的账户
                startActivity(new Intent(context,MyAccountActivity_.class));
                break;
            case R.id.active99:
                startActivity(new Intent(context,FirstActive99_.class));
                break;
            case R.id.ll_myclass: //我的课程
                startActivity(new Intent(context,MyCourseActivity1_.class));
                break;
            case R.id.ll_collect: //收藏、收听、报名
                startActivity(new Intent(context,CollectionsActivity_.class));
                break;
            case R.id.ll_password: //密码
                startActivity(new Intent(context,PaaswordManagerActivity_.class));
                break;
            case R.id.card: //绑定银行卡
                startActivity(new Intent(context,BindCardActivity_.class));
                break;
            case R.id.ll_suggest: //我要建议
                startActivity(new Intent(context,FeedbackActivity_.class));
                break;
            case R.id.ll_call: //联系我们
                // Shown through the fragment manager under the tag "dialog".
                TelephoneDialog dialog = TelephoneDialog.newInstance();
                dialog.show(getFragmentManager(), "dialog");
                break;
            case R.id.ll_cache: //清除缓存
                ToastUtils.simpleToast(context,"清除成功");
                break;
            // ShareConfigUtils is set up with mode 2 for both platforms and content, then the post
            // goes to WeChat through the Umeng controller.
            case R.id.ll_share: //分享
                ShareConfigUtils shareConfigUtils = new ShareConfigUtils(this);
                shareConfigUtils.configPlatforms(2);
                shareConfigUtils.setShareContent(2);
                mController.postShare(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        String showText = platform.toString();
                        // Code 200 counts as success; any other code shows the failure text. The
                        // platform name is put in front, e.g. "WEIXIN" plus the success text.
                        if (eCode == 200) {
                            showText += "平台分享成功";
                        } else {
                            showText += "平台分享失败";
                        }
                        Toast.makeText(PersonalIndexActivity.this, showText, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.ll_grade: //跳转到应用市场评分

                try {
                    // The market URI is built from this app's package name. If no app can handle
                    // it, startActivity throws and the catch below shows a toast instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }catch (Exception e){
                    ToastUtils.simpleToast(this,"您没有安卓市场");
                }
                break;
            case R.id.ll_update: //跳转到关于我们
                startActivity(new Intent(context,AboutActivity_.class));

                break;
            case R.id.bt_exit: //退出
                //退出登录之后首页只能看
                if (HMApplication.getInstance() != null) {
                    // Clears every stored account value, so the home screen opens in view-only
                    // mode.
                    HMApplication.getInstance().getSpUtil().removeAll();
                    //清除back栈
                    Intent intnt = new Intent(context, MainActivity_.class);
                    // NEW_TASK together with CLEAR_TASK drops the whole back stack, so screens
                    // behind this one cannot be reached with back after logout.
                    intnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intnt);
                    finish();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate so that click handlers and init get a non-null context.
        context = this;
    }

    //这里处理相机完成之后的流程
    @Override
    protected void onCaptureComplete(File captureFile) {

        // A null file means capture failed. Otherwise the photo goes to cropping with request code
        // FROM_CROP, and the result returns through onCropComplete.
        if (captureFile == null) {
            ToastUtils.simpleToast(context,"拍照失败");
        } else {
            //接着做裁剪操作
            PhotoPicker.startCrop(this, captureFile.getAbsolutePath(), FROM_CROP, false);
        }
    }

    //这里处理图片选择完成之后的流程
    @Override
    protected void onGalleryComplete(String path) {
        //接着做裁剪操作
        PhotoPicker.startCrop(this, path, FROM_CROP, false);
    }

    //图片裁剪操作
    @Override
    protected void onCropComplete(Bitmap bitmap) {
        // A null crop result is ignored; otherwise the avatar is shown at once, before it is saved
        // or uploaded.
        if(bitmap != null){
            user_icon.setImageBitmap(bitmap);
            writetofile_faceimage(bitmap);
        }
    }

    /**
     * Writes the bitmap as a PNG to faceimage.png under Constants.SDPATH, replacing the previous
     * file. It then uploads that path as "file_", with the user name as "id_". PNG is lossless, so
     * Android ignores the quality value 100.
     */
    public void writetofile_faceimage(Bitmap bm){
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            FileOutputStream out = new FileOutputStream(new File(Constants.SDPATH + "/faceimage.png"));
            // The finally block closes the stream even when write or flush throws.
            try {
                out.write(baos.toByteArray());
                out.flush();
            } finally {
                out.close();
            }

            //上传图片
            Map<String,String> idparams = new HashMap<>();
            idparams.put("id_",HMApplication.getInstance().getSpUtil().getUserName());
            Map<String,String> fileparams = new HashMap<>();
            fileparams.put("file_",Constants.SDPATH + "/faceimage.png");
            String url = HMApplication.getRemoteInterfaceUrl(Constants.UPLOAD_HEADIMAGE);
            // With no URL configured, the file stays on disk and no upload starts.
            if (url == null)
                return;
            FileUploadAsyncTask fileUploadAsyncTask = new FileUploadAsyncTask(PersonalIndexActivity.this,
                    url,
                    idparams,
                    fileparams,
                    new FileUploadAsyncTask.FileUploadListener() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            ToastUtils.simpleToast(PersonalIndexActivity.this,"上传成功");
                        }

                        @Override
                        public void onFailure(JSONObject response) {
                            ToastUtils.simpleToast(PersonalIndexActivity.this,"上传失败");
                        }

                        @Override
                        public void onError(Exception e) {

                            ToastUtils.simpleToast(PersonalIndexActivity.this,"上传错误");
                        }
                    });
            // The upload runs asynchronously; its listener reports success, failure or error with
            // a toast.
            fileUploadAsyncTask.execute();



        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        // Redraws from stored values. On first open this happens before the network callbacks from
        // init return and overwrite them.
        super.onResume();
        //余额数据
        tv_deposits.setText(HMApplication.getInstance().getSpUtil().getBalance()+"元");
        // The stored int is turned back into a string, so 1 becomes "1" and takes the same
        // branches as in isActive99.
        String activecode = ""+HMApplication.getInstance().getSpUtil().getActivicateCode();
        if (activecode.equals("0")){        //未激活
            tv_noactive.setVisibility(View.VISIBLE);
            iv_isactive99158.setVisibility(View.GONE);
            iv_isactive99158.setBackgroundResource(R.mipmap.icon_noactivevip);
            active99.setClickable(true);
        }else if (activecode.equals("1")){   //99VIP
            tv_noactive.setVisibility(View.GONE);
            iv_isactive99158.setVisibility(View.VISIBLE);
            iv_isactive99158.setBackgroundResource(R.mipmap.icon_99vip);
            active99.setClickable(false);
        }else {                       //158VIP
            tv_noactive.setVisibility(View.GONE);
            iv_isactive99158.setVisibility(View.VISIBLE);
            iv_isactive99158.setBackgroundResource(R.mipmap.icon_158vip);
            active99.setClickable(false);
        }

    }
}
