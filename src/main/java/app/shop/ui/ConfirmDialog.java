/*
 * Builds a confirmation dialog from a layout with a content text, a confirm button and an optional
 * cancel button. Each text comes from a Bundle and falls back to a string resource when the bundle
 * lacks it. The constructor creates the AlertDialog but does not show it, so callers may replace
 * click listeners and then call show. Until replaced, both buttons only dismiss the dialog.
 */
package app.shop.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import mobi.selrelin.shop.R;

public class ConfirmDialog {
    public static final String CONTENT_KEY = "Content";
    public static final String CONFIRM_BUTTON_KEY = "ConfirmButton";
    public static final String CANCEL_BUTTON_KEY = "CancelButton";

    /**
     * Mirrors the constructor flag so that setCancelClickListener can ignore listeners while the
     * cancel button is hidden.
     */
    private boolean cancelable = false;
    private final AlertDialog dialog;
    private final TextView cancelView;
    private final TextView confirmView;

    /**
     * bundle must not be null, because getString is called on it for each text. A missing key
     * returns null, which selects the resource fallback.
     */
    public ConfirmDialog(@NonNull Context context, Bundle bundle, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.diag_base, null);
        builder.setView(view);
        // Passing the flag to the builder makes a non-cancelable dialog also ignore the back key,
        // in addition to hiding its cancel button.
        builder.setCancelable(cancelable);
        this.cancelable = cancelable;

        TextView contentView = (TextView) view.findViewById(R.id.diag_content);
        contentView.setText(R.string.confirm_log_out);
        // The content finally shown is the bundle's CONTENT_KEY string, or the welcome resource
        // when that key is absent.
        setButtonText(contentView, bundle.getString(CONTENT_KEY),
                R.string.welcome);

        confirmView = (TextView) view.findViewById(R.id.confirm_view);
        confirmView.setText(R.string.confirm);
        confirmView.setOnClickListener(this::onConfirmClick);
        setButtonText(confirmView, bundle.getString(CONFIRM_BUTTON_KEY),
                R.string.confirm);

        dialog = builder.create();
        // The window is fully transparent, so only the inflated layout's own background shows.
        dialog.getWindow().
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cancelView = (TextView) view.findViewById(R.id.cancel_view);
        if (cancelable) {
            cancelView.setOnClickListener(this::onCancelClick);
            setButtonText(cancelView, bundle.getString(CANCEL_BUTTON_KEY),
                    R.string.cancel);
        } else {
            // Without a cancel button the divider is hidden as well, leaving only the confirm
            // button visible.
            view.findViewById(R.id.split_line).setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        }
    }

    private void onConfirmClick(View view) {
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Example: a bundle whose ConfirmButton entry is OK shows OK. With no such key, getString
     * returns null and the confirm resource is shown instead.
     */
    private void setButtonText(TextView view, String text, @StringRes int resId) {
        if (text == null) {
            view.setText(resId);
        }else {
            view.setText(text);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Replaces the default dismiss handler, so a listener that should close the dialog must call
     * dismiss itself. The listener is ignored on a non-cancelable dialog, whose cancel button is
     * hidden.
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        if (cancelable) {
            cancelView.setOnClickListener(listener);
        }
    }

    /**
     * Also replaces the built-in dismiss handler, so the dialog stays open unless the new listener
     * calls dismiss.
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }
}
