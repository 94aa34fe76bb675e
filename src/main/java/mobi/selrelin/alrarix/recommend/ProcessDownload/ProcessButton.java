/*
 * Shows a clamped percentage as the button label and keeps three flags for running, paused and
 * finished, reporting changes to one listener. setProgress may be called from any thread and
 * defers the label update to the UI thread. toggle, showFinished and reset change the flags
 * directly. Once finished, progress updates and toggles are ignored until reset.
 */
package mobi.selrelin.alrarix.recommend.ProcessDownload;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Download button: shows the download progress as "n%", and is toggled between downloading and
 * paused (toggle fires onContinue / onStop). Reaching 100 marks it finished and fires onFinish.
 */
public class ProcessButton extends AppCompatButton {

    public interface OnStateListener {
        void onFinish();

        void onStop();

        void onContinue();
    }

    private int progress = 0;
    private boolean downloading = false;
    private boolean paused = false;
    /**
     * Once true, setProgress, applyProgress and toggle return early; only reset clears it.
     */
    private boolean finished = false;
    private OnStateListener onStateListener;

    public ProcessButton(Context context) {
        super(context);
    }

    public ProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProcessButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnStateListener(OnStateListener listener) {
        this.onStateListener = listener;
    }

    /**
     * Progress in percent. The label follows it; at 100 the button is finished and onFinish runs
     * once. May be called from a worker thread: the views are then updated on the UI thread.
     */
    public void setProgress(int progress) {
        if (finished) {
            return;
        }
        // For example, 130 becomes 100 and -5 becomes 0, so the label never shows a value outside
        // 0% to 100%.
        this.progress = Math.max(0, Math.min(100, progress));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyProgress();
        } else {
            // The posted update reads the field when it runs, so if several calls arrive before it
            // runs, each run shows the latest value.
            post(this::applyProgress);
        }
    }

    private void applyProgress() {
        // Checked again because a posted update can run after an earlier one has already finished
        // the button, which keeps onFinish to a single call.
        if (finished) {
            return;
        }
        if (progress >= 100) {
            finished = true;
            downloading = false;
            setText("100%");
            if (onStateListener != null) {
                onStateListener.onFinish();
            }
        } else {
            setText(progress + "%");
        }
    }

    /**
     * Pauses a running download (onStop) or resumes a paused one (onContinue); the first toggle
     * only marks the download just started as running. No effect once finished.
     */
    public void toggle() {
        if (finished) {
            return;
        }
        // Captured before the flags flip. Starting from the initial state, the first toggle runs
        // with no callback, the second pauses and fires onStop, and the third resumes and fires
        // onContinue.
        boolean resume = paused;
        downloading = !downloading;
        // After any toggle, paused is the opposite of downloading.
        paused = !downloading;
        if (onStateListener != null) {
            if (downloading) {
                if (resume) {
                    onStateListener.onContinue();
                }
            } else {
                onStateListener.onStop();
            }
        }
    }

    /** Marks the download as done without firing onFinish (e.g. the file already exists). */
    public void showFinished() {
        finished = true;
        downloading = false;
        // Only the flags and the value change; the label text is left as it was.
        progress = 100;
    }

    /** Same as showFinished. */
    public void markFinished() {
        showFinished();
    }

    public void reset() {
        finished = false;
        downloading = false;
        paused = false;
        // Clears every flag so setProgress and toggle work again; the label keeps its old text
        // until the next setProgress.
        progress = 0;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public boolean isFinished() {
        return finished;
    }
}
