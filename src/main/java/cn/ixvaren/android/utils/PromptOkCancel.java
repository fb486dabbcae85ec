/*
 * Builds and shows a two-button alert whose callbacks subclasses override. Each public show
 * overload resolves string resources and passes them to the private four-string show, which
 * creates a new dialog every time. Because the dialog field is replaced on each call, isShowing
 * and dismiss only see the latest dialog. Both the Cancel button and a back-key cancel go to
 * onCancel.
 */
package cn.ixvaren.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A prompt with an OK and a Cancel button. Subclasses override onOk and onCancel; the dialog
 * closes on either click. The back key counts as Cancel.
 */
public class PromptOkCancel {

    /**
     * Used to resolve the title, message and button-label resources in the show overloads.
     */
    protected Context context;
    /**
     * Holds the most recently created dialog. It stays null until the first show, which is why
     * isShowing and dismiss check it.
     */
    protected AlertDialog dialog;

    public PromptOkCancel(Context context) {
        this.context = context;
    }

    public void show(int titleRes, int msgRes) {
        show(context.getString(titleRes), context.getString(msgRes));
    }

    public void show(int titleRes, String msg) {
        show(context.getString(titleRes), msg);
    }

    public void show(int titleRes, int msgRes, int okTextRes, int cancelTextRes) {
        show(context.getString(titleRes), context.getString(msgRes), okTextRes, cancelTextRes);
    }

    public void show(String title, String msg, int okTextRes, int cancelTextRes) {
        show(title, msg, context.getString(okTextRes), context.getString(cancelTextRes));
    }

    /**
     * Without explicit labels, the buttons use the platform's own OK and Cancel strings.
     */
    private void show(String title, String msg) {
        show(title, msg, context.getString(android.R.string.ok), context.getString(android.R.string.cancel));
    }

    private void show(String title, String msg, String okText, String cancelText) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onOk();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // The qualifier is required: inside this listener, a bare onCancel() would
                        // resolve to the listener's own one-argument method and would not compile.
                        PromptOkCancel.this.onCancel();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * By default this only closes the dialog; subclasses override it to act on the choice.
     */
    protected void onOk() {
        dismiss();
    }

    protected void onCancel() {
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
