/*
 * Shared constants grouped into nested interfaces. They hold the intent action strings the
 * receivers and widget send to MusicService, a notification id, MediaStore content URIs, column
 * projections, and ORDER BY and WHERE fragments for MediaStore queries.
 */
package com.privelor.player.utils;

import android.net.Uri;
import android.provider.MediaStore;

public class Constants {

    /**
     * Intent action strings; the receivers and widget start MusicService with these values as the
     * intent action.
     */
    public interface ACTION {
        String MAIN_ACTION = "com.nano88.music_cube.action.main";

        String PLAY_PAUSE_ACTION = "com.nano88.music_cube.action.play";

        String PREV_ACTION = "com.nano88.music_cube.action.prev";

        String NEXT_ACTION = "com.nano88.music_cube.action.next";

        String STOP_SERVICE = "com.nano88.music_cube.action.stop_service";

        String WIDGET_ENABLED = "com.nano88.music_cube.action.widget.enabled";

        /**
         * Fully qualified name of MusicService rather than an intent action, so moving or renaming
         * that class means updating this value.
         */
        String SERVICE_CLASS = "com.privelor.player.service.MusicService";

        String HEADSET_PLUGGED = "com.nano88.music_cube.action.headset_plugged";
        String BLUETOOTH_PLUGGED = "com.nano88.music_cube.action.bluetooth_plugged";

        String PLAY_ONLY = "com.nano88.music_cube.action.play_only";
        String PAUSE_ONLY = "com.nano88.music_cube.action.pause_only";

        String SEEKBAR_PROGRESS_ACTION = "com.nano88.music_cube.action.seekbarprogress";

        String START_SERVICE_NORMAL = "com.nano88.music_cube.action.start_service_normal";
        String START_SERVICE_SINGLE = "com.nano88.music_cube.action.start_service_single";
        String REPEAT_ACTION = "com.nano88.music_cube.action.repeat";
        String SHUFFLE_ACTION = "com.nano88.music_cube.action.shuffle";
    }

    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 1111;
    }

    public interface SQL_TABLES {

        /**
         * Content URIs on the external volume; FILES covers every file MediaStore indexes, not
         * only audio.
         */
        Uri SONGS = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri ALBUMS = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        Uri PLAYLISTS = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Uri GENRES = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
        Uri FILES = MediaStore.Files.getContentUri("external");
    }

    /**
     * Column lists passed as query projections; a cursor returns columns in this order, so any
     * code reading by index depends on it.
     */
    public interface SQL_PROJECTION {
        /**
         * A short column set for song lists; AUDIO_COLS_ALL adds album, track, album id, file
         * path, year and MIME type.
         */
        String[] AUDIO_COLS = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATE_ADDED};

        String[] AUDIO_COLS_ALL = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.AudioColumns.YEAR,
                MediaStore.Audio.Media.MIME_TYPE
        };

        String[] ALBUMS_COLS = {
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.ALBUM_ART,
                MediaStore.Audio.Albums.FIRST_YEAR,
                MediaStore.Audio.Albums.LAST_YEAR,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS
        };

        String[] PLAYLISTS_COLS = {
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };

        /**
         * Members._ID is the row id within the playlist, while AUDIO_ID identifies the song
         * itself.
         */
        String[] PLAYLISTS_MEMBERS_COLS = {
                MediaStore.Audio.Playlists.Members._ID,
                MediaStore.Audio.Playlists.Members.AUDIO_ID,
                MediaStore.Audio.Playlists.Members.ARTIST,
                MediaStore.Audio.Playlists.Members.TITLE,
                MediaStore.Audio.Playlists.Members.DURATION
        };

        String[] GENRE_COLS = {MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME};

        String[] FILES_COLS = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE};
    }

    public interface SQL_SORT {
        /**
         * Appended to a column name to form an ORDER BY clause; NOCASE makes the order ignore
         * letter case, so TITLE_ASC becomes title COLLATE NOCASE ASC.
         */
        String ASC = " COLLATE NOCASE ASC";
        String DESC = " COLLATE NOCASE DESC";
        String TITLE_ASC = MediaStore.Audio.Media.TITLE + ASC;
        String TITLE_DESC = MediaStore.Audio.Media.TITLE + DESC;
        String ARTIST_ASC = MediaStore.Audio.Media.ARTIST + ASC;
        String ARTIST_DESC = MediaStore.Audio.Media.ARTIST + DESC;
        String DURATION_ASC = MediaStore.Audio.Media.DURATION + ASC;
        String DURATION_DESC = MediaStore.Audio.Media.DURATION + DESC;
        String ALBUM_ASC = MediaStore.Audio.Media.ALBUM + ASC;
        String ALBUM_DESC = MediaStore.Audio.Media.ALBUM + DESC;
        /**
         * Selection with three placeholders bound in order to title, album and artist; is_music =1
         * limits the results to music entries.
         */
        String FILTER_SEARCH = "is_music =1 AND ( "
                + MediaStore.Audio.Media.TITLE + " LIKE ? OR "
                + MediaStore.Audio.Media.ALBUM + " LIKE ? OR "
                + MediaStore.Audio.Media.ARTIST + " LIKE ? )";
        /**
         * Selection for a single song; its one placeholder takes the audio id as a string.
         */
        String FILTER_AUDIO_ID = MediaStore.Audio.Media._ID + " =?";
    }
}
