/*
 * Receives a payment transaction number as a Handler message: a null or empty value shows a
 * network-error dialog, and any other value is passed to UnionPayUtil to open the payment plugin.
 */
package vc.usmaker.cn.vc.UnionUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * 描述: 签名接口获取到订单后回调
 */
public class UnionHandlerCallBack implements Handler.Callback {

    private Context context;

    public UnionHandlerCallBack(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj must be a String, and the context must be an Activity because the non-empty
        // branch casts it.
        if (msg.obj == null || ((String) msg.obj).length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("错误提示");
            builder.setMessage("网络连接失败,请重试!");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            String tn = (String) msg.obj;
            /*获得tn号*/
            UnionPayUtil.doStartUnionPayPlugin((Activity) context, tn);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
