/*
 * Keeps a single app-wide loading dialog with a circular progress view, shown and dismissed
 * through static methods. The dialog is built on the first show with that call's context, and
 * later shows only re-show it until dismiss clears it. setProgress updates the progress view
 * captured when the dialog was built and does nothing before the first build.
 */
package l.a.d.r.a.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;

import mobi.selrelin.library.R;
import mobi.selrelin.library.view.CircleProgressView;

/**
 * All state is static, so only one loading dialog exists; show while it exists only re-shows it.
 */
public class LoadingDialog {
    private static LoadingDialog instance;
    private static AlertDialog dialog;
    private static CircleProgressView progressView;

    public static boolean isShowing() {
        // False once dismissed, because dismiss sets the dialog to null.
        return dialog != null && dialog.isShowing();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Cleared so the next show builds a new dialog with the new context.
            dialog = null;
        }
    }

    public static void dismiss() {
        LoadingDialog.getInstance().dismissDialog();
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    private static synchronized LoadingDialog getInstance() {
        if (instance == null)
            instance = new LoadingDialog();
        return instance;
    }


    public static void setProgress(long progress,long max){
        if(progressView!=null){
            progressView.setMaxProgress(max);
            progressView.setProgress(progress);
        }
    }


    private void showDialog(Context context) {
        if (null == dialog) {
            dialog = new AlertDialog.Builder(context,R.style.myDialogStyle_transparent).create();
            // Shown before its window gets the custom layout, so that layout replaces the content
            // the dialog set up on showing.
            dialog.show();
            Window win = dialog.getWindow();
            if (win != null) {
                win.setContentView(R.layout.dialog_file);
                progressView = win.findViewById(R.id.circleProgressbar);
            }
            // With both flags off, neither back nor an outside tap closes it; only dismiss() does.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog.show();
        }
    }

    public static void show(Context context) {
        LoadingDialog.getInstance().showDialog(context);
    }
}
