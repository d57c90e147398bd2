/*
 * Maps hardware media-button presses to MusicService actions. Each key-down event is translated by
 * its key code into next, previous, pause, play or play/pause, and the result is sent to the
 * service with startService.
 */
package com.privelor.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.privelor.player.service.MusicService;
import com.privelor.player.utils.Constants;

public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // A media-button broadcast without a KeyEvent extra is dropped.
            if (event == null) {
                return;
            }

            int keycode = event.getKeyCode();
            int action = event.getAction();

            // Only the press is handled; the matching key-up is ignored, so one button push sends
            // one command.
            if (action == KeyEvent.ACTION_DOWN) {
                Intent serviceIntent = new Intent(context, MusicService.class);
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        serviceIntent.setAction(Constants.ACTION.NEXT_ACTION);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        serviceIntent.setAction(Constants.ACTION.PREV_ACTION);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        serviceIntent.setAction(Constants.ACTION.PAUSE_ONLY);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        serviceIntent.setAction(Constants.ACTION.PLAY_ONLY);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        serviceIntent.setAction(Constants.ACTION.PLAY_PAUSE_ACTION);
                        break;
                    // A headset's single hook button toggles playback the same way as the
                    // play/pause key.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        serviceIntent.setAction(Constants.ACTION.PLAY_PAUSE_ACTION);
                        break;
                }

                // Key codes not listed above leave the action null, and then no intent is sent.
                if (serviceIntent.getAction() != null) {
                    context.startService(serviceIntent);
                }

                serviceIntent.setAction(Constants.ACTION.PLAY_PAUSE_ACTION);
            }
        }
    }
}
