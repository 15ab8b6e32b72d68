/*
 * Replaces the fragment's list contents with a freshly fetched list of VIP entries. If the
 * fragment's adapter has not been built yet, the result is dropped.
 */
package vc.usmaker.cn.vc.fragment;

import java.util.List;

import vc.usmaker.cn.vc.entity.VipIndex;
import vc.usmaker.cn.vc.http.OnSuccessListener;

public class ReplaceListListener implements OnSuccessListener<List<VipIndex>> {
    final private VipAllFragment fragment;

    ReplaceListListener(VipAllFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onSuccess(List<VipIndex> result) {
        if (fragment.quickAdapter != null) {
            fragment.quickAdapter.clear();
            fragment.quickAdapter.addAll(result);
        }
    }
}
