/*
 * Shows a title-less dialog with two buttons, recollect and return, and forwards each tap to a
 * single listener set by the caller.
 */
package com.talnetec.ixvaren.baidu.face.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.talnetec.ixvaren.R;

/**
 * 人脸采集超时提示框：重新采集 / 返回
 */
public class TimeoutDialog extends Dialog implements View.OnClickListener {

    public interface OnTimeoutDialogClickListener {
        void onRecollect();

        void onReturn();
    }

    private OnTimeoutDialogClickListener dialogListener;

    public TimeoutDialog(Context context) {
        super(context);
        // Must come before setContentView; Android rejects window feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_face_timeout);
        findViewById(R.id.btn_face_timeout_recollect).setOnClickListener(this);
        findViewById(R.id.btn_face_timeout_return).setOnClickListener(this);
    }

    public void setDialogListener(OnTimeoutDialogClickListener listener) {
        this.dialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps do nothing, and neither branch dismisses the dialog, so the
        // listener must close it.
        if (dialogListener == null)
            return;
        if (v.getId() == R.id.btn_face_timeout_recollect) {
            dialogListener.onRecollect();
        } else if (v.getId() == R.id.btn_face_timeout_return) {
            dialogListener.onReturn();
        }
    }
}
