/*
 * A title-less waiting dialog that tapping outside cannot close, and whose dismiss tolerates being
 * called when unattached or after the host has saved its state.
 */
package vc.usmaker.cn.vc.custom;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vc.usmaker.cn.vc.R;

public class DialogWaiting extends DialogFragment {

    public static DialogWaiting newInstance() {
        return new DialogWaiting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        return inflater.inflate(R.layout.dialog_waiting, container, false);
    }

    @Override
    public void dismiss() {
        // A null fragment manager means the dialog is not attached, so there is nothing to
        // dismiss; after state is saved a plain dismiss throws, so the state-loss variant is used.
        if (getFragmentManager() == null) return;
        if (isStateSaved()) {
            dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }
}
