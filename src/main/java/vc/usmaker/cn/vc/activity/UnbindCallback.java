/*
 * Handles the unbind request's reply. Only the exact string "true" triggers a reload of page "1"
 * of the user's cards, whose result RefreshAfterUnbindCallback puts into parent's list; any other
 * reply does nothing.
 */
package vc.usmaker.cn.vc.activity;

import vc.usmaker.cn.vc.HMApplication;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.Constants;
import vc.usmaker.cn.vc.utils.HttpConnection;

public class UnbindCallback implements OnSuccessListener<String> {
    final BindCardActivity parent;

    public UnbindCallback(BindCardActivity parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String s) {
        if (s.equals("true"))
            //刷新列表数据
            HttpConnection.ShowBindBankCard(parent.context, HMApplication.getInstance().getSpUtil().getUserName(), "1", Constants.NUM_EVE_PAGE_LIMIT, new RefreshAfterUnbindCallback(this));
    }
}
