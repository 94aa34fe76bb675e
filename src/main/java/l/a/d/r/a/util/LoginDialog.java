/*
 * Keeps a single app-wide login dialog with a spinning logo and an optional title, shown and
 * dismissed through static methods. The first show builds the dialog from the given context, title
 * and isExit. Later shows only re-show that dialog until dismiss clears it. When isExit is true, a
 * tap on the dialog's main view dismisses it; otherwise only dismiss() closes it, because back and
 * outside taps are disabled.
 */
package l.a.d.r.a.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.selrelin.library.R;

/**
 * One static dialog, so a second show while it exists re-shows the first with its original title
 * and isExit.
 */
public class LoginDialog {
    private static LoginDialog instance;
    private static AlertDialog dialog;

    public static boolean isShowing() {
        // False once dismissed, because dismiss sets the dialog to null.
        return dialog != null && dialog.isShowing();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Cleared so the next show builds a new dialog with the new title and isExit.
            dialog = null;
        }
    }

    public static void dismiss() {
        LoginDialog.getInstance().dismissDialog();
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    private static synchronized LoginDialog getInstance() {
        if (instance == null)
            instance = new LoginDialog();
        return instance;
    }

    private void showDialog(Context context, String title, boolean isExit) {
        if (null == dialog) {
            dialog = new AlertDialog.Builder(context, R.style.myDialogStyle_transparent).create();
            // Shown before its window gets the custom layout, so that layout replaces the content
            // the dialog set up on showing.
            dialog.show();
            Window win = dialog.getWindow();
            if (win != null) {
                win.setContentView(R.layout.dialog_login);
                LinearLayout view = win.findViewById(R.id.dialog_view);
                ImageView ivLogo = win.findViewById(R.id.iv_logo);
                // Pivot at 0.5 of the view's own width and height, so the logo turns about its
                // center.
                RotateAnimation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                // One full turn takes 2000 ms and repeats without end while the dialog is open.
                animation.setDuration(2000);
                animation.setRepeatCount(Animation.INFINITE);
                animation.start();
                ivLogo.setAnimation(animation);
                TextView tvTitle = win.findViewById(R.id.tv_title);
                // A null or empty title leaves the layout's own text in place.
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
                if (isExit) {
                    // The listener calls dismissDialog, which also nulls the dialog, so the next
                    // show builds it afresh.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                        }
                    });
                }
            }
            // With both flags off, back and outside taps do nothing, leaving isExit taps or
            // dismiss() as the only ways out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog.show();
        }
    }

    public static void show(Context context, String title, boolean isExit) {
        LoginDialog.getInstance().showDialog(context, title, isExit);
    }
}
