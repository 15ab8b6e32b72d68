/*
 * Reacts to the result of a code-sending request. Only when the server replies with the exact
 * string "true" does it start the supplied countdown and show a toast on the fragment's activity.
 */
package vc.usmaker.cn.vc.fragment;

import android.os.CountDownTimer;

import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.ToastUtils;

public class CodeSendListener implements OnSuccessListener<String> {
    final private VipAllFragment fragment;
    final private CountDownTimer count;

    CodeSendListener(VipAllFragment frag, CountDownTimer count) {
        this.fragment = frag;
        this.count = count;
    }

    @Override
    public void onSuccess(String result) {
        if (result.equals("true")) {
            count.start();
            ToastUtils.simpleToast(fragment.getActivity(),"发送成功");
        }
    }
}
