/*
 * Base for the library's dialogs: a subclass supplies a layout id and extends initView to bind its
 * views. The base makes the window background transparent and offers helpers to fill a shared
 * title and icon. onCreate runs setContentView and then initView, so the views exist only from
 * that point on. The apply helpers look the views up on each call and do nothing when they are
 * absent.
 */
package lib.common.library.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import mobi.selrelin.library.R;

/**
 * Dialog built from getLayoutId(): the layout is set on create, then initView() wires it. Title
 * (dl_title) and icon (dl_icon) of the layout can be set before or after that; before, they are
 * applied by the subclass's initView.
 */
public abstract class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initView runs after setContentView, so its findViewById calls see the inflated layout.
        initView();
    }

    /** Wires the views of the layout; subclasses call super first. */
    public void initView() {
        if (getWindow() != null) {
            // A transparent window background shows only what the layout draws, without the
            // default dialog background.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /** Applies the attributes of a style to the dialog's theme; views built later use them. */
    public void applyStyle(int styleRes) {
        // Passing force as true overwrites attributes the theme already sets.
        getContext().getTheme().applyStyle(styleRes, true);
    }

    public void applyTitle(String title, boolean bold) {
        TextView titleView = findViewById(R.id.dl_title);
        // This is null when the layout has no dl_title or the content is not set yet; then nothing
        // changes.
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        titleView.getPaint().setFakeBoldText(bold);
    }

    /** textSize in pixels. */
    public void applyTitle(String title, int textSize, boolean bold) {
        applyTitle(title, bold);
        TextView titleView = findViewById(R.id.dl_title);
        // A zero or negative size keeps the layout's text size; the title text is still applied.
        if (titleView != null && textSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /** size in pixels (0 keeps the layout's size). */
    public void applyIcon(int iconRes, int size) {
        ImageView iconView = findViewById(R.id.dl_icon);
        if (iconView == null) {
            return;
        }
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
        if (size > 0) {
            ViewGroup.LayoutParams lp = iconView.getLayoutParams();
            lp.width = size;
            lp.height = size;
            iconView.setLayoutParams(lp);
        }
    }
}
