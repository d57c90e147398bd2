/*
 * Turns A2DP connection changes into commands for MusicService: a disconnect asks the service to
 * pause and a connect sends BLUETOOTH_PLUGGED, in both cases only while the service is already
 * running.
 */
package com.privelor.player.receiver;

import android.bluetooth.BluetoothA2dp;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privelor.player.service.MusicService;
import com.privelor.player.utils.Constants;
import com.privelor.player.utils.Utilities;

public class BluetoothReceiver extends BroadcastReceiver {

    /**
     * Default for a broadcast without a state extra; it matches neither handled state, so nothing
     * happens.
     */
    private static final int FAIL = -1;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Get the action for the intent.
        String action = intent.getAction();

        // Get Bluetooth stream connection state.
        Bundle extras = intent.getExtras();

        // Get Bluetooth connection change intent
        if (extras != null && action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
            // Get Bluetooth stream connection state.
            int a2dpState = extras.getInt(BluetoothA2dp.EXTRA_STATE, FAIL);
            a2dpStateChanged(context, a2dpState);
        }
    }

    private void a2dpStateChanged(Context context, int a2dpState) {
        Intent intent;
        // Get Bluetooth stream connection state.
        switch (a2dpState) {
            // Bluetooth connection is disconnected.
            case BluetoothA2dp.STATE_DISCONNECTED:
                // startService would create MusicService if it were not running, so this check,
                // like the one in the connected case, keeps a Bluetooth change from launching the
                // player on its own.
                if (new Utilities().isServiceRunning(context)) {
                    intent = new Intent(context, MusicService.class);
                    intent.setAction(Constants.ACTION.PAUSE_ONLY);
                    context.startService(intent);
                }
                break;
            // Bluetooth is connected
            case BluetoothA2dp.STATE_CONNECTED:
                if (new Utilities().isServiceRunning(context)) {
                    intent = new Intent(context, MusicService.class);
                    intent.setAction(Constants.ACTION.BLUETOOTH_PLUGGED);
                    context.startService(intent);
                }
                break;
            // Undetermined Bluetooth connection state changed.
            default:
                // Intermediate states such as connecting or disconnecting are ignored.
                break;
        }
    }
}
