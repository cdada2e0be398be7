/*
 * Lazily created single instance that holds an activity, two dialogs and a cancel listener, along
 * with a Handler and two Runnables that each dismiss one dialog when run. The Runnables read the
 * dialog fields at run time, so they close whichever dialog is assigned at that moment.
 */
package app.toast.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;

public final class DialogManager {

    public static DialogManager instance;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public Activity activity;

    public Dialog dialog;

    public Dialog otherDialog;

    public DialogInterface.OnCancelListener listener;

    /**
     * Built with the Looper of the thread that creates the instance.
     */
    public Handler handler = new Handler();

    public Runnable dismissDialogTask = new Runnable() {
        public void run() {
            dismiss(DialogManager.this, dialog);
        }
    };

    public Runnable dismissOtherTask = new Runnable() {
        public void run() {
            dismiss(DialogManager.this, otherDialog);
        }
    };

    /**
     * A null or hidden dialog is left alone.
     */
    public static void dismiss(DialogManager manager, Dialog dialog) {
        if (manager == null) {
            throw new NullPointerException();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
