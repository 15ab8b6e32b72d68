/*
 * Picks a share platform. Each of four platform views maps to a SHARE_MEDIA value and posts a
 * share through the Umeng service obtained with Constants.DESCRIPTOR. Any other view, here
 * tv_close, only dismisses. The dialog closes as soon as the post starts, and a listener reports
 * the outcome in a toast when the post completes.
 */
package vc.usmaker.cn.vc.custom;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;

import vc.usmaker.cn.vc.R;
import vc.usmaker.cn.vc.utils.Constants;

//分享平台选择
public class ShareDialog extends DialogFragment implements View.OnClickListener {

    public static ShareDialog newInstance() {
        return new ShareDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        // All five views share this fragment as their listener, and onClick tells them apart by
        // id.
        for (int id : new int[]{R.id.tv_weixin, R.id.tv_circle, R.id.tv_sina, R.id.tv_email, R.id.tv_close}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        SHARE_MEDIA media;
        switch (v.getId()) {
            case R.id.tv_weixin:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.tv_circle:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.tv_sina:
                media = SHARE_MEDIA.SINA;
                break;
            case R.id.tv_email:
                media = SHARE_MEDIA.EMAIL;
                break;
            // Any id without a platform, here only tv_close, closes the dialog without sharing.
            default:
                dismiss();
                return;
        }
        // The activity is captured now because the fragment is dismissed before the share
        // completes, and by then the fragment may no longer be attached to it.
        final Activity activity = getActivity();
        UMServiceFactory.getUMSocialService(Constants.DESCRIPTOR).postShare(activity, media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // An eCode of 200 counts as success and any other code as failure, with the
                // platform name put in front of the message.
                Toast.makeText(activity, platform.toString() + (eCode == 200 ? "平台分享成功" : "平台分享失败"), Toast.LENGTH_SHORT).show();
            }
        });
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
