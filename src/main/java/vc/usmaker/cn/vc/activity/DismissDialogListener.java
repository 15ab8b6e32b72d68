/*
 * Dismisses the dialog it is attached to whichever button is pressed; it keeps the
 * BindCardActivity it was built for.
 */
package vc.usmaker.cn.vc.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final BindCardActivity activity;

    DismissDialogListener(BindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
