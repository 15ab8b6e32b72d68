/*
 * Profile screen that fills its views from the shared-preference store held by HMApplication, lets
 * the user pick a birthday and a constellation in dialogs, and submits name, constellation and
 * birthday to the server. After a successful save it writes the values back to the store, logs in
 * again with the stored phone and password to refresh the cached user fields, then opens the main
 * activity and closes itself. Tapping the avatar opens the inherited photo popup. A captured or
 * chosen picture is sent to crop, and the cropped bitmap is shown, saved as a PNG and uploaded.
 * The context field assigned in onCreate is used by the network calls and intents.
 */
package vc.usmaker.cn.vc.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jarrah.photo.ActivityPhtotoPop;
import com.jarrah.photo.PhotoPicker;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.custom.CircularImage;
import vc.usmaker.cn.vc.entity.User;
import vc.usmaker.cn.vc.http.FileUploadAsyncTask;
import vc.usmaker.cn.vc.http.OnLoginListener;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.HttpConnection;
import vc.usmaker.cn.vc.utils.LoginUtil;
import vc.usmaker.cn.vc.utils.SharePreferenceUtil;
import vc.usmaker.cn.vc.utils.ToastUtils;

/**
 * 用户信息
 */
@EActivity(R.layout.activity_profile)
public class ProfileActivity extends ActivityPhtotoPop implements View.OnClickListener{
	@ViewById
	ImageButton ib_close;
	@ViewById
	TextView user_name;
	@ViewById
	EditText user_name1;
	@ViewById
	Button id_login_in;
	@ViewById
	TextView price;
	@ViewById
	TextView tv_year;
	@ViewById
	TextView tv_location;
	@ViewById
	TextView tv_phone;
	@ViewById
	LinearLayout ll_birthday;
	@ViewById
	LinearLayout ll_xingzuo;
	@ViewById
	LinearLayout activate;
	@ViewById
	LinearLayout phone;
	@ViewById
	TextView constellation;
	@ViewById
	TextView tv_active;
	@ViewById
	CircularImage user_icon;
	/**
	 * Launch extra that decides whether the activation row shows; init calls equals on it, so the
	 * starting intent must supply it.
	 */
	@Extra("tag")
	String tag;
	/**
	 * Set to this activity in onCreate; click handlers and callbacks use it for requests and
	 * intents.
	 */
	private Context context;
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	private static final int DATE_DIALOG = 0;//日期Dialog ID值
	/**
	 * Filled when the date dialog is built and only used to seed its initial year, month and day.
	 */
	private Calendar c = null;
	/**
	 * Holds the current constellation dialog so each row listener can dismiss it; every call to
	 * showConstellationDialog replaces it.
	 */
	private Dialog dialog;

	@AfterViews
	void init(){
		if (tag.equals("1")) {
			this.activate.setVisibility(View.VISIBLE);
		}else{
			this.activate.setVisibility(View.GONE);
		}
		setListener();
		user_name.setText(HMApplication.getInstance().getSpUtil().getPhone());
		tv_phone.setText(HMApplication.getInstance().getSpUtil().getPhone());
		constellation.setText(HMApplication.getInstance().getSpUtil().getConstellation());
		tv_year.setText(HMApplication.getInstance().getSpUtil().getBirthday());
		tv_location.setText(HMApplication.getInstance().getSpUtil().getAddress());
		user_name1.setText(HMApplication.getInstance().getSpUtil().getAccount());
		// The avatar is loaded only for a non-null, non-empty URL, so the layout's default image
		// stays otherwise.
		if (HMApplication.getInstance().getSpUtil().getAvatar()!=null && !HMApplication.getInstance().getSpUtil().getAvatar().equals("")) {
			Picasso.with(this).load(HMApplication.getInstance().getSpUtil().getAvatar()).into(user_icon);
		}
	}
	/**
	 * Routes every listed view to this activity's onClick, which dispatches on the view id.
	 */
	private void setListener(){
		ib_close.setOnClickListener(this);
		user_icon.setOnClickListener(this);
		user_name.setOnClickListener(this);
		price.setOnClickListener(this);
		activate.setOnClickListener(this);
		id_login_in.setOnClickListener(this);
		phone.setOnClickListener(this);
		ll_xingzuo.setOnClickListener(this);
		ll_birthday.setOnClickListener(this);
		tv_active.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_icon:
			popup(this);
			break;
		case R.id.phone:
			// Sends the stored user id and phone to the server; what happens with the answer is
			// left to HttpConnection.
			HttpConnection.IsExistTelphone(context, HMApplication.getInstance().getSpUtil().getUserName(), HMApplication.getInstance().getSpUtil().getPhone());
			break;
		case R.id.id_login_in:
			final String ct = constellation.getText().toString();
			final String name = user_name1.getText().toString();
			final String birthday = tv_year.getText().toString();
			// "未知" is the placeholder text for unset fields; for example, if the birthday was
			// never picked, only the toast appears and no request is sent.
			if (birthday.equals("未知") || name.equals("未知") || ct.equals("")) {
				Toast.makeText(this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
			}else {
				// Only a success callback is supplied, so on failure the screen stays as it is
				// with no message.
				HttpConnection.SetUserInfo(context, name, ct, birthday, HMApplication.getInstance().getSpUtil().getUserName(), new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String account) {
                        // Saves the edited values locally first, so the store matches the server
                        // even if the re-login below does not succeed.
                        HMApplication.getInstance().getSpUtil().setAccount(name);
                        HMApplication.getInstance().getSpUtil().setBirthday(birthday);
                        HMApplication.getInstance().getSpUtil().setConstellation(ct);
                        Toast.makeText(ProfileActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        // Logs in again with the stored credentials so the cached user fields are
                        // overwritten with what the server now returns.
                        LoginUtil.login(context, HMApplication.getInstance().getSpUtil().getPhone(), HMApplication.getInstance().getSpUtil().getPassword(), new OnLoginListener<User>() {
                            @Override
                            public void onSuccess(User entity) {
                                SharePreferenceUtil sh = HMApplication.getInstance().getSpUtil();
                                sh.setUserName(entity.getId_());
                                // Stores the balance with two decimals, e.g. "12.5" becomes
                                // "12.50"; parseDouble needs a numeric balance string or it
                                // throws.
                                DecimalFormat df = new DecimalFormat("0.00");
                                double usermoney = Double.parseDouble(entity.getbalance());
                                sh.setBalance(df.format(usermoney));
                                sh.setOnePay(entity.getispayone());
                                sh.setActiviteCode(entity.getActivicate());
                                sh.setAccount(entity.getaccount());
                                sh.setPhone(entity.getphone());
                                sh.setConstellation(entity.getconstellation());
                                // Finishing after the start removes the profile screen from the
                                // back stack.
                                context.startActivity(new Intent(context,HMMainActivity_.class));
                                finish();
                            }

                            // Login failure and error are ignored, so the user stays here after
                            // the success toast.
                            @Override
                            public void onFailer(String msg) {

                            }

                            @Override
                            public void onError(String msg) {

                            }
                        });
                    }
                });

			}
			break;
		case R.id.ib_close:
			finish();
			break;
		// This row is only visible when the tag extra is "1".
		case R.id.activate:
			startActivity(new Intent(context,MemberActivationActivity_.class));
			break;
		case R.id.tv_active:
			startActivity(new Intent(context,FirstActive99_.class));
			break;
		case R.id.ll_xingzuo:
			showConstellationDialog();
			break;
		case R.id.ll_birthday:
			// Uses Activity's managed dialogs: onCreateDialog runs on first request for this id
			// and the same dialog is reused afterwards.
			showDialog(DATE_DIALOG);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id)
		{
			case DATE_DIALOG:
				// The picker opens on today's date because c is taken from the current time when
				// the dialog is built.
				c = Calendar.getInstance();
				dialog = new DatePickerDialog(this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker dp, int year,
												  int month, int dayOfMonth) {
								// DatePicker months are zero-based, so a picked month value of 2
								// is shown as 3; month and day get no leading zero.
								int Month = month+1;
								tv_year.setText(year + "-" + Month + "-" + dayOfMonth);
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
						.get(Calendar.DAY_OF_MONTH));
			 /*
			  * 将OnDateSetListener时的年月日通过当前Calendar对象转换为对应的字符串，
			  * 并显示到文本框当中 最后三个参数为DatePickerDialog初始化时显示的时间
			  * 因为Caleadar的月范围在0－11之间因此在取月时要加1
			  */
				break;
			default:
				break;
		}
		return dialog;
	}

    /**
     * 显示选择星座的对话框
     */
    private void showConstellationDialog() {
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_select_constellation);

        TextView close = (TextView) dialog.findViewById(R.id.tv_close);
        LinearLayout iv1 = (LinearLayout) dialog.findViewById(R.id.ll_baiyang);
        LinearLayout iv2 = (LinearLayout) dialog.findViewById(R.id.ll_jinniu);
        LinearLayout iv3 = (LinearLayout) dialog.findViewById(R.id.ll_shuangzi);
        LinearLayout iv4 = (LinearLayout) dialog.findViewById(R.id.ll_juxie);
        LinearLayout iv5 = (LinearLayout) dialog.findViewById(R.id.ll_shizi);
        LinearLayout iv6 = (LinearLayout) dialog.findViewById(R.id.ll_chunv);
        LinearLayout iv7 = (LinearLayout) dialog.findViewById(R.id.ll_tianping);
        LinearLayout iv8 = (LinearLayout) dialog.findViewById(R.id.ll_tianxie);
        LinearLayout iv9 = (LinearLayout) dialog.findViewById(R.id.ll_sheshou);
        LinearLayout iv10 = (LinearLayout) dialog.findViewById(R.id.ll_mojie);
        LinearLayout iv11 = (LinearLayout) dialog.findViewById(R.id.ll_shuiping);
        LinearLayout iv12 = (LinearLayout) dialog.findViewById(R.id.ll_shuangyu);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // An alpha of 0.9 makes the dialog window slightly translucent.
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        dialog.show();

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        iv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                constellation.setText("白羊座");
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                constellation.setText("金牛座");
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                constellation.setText("双子座");
            }
        });
        iv4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                constellation.setText("巨蟹座");
            }
        });
        iv5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                constellation.setText("狮子座");
            }
        });
        iv6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                constellation.setText("处女座");
            }
        });
        iv7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                constellation.setText("天平座");
            }
        });
        iv8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                constellation.setText("天蝎座");
            }
        });
        iv9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                constellation.setText("射手座");
            }
        });
        iv10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                constellation.setText("摩羯座");
            }
        });
        iv11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                constellation.setText("水瓶座");
            }
        });
        iv12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                constellation.setText("双鱼座");
            }
        });

    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before any click can occur, since the handlers and callbacks depend on it.
		this.context = this;
		// 隐藏键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void onCaptureComplete(File captureFile) {
		if (captureFile == null) {
			ToastUtils.simpleToast(context, "拍照失败");
		} else {
			PhotoPicker.startCrop(this, captureFile.getAbsolutePath(), FROM_CROP, false);
		}
	}

	@Override
	protected void onGalleryComplete(String path) {
		// Gallery results go straight to crop with the same arguments as a capture.
		PhotoPicker.startCrop(this, path, FROM_CROP, false);

	}

	@Override
	protected void onCropComplete(Bitmap bitmap) {
		// 显示方图
        if(bitmap!=null)
        {
            user_icon.setImageBitmap(bitmap);
            writetofile_faceimage(bitmap);
        }
	}
	/**
	 * Compresses the bitmap to PNG in memory, overwrites faceimage.png under Constants.SDPATH,
	 * then uploads that path as file_ with the stored user id as id_. The file write runs on the
	 * calling thread, and only the upload is asynchronous.
	 */
	public void writetofile_faceimage(Bitmap bm) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            FileOutputStream out = new FileOutputStream(new File(Constants.SDPATH + "/faceimage.png"));
            try {
                out.write(baos.toByteArray());
                out.flush();
            } finally {
                // Closing in finally releases the file handle even when the write throws.
                out.close();
            }


            Map<String,String> idparams=new HashMap<>();
            idparams.put("id_",HMApplication.getInstance().getSpUtil().getUserName());
            Map<String ,String> fileparams=new HashMap<>();
            fileparams.put("file_", Constants.SDPATH+"/faceimage.png");
            // When no URL is configured for the head-image endpoint, the file is still written but
            // no upload or message follows.
            String url= HMApplication.getRemoteInterfaceUrl(Constants.UPLOAD_HEADIMAGE);
            if(url!=null)
            {
                FileUploadAsyncTask fileUploadAsyncTask=new FileUploadAsyncTask(this, url, idparams, fileparams, new FileUploadAsyncTask.FileUploadListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        ToastUtils.simpleToast(ProfileActivity.this, "上传成功");
                    }

                    @Override
                    public void onFailure(JSONObject response) {
                        ToastUtils.simpleToast(ProfileActivity.this, "上传失败");
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtils.simpleToast(ProfileActivity.this, "上传错误");
                    }
                });
                // Runs in the background; one of the three callbacks shows a toast with the
                // outcome.
                fileUploadAsyncTask.execute();

            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
