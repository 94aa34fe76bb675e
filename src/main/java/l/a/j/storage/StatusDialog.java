/*
 * Shows a translucent rounded box with a spinner or a success or failure icon and a message. The
 * one-argument constructor inflates the layout and styles it in code. showMessage shows the
 * current state with new text. showResult swaps the spinner for an icon loaded through Glide,
 * shows the dialog, and then a main-thread Handler puts the loading state back and dismisses it
 * after the given delay.
 */
package l.a.j.storage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import mobi.selrelin.shop.R;

public class StatusDialog extends Dialog {

    private Context context;
    private RelativeLayout windowBackground;
    private RelativeLayout viewBackground;
    private ProgressBar progressBar;
    private ImageView statusImage;
    private TextView messageText;
    private Handler handler;

    public StatusDialog(Context context) {
        // Only this constructor sets the context, the handler and the views. The themed
        // constructor used alone leaves them null, and the show methods would then fail.
        this(context, R.style.MyStatusDialog);
        this.context = context;
        // The handler is bound to the main looper, so the delayed reset in showResult runs on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper());
        initViews();
    }

    public StatusDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void applyStyle() {
        windowBackground.setBackgroundColor(Color.TRANSPARENT);
        messageText.setTextColor(Color.WHITE);

        GradientDrawable bg = new GradientDrawable();
        // The ARGB value has alpha 0xb2, which is 178 of 255 or about 70% opaque black.
        bg.setColor(Color.parseColor("#b2000000"));
        // A zero-width transparent stroke means no visible border is drawn.
        bg.setStroke(dpToPx(context, 0), Color.TRANSPARENT);
        bg.setCornerRadius(dpToPx(context, 5));
        viewBackground.setBackground(bg);

        int padding = dpToPx(context, 10);
        viewBackground.setPadding(padding, padding, padding, padding);

        ViewGroup.LayoutParams layoutParams = statusImage.getLayoutParams();
        layoutParams.width = dpToPx(context, 50);
        layoutParams.height = dpToPx(context, 50);
        statusImage.setLayoutParams(layoutParams);
    }

    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, so 28px.
        return (int) (dp * density + 0.5f);
    }

    private void initViews() {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null parent means the root view's layout params are not applied
            // until setContentView.
            View view = inflater.inflate(R.layout.dialog_layout_status, null);
            setContentView(view);

            windowBackground = view.findViewById(R.id.dialog_window_background);
            viewBackground = view.findViewById(R.id.dialog_view_bg);
            progressBar = view.findViewById(R.id.progress_wheel);
            statusImage = view.findViewById(R.id.image_status);
            messageText = view.findViewById(R.id.tv_show);

            applyStyle();
        } catch (Exception e) {
        }
    }

    public void showMessage(String message) {
        messageText.setText(message);
        show();
    }

    public void showResult(String message, boolean isSuccess, long delayMillis, int messageTextColor) {
        try {
            // A dialog that is already showing is dismissed first, so the result appears as a
            // fresh show.
            if (isShowing()) {
                dismiss();
            }

            progressBar.setVisibility(View.INVISIBLE);
            statusImage.setVisibility(View.VISIBLE);

            int drawableId = isSuccess ? R.drawable.ic_check : R.drawable.ic_close;

            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .asDrawable()
                    .load(drawableId)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            requestBuilder.into(statusImage);

            messageText.setText(message);
            // messageTextColor must be a color resource id, because it is resolved through
            // Resources.getColor rather than used as a color value.
            messageText.setTextColor(context.getResources().getColor(messageTextColor));
            show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The spinner, the hidden icon, the detecting text and white text are restored
                    // before dismissing. This way a later showMessage starts from the loading
                    // state.
                    progressBar.setVisibility(View.VISIBLE);
                    statusImage.setVisibility(View.INVISIBLE);
                    messageText.setText(context.getResources().getString(R.string.sys_integrity_detecting));
                    messageText.setTextColor(Color.WHITE);
                    dismiss();
                }
            }, delayMillis);
        } catch (Exception e) {
            Log.e("Shopping_Demo_Log_Msg", e.getMessage(), e);
        }
    }
}
