package cn.ixvaren.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A prompt with one OK button. Subclasses override onOk; the dialog closes on the click either way.
 * It cannot be cancelled with the back key, so onOk always runs before it closes.
 */
public class PromptOk {

    protected Context context;
    protected AlertDialog dialog;

    public PromptOk(Context context) {
        this.context = context;
    }

    public void show(int titleRes, int msgRes) {
        show(context.getString(titleRes), context.getString(msgRes));
    }

    public void show(int titleRes, String msg) {
        show(context.getString(titleRes), msg);
    }

    private void show(String title, String msg) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onOk();
                    }
                })
                .create();
        dialog.show();
    }

    protected void onOk() {
        dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
