/*
 * Receives the reloaded card list after an unbind and swaps it into the parent BindCardActivity's
 * quickAdapter, then shows "解绑成功" using the parent's context. It reaches the activity through the
 * UnbindCallback that created it, and needs quickAdapter to exist already.
 */
package vc.usmaker.cn.vc.activity;

import java.util.List;

import vc.usmaker.cn.vc.entity.BankCard;
import vc.usmaker.cn.vc.http.OnSuccessListener;
import vc.usmaker.cn.vc.utils.ToastUtils;

class RefreshAfterUnbindCallback implements OnSuccessListener<List<BankCard>> {
    final UnbindCallback unbindCallback;

    RefreshAfterUnbindCallback(UnbindCallback unbindCallback) {
        this.unbindCallback = unbindCallback;
    }

    @Override
    public void onSuccess(List<BankCard> bankCardList) {
        unbindCallback.parent.quickAdapter.clear();
        unbindCallback.parent.quickAdapter.addAll(bankCardList);
        ToastUtils.simpleToast(unbindCallback.parent.context, "解绑成功");
    }
}
