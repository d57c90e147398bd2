/*
 * Drives MusicService directly through playList and onStartCommand, as its callers would, and
 * checks the player it controls. Song lengths come from Device.SONGS, so idling the main looper
 * for a song's duration lets it finish and playback move on. Intents sent through the
 * notification's PendingIntents are only recorded, so Device.deliverStartedServices must run
 * before each check that depends on them.
 */
package com.privelor.player.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore.Audio;

import com.privelor.player.AppTestCase;
import com.privelor.player.activities.MainActivity;
import com.privelor.player.stubs.Device;
import com.privelor.player.utils.Constants.ACTION;
import com.privelor.player.utils.Constants.NOTIFICATION_ID;
import com.privelor.player.utils.ListType;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicServiceTest extends AppTestCase {

    @Test
    public void playsTheListAndMovesOnAtTheEndOfEachSong() {
        // Ann Arbor's songs: Sunrise (65 s), then Noon (125 s).
        service.playList(ListType.ARTIST, "Ann Arbor", 0);
        assertPlaying(0);
        // Sunrise lasts 65000 ms, so idling that long ends it and Noon, row 1 of Device.SONGS,
        // starts.
        ShadowLooper.idleMainLooper(65000, TimeUnit.MILLISECONDS);
        assertPlaying(1);
        ShadowLooper.idleMainLooper(125000, TimeUnit.MILLISECONDS);
        // After Noon's 125000 ms the list is done and playback stops rather than going back to
        // Sunrise.
        assertFalse(player().isPlaying());
    }

    @Test
    public void repeatAndShuffleDecideWhatFollowsTheLastSong() {
        service.playList(ListType.ARTIST, "Ann Arbor", 1);
        service.onStartCommand(new Intent(ACTION.REPEAT_ACTION), 0, 0);
        // Noon is the last of the two songs, so Next wraps to Sunrise, row 0, only because repeat
        // is on.
        service.onStartCommand(new Intent(ACTION.NEXT_ACTION), 0, 0);
        assertPlaying(0);

        // Both actions toggle: the final check, that Next after the last song stops playback,
        // holds only once repeat and shuffle are off again.
        service.onStartCommand(new Intent(ACTION.REPEAT_ACTION), 0, 0);
        service.onStartCommand(new Intent(ACTION.SHUFFLE_ACTION), 0, 0);
        service.playList(ListType.ARTIST, "Ann Arbor", 1);
        service.onStartCommand(new Intent(ACTION.NEXT_ACTION), 0, 0);
        // Shuffle's pick is not fixed, so only playing is checked.
        assertTrue(player().isPlaying());

        service.onStartCommand(new Intent(ACTION.SHUFFLE_ACTION), 0, 0);
        service.playList(ListType.ARTIST, "Ann Arbor", 1);
        service.onStartCommand(new Intent(ACTION.NEXT_ACTION), 0, 0);
        assertFalse(player().isPlaying());
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsDriveTheService() throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        service.playList(ListType.LIBRARY, null, 1);
        // Position 1 of the library by title is Midnight; its notification is read under
        // NOTIFICATION_ID.FOREGROUND_SERVICE.
        Notification notification = shadowOf(manager).getNotification(NOTIFICATION_ID.FOREGROUND_SERVICE);
        assertEquals("Midnight", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String[] actions = {ACTION.PREV_ACTION, ACTION.PLAY_PAUSE_ACTION, ACTION.NEXT_ACTION, ACTION.STOP_SERVICE};
        assertEquals(actions.length, notification.actions.length);
        for (int i = 0; i < actions.length; i++) {
            // Each PendingIntent's saved intent carries the action its button starts the service
            // with, in button order.
            assertEquals(actions[i], shadowOf(notification.actions[i].actionIntent).getSavedIntent().getAction());
        }
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ACTION.MAIN_ACTION, open.getAction());

        // Next from Midnight goes to Noon, row 1 of Device.SONGS; Previous from there returns to
        // Midnight, row 3.
        notification.actions[2].actionIntent.send();
        Device.deliverStartedServices(app, service);
        assertPlaying(1);
        notification.actions[0].actionIntent.send();
        Device.deliverStartedServices(app, service);
        assertPlaying(3);

        notification.actions[3].actionIntent.send();
        Device.deliverStartedServices(app, service);
        assertFalse(player().isPlaying());
        assertNull(shadowOf(manager).getNotification(NOTIFICATION_ID.FOREGROUND_SERVICE));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void intentsLoadSeekPauseResumeAndGoBack() {
        // The library by title: Dusk, Midnight, Noon, Sunrise.
        service.onStartCommand(new Intent(ACTION.START_SERVICE_NORMAL), 0, 0);
        // START_SERVICE_NORMAL plays nothing; the headset then starts position 0 by title, Dusk,
        // row 2 of Device.SONGS.
        assertFalse(player().isPlaying());
        service.onStartCommand(new Intent(ACTION.HEADSET_PLUGGED), 0, 0);
        assertPlaying(2);
        service.onStartCommand(new Intent(ACTION.SEEKBAR_PROGRESS_ACTION)
                .putExtra(MusicService.EXTRA_SEEK_POSITION, 30000), 0, 0);
        // The position is read only after idling the main looper, which lets the seek started by
        // the intent complete.
        ShadowLooper.idleMainLooper();
        assertEquals(30000, player().getCurrentPosition());

        service.onStartCommand(new Intent(ACTION.PLAY_PAUSE_ACTION), 0, 0);
        assertFalse(player().isPlaying());
        service.onStartCommand(new Intent(ACTION.PLAY_PAUSE_ACTION), 0, 0);
        assertPlaying(2);
        // Sent twice, the "only" actions do not toggle back.
        service.onStartCommand(new Intent(ACTION.PAUSE_ONLY), 0, 0);
        service.onStartCommand(new Intent(ACTION.PAUSE_ONLY), 0, 0);
        assertFalse(player().isPlaying());
        service.onStartCommand(new Intent(ACTION.PLAY_ONLY), 0, 0);
        service.onStartCommand(new Intent(ACTION.PLAY_ONLY), 0, 0);
        assertPlaying(2);
        // Pausing and resuming keep the 30000 ms position.
        assertEquals(30000, player().getCurrentPosition());
        // Previous on the first song starts it again.
        service.onStartCommand(new Intent(ACTION.PREV_ACTION), 0, 0);
        assertPlaying(2);
        assertEquals(0, player().getCurrentPosition());

        // Song ids are assigned on insert, so Noon's is looked up through the content resolver
        // rather than written in.
        Cursor noon = app.getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, null, "title = 'Noon'",
                null, null);
        noon.moveToFirst();
        service.onStartCommand(new Intent(ACTION.START_SERVICE_SINGLE)
                .putExtra(MusicService.EXTRA_SONG_ID, noon.getString(noon.getColumnIndex(Audio.Media._ID))), 0, 0);
        noon.close();
        // START_SERVICE_SINGLE with Noon's id plays Noon, row 1 of Device.SONGS.
        assertPlaying(1);
    }
}
