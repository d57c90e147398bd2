/*
 * Sends media-button and Bluetooth broadcasts, widget creation and widget clicks through
 * Robolectric and checks what reaches the music service. On the system path a broadcast or click
 * is posted, the main looper is idled so receivers run, and Device.deliverStartedServices hands
 * the recorded startService intents to the test's service before playback is checked. Other tests
 * call a receiver's onReceive directly and pop the started intents from the application shadow,
 * one per getNextStartedService call.
 */
package com.privelor.player.receiver;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothA2dp;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.internal.appwidget.IAppWidgetService;
import com.privelor.player.AppTestCase;
import com.privelor.player.R;
import com.privelor.player.activities.MainActivity;
import com.privelor.player.stubs.Device;
import com.privelor.player.utils.Constants.ACTION;
import com.privelor.player.utils.ListType;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ReceiversTest extends AppTestCase {

    @Test
    public void headsetHookPressPausesPlayback() {
        service.playList(ListType.LIBRARY, null, 0);
        // Only the key-down may reach the service: had the key-up also sent PLAY_PAUSE_ACTION, the
        // second toggle would resume playback and the final check would fail.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
        }
        // Broadcast receivers run only when the main looper is idled, and the intents they start
        // reach the service only through deliverStartedServices, so both come before the check.
        ShadowLooper.idleMainLooper();
        Device.deliverStartedServices(app, service);
        assertFalse(player().isPlaying());
    }

    @Test
    public void mappedMediaKeysStartTheirActions() {
        // The system sends the intent as it is at the call.
        Context context = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent intent) {
                return super.startService(new Intent(intent));
            }
        };
        // Key-up is left to the headset press above.
        int[] keys = {KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PAUSE,
                KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK,
                KeyEvent.KEYCODE_VOLUME_UP};
        // Parallel to keys; null marks volume up, which must start nothing.
        String[] actions = {ACTION.NEXT_ACTION, ACTION.PREV_ACTION, ACTION.PAUSE_ONLY, ACTION.PLAY_ONLY,
                ACTION.PLAY_PAUSE_ACTION, ACTION.PLAY_PAUSE_ACTION, null};
        for (int i = 0; i < keys.length; i++) {
            new MediaButtonReceiver().onReceive(context, new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keys[i])));
            // Each round pops one recorded intent, so a key that started two would leave one for
            // the next round to misread.
            Intent sent = shadowOf(app).getNextStartedService();
            assertEquals(actions[i] == null, sent == null);
            assertEquals(actions[i], sent == null ? null : sent.getAction());
        }
    }

    @Test
    public void bluetoothPausesOnDisconnectAndResumesOnConnect() {
        service.playList(ListType.LIBRARY, null, 0);
        // A second disconnect keeps it paused.
        for (int state : new int[]{BluetoothA2dp.STATE_CONNECTING, BluetoothA2dp.STATE_DISCONNECTED,
                BluetoothA2dp.STATE_DISCONNECTED, BluetoothA2dp.STATE_CONNECTED}) {
            app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothA2dp.EXTRA_STATE, state));
            ShadowLooper.idleMainLooper();
            Device.deliverStartedServices(app, service);
            // Connecting leaves playback running; only DISCONNECTED pauses, and CONNECTED resumes.
            assertEquals(state != BluetoothA2dp.STATE_DISCONNECTED, player().isPlaying());
        }
        // Resuming keeps the song: position 0 of the library by title is Dusk, row 2 of
        // Device.SONGS.
        assertPlaying(2);
    }

    @Test
    public void receiversLeaveAServiceThatDoesNotRunAlone() {
        // An empty running-service list in the ActivityManager shadow makes MusicService look
        // stopped.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        for (int state : new int[]{BluetoothA2dp.STATE_DISCONNECTED, BluetoothA2dp.STATE_CONNECTED}) {
            new BluetoothReceiver().onReceive(app, new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothA2dp.EXTRA_STATE, state));
        }
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(MusicWidgetProvider.class, R.layout.status_widget);
        // Neither Bluetooth state nor the widget's creation may record a service start.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void widgetButtonsReachTheServiceAndItShowsTheSong() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The launcher's part: it applies the partial updates sent to the app's widgets.
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAppWidgetService.class}, (proxy, method, args) -> {
                    // Every call is read as carrying the widget ids as its second argument and
                    // RemoteViews as its third, which are applied to each listed widget's view, so
                    // only calls of that shape may reach mService while it is set.
                    for (int id : (int[]) args[1]) {
                        ((RemoteViews) args[2]).reapply(app, shadowOf(manager).getViewFor(id));
                    }
                    return null;
                }));
        service.playList(ListType.LIBRARY, null, 1);
        int id = shadowOf(manager).createWidget(MusicWidgetProvider.class, R.layout.status_widget);
        // The title is read only after the intents recorded while creating the widget reach the
        // service.
        Device.deliverStartedServices(app, service);
        View widget = shadowOf(manager).getViewFor(id);
        // Position 1 of the library by title is Midnight.
        assertEquals("Midnight", ((TextView) widget.findViewById(R.id.status_widget_title)).getText().toString());

        int[] buttons = {R.id.status_widget_bar_prev, R.id.status_widget_bar_play, R.id.status_widget_bar_next};
        String[] actions = {ACTION.PREV_ACTION, ACTION.PLAY_PAUSE_ACTION, ACTION.NEXT_ACTION};
        for (int i = 0; i < buttons.length; i++) {
            // Clicking sends the PendingIntent that the applied RemoteViews set on the button,
            // recorded as a service start with its action.
            widget.findViewById(buttons[i]).performClick();
            assertEquals(actions[i], shadowOf(app).getNextStartedService().getAction());
        }
        // The background starts MainActivity instead of the service.
        widget.findViewById(R.id.widgetBg).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
