/*
 * Receives a list of Buying results and starts SearchResultActivity_ from the owning
 * FilterLimitBuyDialog. The list goes in as the "buyings" extra, and then the dialog is dismissed.
 */
package vc.usmaker.cn.vc.custom;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

import vc.usmaker.cn.vc.activity.SearchResultActivity_;
import vc.usmaker.cn.vc.entity.Buying;
import vc.usmaker.cn.vc.http.OnSuccessListener;

class BuyingResultListener implements OnSuccessListener<List<Buying>> {

    final FilterLimitBuyDialog dialog;

    BuyingResultListener(FilterLimitBuyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(List<Buying> buyings) {
        Intent intent = new Intent(dialog.getActivity(), SearchResultActivity_.class);
        Bundle bundle = new Bundle();
        // The cast only succeeds if the delivered list's runtime class implements Serializable;
        // otherwise this line throws ClassCastException.
        bundle.putSerializable("buyings", (Serializable) buyings);
        intent.putExtras(bundle);
        dialog.startActivity(intent);
        dialog.dismiss();
    }
}
