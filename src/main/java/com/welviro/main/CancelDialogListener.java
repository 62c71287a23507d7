/*
 * Handles the exit dialog's cancel button with an empty onClick, so pressing it only dismisses the
 * dialog and play goes on.
 */
package com.welviro.main;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final ERActivity activity;

    CancelDialogListener(ERActivity activity) {
        this.activity = activity;
    }

    //点击下面确定或者取消按钮时就close掉了dialog框
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}//CancelDialogListener
