/*
 * A variant of the waiting dialog that a tap outside it can close.
 */
package vc.usmaker.cn.vc.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DialogWaitingDismiss extends DialogWaiting {

    public static DialogWaitingDismiss newInstance() {
        return new DialogWaitingDismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent call sets the flag to false, so this must run after it to turn it back on.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
        return view;
    }
}
