/*
 * Handles the exit dialog's confirm button. It saves the record store and then ends the process,
 * so the save has to come first or progress is lost.
 */
package com.welviro.main;

import android.content.DialogInterface;

import com.welviro.game2.RecordStore;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final ERActivity activity;

    ExitDialogListener(ERActivity activity) {
        this.activity = activity;
    }

    //点击下面确定或者取消按钮时就close掉了dialog框
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RecordStore.instance.save();
        System.exit(0);
    }
}//ExitDialogListener
