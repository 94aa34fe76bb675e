/*
 * Receives media button broadcasts and, when a play, pause, play/pause or headset-hook key is
 * released, toggles playback through the shared player core.
 */
package mobi.selrelin.mediaplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import mobi.selrelin.mediaplayer.player.ReadMediaSinglePlayerCore;

/**
 * 蓝牙、锁屏、通知栏的播放、暂停控制
 */
public class RemoteControlReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event == null) {
			return;
		}
		int action = event.getAction();
		// Acting only on ACTION_UP means a press that sends both DOWN and UP toggles once.
		if (action == KeyEvent.ACTION_UP) {
			
			/** 1.针对支持蓝牙耳机MEDIA_BUTTON的，进行播放/暂停控制
			* 2.针对某些厂商锁屏或状态栏，进行播放/暂停控制
			**/
			switch (event.getKeyCode()) {
			// All four keys toggle, so a PAUSE key while paused resumes playback.
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				ReadMediaSinglePlayerCore.get().playStatusSwitch();
				break;
				}
			}
		}
}
