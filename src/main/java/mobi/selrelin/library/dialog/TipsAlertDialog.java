/*
 * Builds a tips dialog on BaseDialog with an optional title, icon, subtitle, message or custom
 * view, and up to two buttons. Setters and the Builder mostly record values in fields. initView
 * later reads those fields, finds the views in dialog_base_tips_alert, inflates the button row and
 * applies everything. A few setters also push their value into a view that already exists, so
 * those calls take effect before or after initView. Builder.build creates the dialog and replays
 * the collected values through these setters, and either button runs its listener and then
 * dismisses.
 */
package mobi.selrelin.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import lib.common.library.dialog.BaseDialog;

import app.util.DisplayUtils;

import mobi.selrelin.library.R;

public class TipsAlertDialog extends BaseDialog implements View.OnClickListener {


    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    private TextView messageView;
    private ViewGroup buttonContainer;
    private TextView positiveButton, negativeButton;
    private String positiveText, negativeText;
    private String title;
    private CharSequence message;
    private int titleSize;
    private int messageTextSize;
    /**
     * Message padding in pixels. The bottom value is applied only when the top value is above 0.
     */
    private int messagePaddingTop;
    private int messagePaddingBottom;
    private boolean titleBold;
    private int dividerMargin;
    private int iconSize;
    private int iconRes;
    private boolean gradientBg;
    /**
     * Fraction of the display height the message may take; 0 or less leaves its height unlimited.
     */
    private float maxHeightRatio;
    private View divider;
    /**
     * Layout for the horizontal button row, where 0 picks the default row. Vertical orientation
     * ignores it.
     */
    private int buttonLayoutRes;
    /**
     * When true, initView replaces each URLSpan in a Spannable message with one drawn without an
     * underline.
     */
    private boolean noUnderline;
    private Builder.Orientation orientation = Builder.Orientation.HORIZONTAL;
    private CharSequence subtitle;
    private TextView subtitleView;
    private View customView;
    private FrameLayout customPanel;

    public TipsAlertDialog(Context context) {
        super(context);
        noUnderline = false;
    }

    public TipsAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        noUnderline = false;
    }

    /**
     * Does nothing until initView has found customPanel, so a view set earlier is attached by the
     * call in initView. A custom view hides the message, and one without layout params fills the
     * panel.
     */
    private void attachCustomView() {
        if (customPanel != null) {
            if (customView != null) {
                customPanel.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
                if (customView.getLayoutParams() != null) {
                    customPanel.addView(customView);
                } else {
                    customPanel.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            } else {
                customPanel.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Must run after both buttons are found. A button with null or empty text is hidden, and one
     * click handler serves both, telling them apart by id.
     */
    private void setupButtons() {
        positiveButton.setOnClickListener(this);
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
        }

        negativeButton.setOnClickListener(this);
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This layout must provide every id looked up in initView: divider, dl_message, gradient_bg,
     * sub_title, fl_button_container, bottom_divider and customPanel.
     */
    @Override
    public int getLayoutId() {
        return R.layout.dialog_base_tips_alert;
    }

    @Override
    public void initView() {
        super.initView();

        // Title and icon are applied again here because their setters may have run before the
        // views existed.
        if (!TextUtils.isEmpty(title)) {
            applyTitle(title, titleSize, titleBold);
        }


        if (iconRes != 0) {
            applyIcon(iconRes, iconSize);
        }

        divider = findViewById(R.id.divider);
        messageView = findViewById(R.id.dl_message);
        // For example, top 16 with bottom 0 gives 16 pixels above and 0 below, replacing the
        // layout's own bottom padding.
        if (messagePaddingTop > 0) {
            messageView.setPadding(messageView.getPaddingLeft(), messagePaddingTop, messageView.getPaddingRight(), messagePaddingBottom);
        }
        //支持超链接
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        if (gradientBg) {
            findViewById(R.id.gradient_bg).setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            // setTextSize with a plain number uses sp, the same unit as setMessageWithSize.
            if (messageTextSize > 0)
                messageView.setTextSize(messageTextSize);
            messageView.setText(message);
        }


        if (maxHeightRatio > 0) {
            // For a ratio of 0.6 on a display DisplayUtils reports as 2000 px high, the message is
            // capped at 1200 px. LinkMovementMethod, a scrolling movement method, lets longer text
            // scroll.
            int maxHeight = (int) (maxHeightRatio * DisplayUtils.getDisplayHeight(getContext()));
            messageView.setMaxHeight(maxHeight);
        }

        if (dividerMargin > 0) {
            // The divider must sit in a LinearLayout, since its params are cast to
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
            lp.topMargin = dividerMargin;
            divider.setLayoutParams(lp);
        }
        subtitleView = findViewById(R.id.sub_title);
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }
        buttonContainer = findViewById(R.id.fl_button_container);
        // Horizontal uses buttonLayoutRes when set and otherwise the default horizontal row.
        // Vertical always uses the default vertical row. Any layout used must contain
        // dl_button_positive and dl_button_negative, which are looked up right after it is added.
        View buttons = orientation == Builder.Orientation.HORIZONTAL ? (buttonLayoutRes != 0 ? View.inflate(getContext(), buttonLayoutRes, null) : View.inflate(getContext(), R.layout.view_dialog_button_style_horizontal_tipsalert, null)) : View.inflate(getContext(), R.layout.view_dialog_button_style_vertical, null);
        buttonContainer.addView(buttons);
        // The bottom divider is hidden whatever the layout declares.
        findViewById(R.id.bottom_divider).setVisibility(View.GONE);
        positiveButton = findViewById(R.id.dl_button_positive);
        negativeButton = findViewById(R.id.dl_button_negative);
        setupButtons();
        customPanel = findViewById(R.id.customPanel);
        attachCustomView();
        try {
            // Runs only in initView, so calling setNoUnderline later leaves the shown message as
            // it is. getSpans returns a separate array, so removing spans while looping over it
            // does not disturb the loop.
            if (noUnderline && messageView.getText() instanceof Spannable) {

                Spannable spannable = (Spannable) messageView.getText();
                URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
                for (URLSpan urlSpan : urls) {
                    int start = spannable.getSpanStart(urlSpan);
                    int end = spannable.getSpanEnd(urlSpan);

                    // Removing the span and re-adding a replacement over the same start and end
                    // keeps the link clickable and changes only how it is drawn.
                    spannable.removeSpan(urlSpan);

                    spannable.setSpan(new NoUnderlineURLSpan(urlSpan.getURL()), start, end, 0);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 设置按钮容器的布局id
     */
    public void setButtonLayout(int buttonLayoutRes) {
        this.buttonLayoutRes = buttonLayoutRes;
    }

    public void setNoUnderline(boolean noUnderline) {
        this.noUnderline = noUnderline;
    }

    /**
     * 消息的上下padding
     */
    public void setMessagePadding(int messagePaddingTop, int messagePaddingBottom) {
        this.messagePaddingTop = messagePaddingTop;
        this.messagePaddingBottom = messagePaddingBottom;

    }

    /**
     * Stores the title for initView and also passes it to applyTitle at once; titleSize keeps its
     * earlier value.
     */
    public void setTitle(String title, boolean bold) {
        this.title = title;
        this.titleBold = bold;
        applyTitle(title, bold);
    }

    public void setTitleWithSize(String title, int textSize, boolean bold) {
        this.title = title;
        this.titleSize = textSize;
        this.titleBold = bold;
        applyTitle(title, textSize, bold);
    }

    /**
     * Takes pixels; Builder.setDividerMarginDp converts from dp before calling this.
     */
    public void setDividerMargin(int dividerMargin) {
        this.dividerMargin = dividerMargin;
    }

    /**
     * Same pattern as setTitle: stored for initView and applied at once.
     */
    public void setIcon(@DrawableRes int iconId, int textSize) {
        this.iconRes = iconId;
        this.iconSize = textSize;
        applyIcon(iconId, textSize);
    }

    public void setMaxHeightRatio(float maxHeightRatio) {
        this.maxHeightRatio = maxHeightRatio;
    }

    /**
     * The dialog dismisses after either button, with or without a listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each listener gets this dialog and the matching DialogInterface button constant before
        // dismiss runs, so it can still read the dialog's state.
        if (id == R.id.dl_button_positive) {
            if (positiveListener != null) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        } else if (id == R.id.dl_button_negative) {
            if (negativeListener != null) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
        }

    }

    /**
     * Before initView, messageView is null and only the field is set. Afterwards the message is
     * made visible even if initView had hidden it for being empty.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(this.message);
        }
    }

    public void setMessageWithSize(CharSequence message, int textSize) {
        this.message = message;
        this.messageTextSize = textSize;
        if (messageView != null) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(this.message);
        }
    }

    /**
     * After initView only the text changes, so a button hidden by setupButtons for empty text
     * stays hidden. The listener field is read at click time.
     */
    public void setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
        this.negativeText = negativeText;
        this.negativeListener = listener;
        if (negativeButton != null) {
            negativeButton.setText(negativeText);
        }
    }

    public void setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
        this.positiveText = positiveText;
        this.positiveListener = listener;
        if (positiveButton != null) {
            positiveButton.setText(positiveText);
        }
    }

    @Override
    public void show() {
        super.show();
    }


    public void setGradientBg(boolean gradientBg) {
        this.gradientBg = gradientBg;
    }


    public void setOrientation(Builder.Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Null or empty text hides the subtitle. Before initView, only the field is set.
     */
    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        if (subtitleView != null) {
            if (!TextUtils.isEmpty(subtitle)) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(this.subtitle);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        }
    }

    public void setCustomView(View customView) {
        this.customView = customView;
        attachCustomView();
    }

    /**
     * Collects settings without creating a dialog until build or show runs. Title size, message
     * size and paddings start at -1, so build can tell unset values from chosen ones.
     */
    public static class Builder {
        private final Context context;
        private boolean noUnderline;
        private Orientation orientation = Orientation.HORIZONTAL;
        private String title;
        private String subtitle;
        private int titleSize = -1;
        private CharSequence message;
        private int messageSize = -1;
        private int iconSize;
        private int iconRes;
        private String positiveText;
        private String negativeText;
        private int messagePaddingTop = -1;
        private int messagePaddingBottom = -1;
        private int dividerMargin;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;
        private int buttonLayoutRes;
        private boolean gradientBg;
        private int styleRes;
        private boolean titleBold;
        private float maxHeightRatio;
        private View customView;

        public Builder(Context context) {
            this.context = context;

        }

        /**
         * 设置按钮容器的布局id
         */
        public Builder setButtonLayout(int buttonLayoutRes) {
            this.buttonLayoutRes = buttonLayoutRes;
            return this;
        }

        public Builder setNoUnderline(boolean noUnderline) {
            this.noUnderline = noUnderline;
            return this;
        }

        /**
         * applyStyle, when a style was given, runs before every other setter. A titleSize above 0
         * picks the sized title and otherwise the plain one, and messageSize chooses the same way.
         * Padding is forwarded when either side is above 0, so top -1 with bottom 20 reaches the
         * dialog but is not applied, because initView needs a positive top. Everything else is
         * forwarded every time, including null button texts, which hide those buttons.
         */
        public TipsAlertDialog build() {
            TipsAlertDialog baseAlertDialog = new TipsAlertDialog(context);
            if (styleRes != 0) {
                baseAlertDialog.applyStyle(styleRes);
            }
            if (titleSize > 0) {
                baseAlertDialog.setTitleWithSize(title, titleSize, titleBold);
            } else {
                baseAlertDialog.setTitle(title, titleBold);
            }
            if (messagePaddingTop > 0 || messagePaddingBottom > 0) {
                baseAlertDialog.setMessagePadding(messagePaddingTop, messagePaddingBottom);
            }
            baseAlertDialog.setSubtitle(subtitle);
            if (messageSize > 0) {
                baseAlertDialog.setMessageWithSize(message, messageSize);
            } else {
                baseAlertDialog.setMessage(message);
            }
            if (iconRes != 0) {
                baseAlertDialog.setIcon(iconRes, iconSize);
            }
            baseAlertDialog.setDividerMargin(dividerMargin);
            baseAlertDialog.setButtonLayout(buttonLayoutRes);
            baseAlertDialog.setGradientBg(gradientBg);
            baseAlertDialog.setOrientation(orientation);
            baseAlertDialog.setMaxHeightRatio(maxHeightRatio);
            baseAlertDialog.setPositiveButton(positiveText, positiveListener);
            baseAlertDialog.setNegativeButton(negativeText, negativeListener);
            baseAlertDialog.setNoUnderline(noUnderline);
            baseAlertDialog.setCustomView(customView);
            baseAlertDialog.setOnDismissListener(dismissListener);
            return baseAlertDialog;
        }

        /**
         * 消息的上下padding
         */
        public Builder setMessagePadding(int messagePaddingTop, int messagePaddingBottom) {
            this.messagePaddingTop = messagePaddingTop;
            this.messagePaddingBottom = messagePaddingBottom;
            return this;

        }

        public Builder setDividerMarginDp(int dividerMarginDp) {
            // Truncates dp times density to whole pixels, so 8 dp at density 2.75 gives 22.
            this.dividerMargin = (int) (dividerMarginDp * DisplayUtils.getDensity(context));
            return this;
        }

        public Builder setIcon(@DrawableRes int iconId, int textSize) {
            this.iconRes = iconId;
            this.iconSize = textSize;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMaxHeightRatio(float maxHeightRatio) {
            this.maxHeightRatio = maxHeightRatio;
            return this;
        }

        public Builder setMessageWithSize(CharSequence message, int textSize) {
            this.message = message;
            this.messageSize = textSize;
            return this;
        }

        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setGradientBg(boolean gradientBg) {
            this.gradientBg = gradientBg;
            return this;
        }

        public Builder setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * Leaves titleBold unchanged, which is false unless setTitleWithSize set it.
         */
        public Builder setTitle(String title) {
            this.title = title;

            return this;
        }

        public Builder setStyle(int theme) {
            this.styleRes = theme;
            return this;
        }

        public Builder setTitleWithSize(String title, int textSize, boolean bold) {
            this.title = title;
            this.titleSize = textSize;
            this.titleBold = bold;
            return this;

        }

        public Builder setCustomViewLayout(int layoutRes) {
            // Inflates at once with the builder's context and no parent, so the view has no layout
            // params and will fill the custom panel.
            this.customView = View.inflate(context, layoutRes, null);
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        /**
         * Always builds the dialog but shows it only when the context is not a finishing Activity,
         * so no window opens for a screen that is closing. The built dialog is not returned.
         */
        public void show() {
            TipsAlertDialog baseAlertDialog = build();
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
            } else {
                baseAlertDialog.show();
            }


        }

        public enum Orientation {HORIZONTAL, VERTICAL}
    }

    /**
     * Inner class, so each instance holds its enclosing dialog. updateDrawState skips super, so
     * besides dropping the underline it also skips ClickableSpan's link color, and the text keeps
     * the view's color.
     */
    public class NoUnderlineURLSpan extends URLSpan {
        public NoUnderlineURLSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
