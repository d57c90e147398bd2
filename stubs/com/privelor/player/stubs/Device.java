/*
 * Stand-in for the device around the app under Robolectric: it fills the MediaStore stand-in with
 * a small library of its own, writes the matching audio files, tells ShadowMediaPlayer about them,
 * and plays the part of the system for MusicService (creates it, lets it be bound, reports it
 * running and hands it the intents the app starts it with). Used by the start and the tests.
 */
package com.privelor.player.stubs;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Audio;

import com.privelor.player.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    /**
     * title, artist, album, track, genre, duration in ms, folder below the storage root.
     */
    public static final String[][] SONGS = {
            {"Sunrise", "Ann Arbor", "Alpha", "1", "Rock", "65000", "Music/Alpha"},
            {"Noon", "Ann Arbor", "Alpha", "2", "Rock", "125000", "Music/Alpha"},
            {"Dusk", "Ben Bay", "Beta", "1", "Jazz", "200000", "Music/Beta"},
            {"Midnight", "Ben Bay", "Beta", "2", "Jazz", "90000", "Music/Beta"},
    };
    /**
     * The playlist "Evening" holds these songs of SONGS, in this order.
     */
    public static final int[] EVENING = {2, 0};

    private static int startId;

    /**
     * Registers the MediaStore stand-in, fills it with SONGS (genres Rock and Jazz, the playlist
     * Evening), writes their files and a folder without music (Documents), and grants read access.
     * Returns the file of each song.
     */
    public static File[] fillLibrary(Application app) throws IOException {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ContentResolver resolver = app.getContentResolver();
        File root = Environment.getExternalStorageDirectory();
        File documents = new File(root, "Documents");
        documents.mkdirs();
        new File(documents, "notes.txt").createNewFile();

        File[] files = new File[SONGS.length];
        long[] ids = new long[SONGS.length];
        for (int i = 0; i < SONGS.length; i++) {
            String[] song = SONGS[i];
            File dir = new File(root, song[6]);
            dir.mkdirs();
            files[i] = new File(dir, song[3] + " " + song[0] + ".mp3");
            files[i].createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files[i].getPath()),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(song[5]), 0));

            ContentValues values = new ContentValues();
            values.put(Audio.Media.TITLE, song[0]);
            values.put(Audio.Media.ARTIST, song[1]);
            values.put(Audio.Media.ALBUM, song[2]);
            values.put(Audio.Media.TRACK, Integer.parseInt(song[3]));
            values.put(Audio.Media.DURATION, Integer.parseInt(song[5]));
            values.put(Audio.Media.DATA, files[i].getPath());
            values.put(Audio.Media.MIME_TYPE, "audio/mpeg");
            ids[i] = Long.parseLong(resolver.insert(Audio.Media.EXTERNAL_CONTENT_URI, values).getLastPathSegment());
        }
        for (String genre : new String[]{"Rock", "Jazz"}) {
            Uri members = Audio.Genres.Members.getContentUri("external", insertNamed(resolver,
                    Audio.Genres.EXTERNAL_CONTENT_URI, genre));
            for (int i = 0; i < SONGS.length; i++) {
                if (SONGS[i][4].equals(genre)) {
                    ContentValues values = new ContentValues();
                    values.put(Audio.Genres.Members.AUDIO_ID, ids[i]);
                    resolver.insert(members, values);
                }
            }
        }
        Uri evening = Audio.Playlists.Members.getContentUri("external",
                insertNamed(resolver, Audio.Playlists.EXTERNAL_CONTENT_URI, "Evening"));
        for (int order = 0; order < EVENING.length; order++) {
            ContentValues values = new ContentValues();
            values.put(Audio.Playlists.Members.AUDIO_ID, ids[EVENING[order]]);
            values.put(Audio.Playlists.Members.PLAY_ORDER, order);
            resolver.insert(evening, values);
        }
        return files;
    }

    /**
     * Inserts a genre or playlist by name and returns its id.
     */
    public static long insertNamed(ContentResolver resolver, Uri table, String name) {
        ContentValues values = new ContentValues();
        values.put(Audio.Genres.NAME, name);
        return Long.parseLong(resolver.insert(table, values).getLastPathSegment());
    }

    /**
     * Creates MusicService as the system would, lets activities bind it and reports it running.
     */
    public static MusicService startMusicService(Application app) {
        MusicService service = Robolectric.setupService(MusicService.class);
        ComponentName name = new ComponentName(app, MusicService.class);
        // onBind gets null here, where the system passes the intent given to bindService; every
        // bind to this name receives the one binder returned.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = name;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
        return service;
    }

    /**
     * Hands the service every intent that the app started it with since the last call.
     */
    public static void deliverStartedServices(Application app, MusicService service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // All recorded intents are handed over at once and synchronously, with flags 0 and a
            // startId that only grows across calls, whereas the system posts each onStartCommand
            // to the main thread.
            service.onStartCommand(intent, 0, ++startId);
        }
    }
}
