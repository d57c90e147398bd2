/*
 * Owns one MediaPlayer and a songs cursor that is the current play list, with position as the
 * index of the current row. Bound screens call playList, which swaps in a new cursor from
 * CursorHandler and starts the song at an index. Intents from the notification, widget and
 * receivers arrive through onStartCommand to play, pause, skip, toggle repeat and shuffle, seek or
 * stop. Each started song refreshes the foreground notification and the widget title, and
 * completion moves on through next; the prepared flag tells play whether to resume or load the
 * song again.
 */
package com.privelor.player.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore.Audio;
import android.widget.RemoteViews;

import com.privelor.player.R;
import com.privelor.player.activities.MainActivity;
import com.privelor.player.handlers.CursorHandler;
import com.privelor.player.receiver.MusicWidgetProvider;
import com.privelor.player.utils.Constants;
import com.privelor.player.utils.ListType;

import java.util.Random;

/**
 * Plays a list of songs in the background. Screens start a list through the binder, the
 * notification, widget and receivers send the actions of Constants.ACTION.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * Extra of START_SERVICE_SINGLE: the id of the song to play.
     */
    public static final String EXTRA_SONG_ID = "songId";
    /**
     * Extra of SEEKBAR_PROGRESS_ACTION: the position to seek to, in milliseconds.
     */
    public static final String EXTRA_SEEK_POSITION = "seekPosition";
    private static final String CHANNEL_ID = "playback";

    /**
     * getService returns this object itself, so bound clients call the service's methods directly
     * in the same process.
     */
    private final IBinder binder = new LocalBinder();
    private final Random random = new Random();
    private CursorHandler cursorHandler;
    private MediaPlayer player;
    /**
     * Current play list; owned here and closed when another list is loaded and in onDestroy.
     */
    private Cursor songs;
    /**
     * Index of the current row in songs; set only after moveToPosition succeeds in playSong, and
     * reset to 0 by loadSongs.
     */
    private int position;
    /**
     * True only after prepare and start both succeeded for the current song; cleared on loading a
     * list, on failure, on stop and at the end of a list without repeat.
     */
    private boolean prepared;
    /**
     * repeat and shuffle change only through their two actions and start false each time the
     * service is created.
     */
    private boolean repeat;
    private boolean shuffle;

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cursorHandler = new CursorHandler(this);
        player = new MediaPlayer();
        // Completion calls next, so the list moves on without any screen attached.
        player.setOnCompletionListener(this);
        // The channel has to exist before showNotification builds on CHANNEL_ID.
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the system killed the service brings no intent.
        if (intent == null || intent.getAction() == null) {
            // START_STICKY asks the system to recreate the service after it is killed; a recreated
            // service has no list until one is loaded again.
            return START_STICKY;
        }
        switch (intent.getAction()) {
            case Constants.ACTION.PLAY_PAUSE_ACTION:
                // Chooses by the player's actual state, not by the prepared flag.
                if (player.isPlaying()) {
                    pause();
                } else {
                    play();
                }
                break;
            case Constants.ACTION.PLAY_ONLY:
            // Plugging in a headset or bluetooth device resumes playback just as PLAY_ONLY does.
            case Constants.ACTION.HEADSET_PLUGGED:
            case Constants.ACTION.BLUETOOTH_PLUGGED:
                play();
                break;
            case Constants.ACTION.PAUSE_ONLY:
                pause();
                break;
            case Constants.ACTION.NEXT_ACTION:
                next();
                break;
            case Constants.ACTION.PREV_ACTION:
                // Previous never wraps and ignores shuffle: from 3 it plays 2, and from 0 it plays
                // 0 again from the start.
                playSong(Math.max(position - 1, 0));
                break;
            case Constants.ACTION.REPEAT_ACTION:
                repeat = !repeat;
                break;
            case Constants.ACTION.SHUFFLE_ACTION:
                shuffle = !shuffle;
                break;
            case Constants.ACTION.SEEKBAR_PROGRESS_ACTION:
                if (prepared) {
                    // Only a prepared player is moved; a missing extra gives 0, the start of the
                    // song.
                    player.seekTo(intent.getIntExtra(EXTRA_SEEK_POSITION, 0));
                }
                break;
            case Constants.ACTION.WIDGET_ENABLED:
                updateWidget();
                break;
            case Constants.ACTION.START_SERVICE_NORMAL:
                // Loads the library without playing; a later play starts at position 0 because
                // prepared is false.
                loadSongs(ListType.LIBRARY, null);
                break;
            case Constants.ACTION.START_SERVICE_SINGLE:
                // Starts a one-song list from the song id extra.
                playList(ListType.SINGLE, intent.getStringExtra(EXTRA_SONG_ID), 0);
                break;
            case Constants.ACTION.STOP_SERVICE:
                // The player is reset and the notification removed before stopSelf; the player
                // itself is released in onDestroy.
                player.reset();
                prepared = false;
                stopForeground(true);
                stopSelf();
                break;
        }
        return START_STICKY;
    }

    /**
     * Loads the songs of a list (see CursorHandler.loadSongsCursor) and plays the one at position.
     */
    public void playList(ListType type, String filter, int position) {
        // loadSongs resets position to 0 and prepared to false, then playSong moves to the
        // requested index; an index outside the new list makes playSong return without touching
        // the player.
        loadSongs(type, filter);
        playSong(position);
    }

    private void loadSongs(ListType type, String filter) {
        // The old cursor is closed before it is replaced, so only one songs cursor is open at a
        // time.
        if (songs != null) {
            songs.close();
        }
        songs = cursorHandler.loadSongsCursor(type, filter);
        position = 0;
        prepared = false;
    }

    private void playSong(int newPosition) {
        // moveToPosition fails for an index below 0 or at or past the count, which also covers an
        // empty list.
        if (songs == null || !songs.moveToPosition(newPosition)) {
            return;
        }
        position = newPosition;
        // setDataSource is only accepted by a MediaPlayer in its idle state, which reset returns
        // it to.
        player.reset();
        try {
            // DATA holds the file path; prepare blocks the calling thread until the file is ready.
            player.setDataSource(songs.getString(songs.getColumnIndexOrThrow(Audio.Media.DATA)));
            player.prepare();
            player.start();
            prepared = true;
        } catch (Exception e) {
            prepared = false;
            e.printStackTrace();
            return;
        }
        showNotification();
        updateWidget();
    }

    /**
     * Resumes the loaded song, or starts it when it was not prepared yet.
     */
    private void play() {
        // Not prepared means no source is loaded, so the song at position is loaded from scratch;
        // with no list loaded this does nothing.
        if (prepared) {
            player.start();
            showNotification();
        } else {
            playSong(position);
        }
    }

    private void pause() {
        // Pausing while not playing changes nothing and leaves the notification as it was.
        if (player.isPlaying()) {
            player.pause();
            showNotification();
        }
    }

    /**
     * Shuffle picks a random song; otherwise the next one, and after the last the first with
     * repeat on, else playback stops.
     */
    private void next() {
        if (songs == null || songs.getCount() == 0) {
            return;
        }
        // Example with 5 songs at position 4: without shuffle next is 5, past the end, so repeat
        // turns it into 0 and no repeat stops playback; shuffle draws 0 to 4, never reaches the
        // end branch, and may pick the current song again.
        int next = shuffle ? random.nextInt(songs.getCount()) : position + 1;
        if (next >= songs.getCount()) {
            if (!repeat) {
                // position stays at the last song, so a later play starts that song again from the
                // beginning; the notification is rebuilt with the play icon.
                player.stop();
                prepared = false;
                showNotification();
                return;
            }
            next = 0;
        }
        playSong(next);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        next();
    }

    private String currentTitle() {
        // Returns an empty title when no list is loaded or position is not a row.
        if (songs == null || !songs.moveToPosition(position)) {
            return "";
        }
        return songs.getString(songs.getColumnIndexOrThrow(Audio.Media.TITLE));
    }

    private void showNotification() {
        Intent openApp = new Intent(this, MainActivity.class).setAction(Constants.ACTION.MAIN_ACTION)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The play/pause action's icon and label show the player's state at the moment the
        // notification is built.
        boolean playing = player.isPlaying();
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(currentTitle())
                .setContentIntent(PendingIntent.getActivity(this, 0, openApp, PendingIntent.FLAG_IMMUTABLE))
                .addAction(android.R.drawable.ic_media_previous, getString(R.string.action_prev),
                        serviceIntent(Constants.ACTION.PREV_ACTION))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        getString(playing ? R.string.action_pause : R.string.action_play),
                        serviceIntent(Constants.ACTION.PLAY_PAUSE_ACTION))
                .addAction(android.R.drawable.ic_media_next, getString(R.string.action_next),
                        serviceIntent(Constants.ACTION.NEXT_ACTION))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.action_stop),
                        serviceIntent(Constants.ACTION.STOP_SERVICE))
                .build();
        // Using the same id every time replaces the shown notification in place instead of adding
        // another.
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
    }

    /**
     * All actions use request code 0 but differ in their intent action, so each one gets its own
     * PendingIntent.
     */
    private PendingIntent serviceIntent(String action) {
        return PendingIntent.getService(this, 0, new Intent(this, MusicService.class).setAction(action),
                PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Shows the current song's title on every widget of the app.
     */
    private void updateWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.status_widget);
        views.setTextViewText(R.id.status_widget_title, currentTitle());
        // A partial update sets only the title, so other views the widget provider has set stay as
        // they were.
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(new ComponentName(this, MusicWidgetProvider.class)),
                views);
    }

    @Override
    public void onDestroy() {
        // Releases the player for good; the service does not use it after this.
        player.release();
        if (songs != null) {
            songs.close();
        }
        super.onDestroy();
    }
}
