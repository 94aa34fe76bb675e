/*
 * Turns audio-route broadcasts into callbacks on one listener given at construction: becoming
 * noisy, a Bluetooth headset reaching the connected state, and a wired headset being plugged in.
 * Which of these arrive depends on the filter used to register it. The first wired-headset
 * broadcast is dropped, since registration delivers that sticky broadcast at once.
 */
package mobi.selrelin.mediaplayer.receiver;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.huawei.hms.framework.common.Logger;

public class NoisyAudioStreamReceiver extends BroadcastReceiver {

    public final String TAG = "ReadMediaPlayer" + "$" + NoisyAudioStreamReceiver.class.getSimpleName();

    /**
     * True until the first HEADSET_PLUG arrives, then false for the life of this instance, so only
     * a new instance skips the sticky delivery again.
     */
    private boolean isStickyFirst = true;

    private OnNoisyAudioListener mOnNoisyAudioListener;

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public NoisyAudioStreamReceiver(OnNoisyAudioListener onNoisyAudioListener) {
        mOnNoisyAudioListener = onNoisyAudioListener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // 耳机拔出、蓝牙连接 或者 有线耳机插入
        if (intent == null) {
            return;
        }

        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            // 耳机拔出
            mOnNoisyAudioListener.onBecomingNoisy();
        }

        // A missing extra reads as disconnected, so only an explicit STATE_CONNECTED reaches the
        // listener; other states are only logged.
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            // 蓝牙连接
            int connectionState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
            Logger.d(TAG, " current BluetoothHeadset state is " + connectionState);
            if (connectionState == BluetoothHeadset.STATE_CONNECTED) {
                mOnNoisyAudioListener.onBluetoothHeadsetConnected();
            }

        }

        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // 该广播为粘性广播，注册时会立即收到一次，忽略
            if (isStickyFirst) {
                Logger.i(TAG, "ignore the first wired headset action.");
                isStickyFirst = false;
                return;
            }

            // The extra is 1 when plugged and 0 when unplugged; a missing extra becomes -1 and,
            // like unplugging, gives no callback.
            int state = intent.getIntExtra("state", -1);
            if (state == 1) {
                Logger.d(TAG, "receive wired headset plugged.");
                mOnNoisyAudioListener.onHeadsetInserted();
            }

        }

    }

    public interface OnNoisyAudioListener {
        void onBecomingNoisy();

        void onBluetoothHeadsetConnected();

        void onHeadsetInserted();
    }

}
