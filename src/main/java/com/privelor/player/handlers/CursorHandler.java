/*
 * Wraps the app's ContentResolver to build MediaStore queries: albums by name, a check for audio
 * below a folder, and the song cursor of each list type. Screens and MusicService call
 * loadSongsCursor with the same type and filter, so the sort it applies is both the shown order
 * and the playing order, and a row position means the same song to both. Every cursor returned
 * belongs to the caller, who must close it.
 */
package com.privelor.player.handlers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;

import com.privelor.player.utils.Constants;
import com.privelor.player.utils.ListType;

import java.util.Arrays;

/**
 * Runs the MediaStore queries that several screens and the MusicService share.
 */
public class CursorHandler {
    /**
     * Selection part that keeps only rows marked as music; the other filters are joined to it with
     * AND.
     */
    private static final String IS_MUSIC = Audio.Media.IS_MUSIC + " =1";

    private final ContentResolver contentResolver;

    public CursorHandler(Context context) {
        // Only the resolver is kept, not the context.
        contentResolver = context.getContentResolver();
    }

    /**
     * All albums, sorted by name.
     */
    public Cursor loadAlbumsCursor() {
        return contentResolver.query(Constants.SQL_TABLES.ALBUMS, Constants.SQL_PROJECTION.ALBUMS_COLS,
                null, null, Audio.Albums.ALBUM + Constants.SQL_SORT.ASC);
    }

    /**
     * True when MediaStore holds an audio file anywhere below the folder at path.
     */
    public boolean dirHasAcceptedFiles(String path) {
        // The pattern path + "/%" matches files at any depth; for /music both /music/a.mp3 and
        // /music/rock/b.mp3 count, and a folder without audio gives a count of 0.
        Cursor cursor = contentResolver.query(Constants.SQL_TABLES.FILES, Constants.SQL_PROJECTION.FILES_COLS,
                MediaStore.Files.FileColumns.DATA + " LIKE ? AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + " =?",
                new String[]{path + "/%", String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)}, null);
        // A null cursor from the provider counts as no files.
        if (cursor == null) {
            return false;
        }
        boolean hasFiles = cursor.getCount() > 0;
        cursor.close();
        return hasFiles;
    }

    /**
     * The songs of a list, in the order they are shown and played. The filter is the album id,
     * artist name, genre id, playlist id, folder path or song id that the list type names.
     * Playlist members carry the song in AUDIO_ID and its file in DATA.
     */
    public Cursor loadSongsCursor(ListType type, String filter) {
        // Used by the cases that bind filter to a single ?; GENRE, PLAYLIST, DIRECTORY and the
        // default do not use it.
        String[] args = {filter};
        switch (type) {
            case ALBUM:
                // Sorted by track number, so rows follow the album's running order.
                return query(Constants.SQL_TABLES.SONGS, IS_MUSIC + " AND " + Audio.Media.ALBUM_ID + " =?", args,
                        Audio.Media.TRACK);
            case ARTIST:
                // Sorted by album, then track, so the artist's songs play album by album.
                return query(Constants.SQL_TABLES.SONGS, IS_MUSIC + " AND " + Audio.Media.ARTIST + " =?", args,
                        Constants.SQL_SORT.ALBUM_ASC + ", " + Audio.Media.TRACK);
            case GENRE:
                // The genre id goes into the members URI, not the selection; a filter that does
                // not parse as a long throws NumberFormatException here.
                return query(Audio.Genres.Members.getContentUri("external", Long.parseLong(filter)), IS_MUSIC, null,
                        Constants.SQL_SORT.TITLE_ASC);
            case PLAYLIST:
                // The members projection is copied with one extra slot, filled with DATA, so
                // MusicService can read each member's file path as it does for other lists.
                String[] members = Arrays.copyOf(Constants.SQL_PROJECTION.PLAYLISTS_MEMBERS_COLS,
                        Constants.SQL_PROJECTION.PLAYLISTS_MEMBERS_COLS.length + 1);
                members[members.length - 1] = Audio.Playlists.Members.DATA;
                return contentResolver.query(Audio.Playlists.Members.getContentUri("external", Long.parseLong(filter)),
                        members, null, null, Audio.Playlists.Members.PLAY_ORDER);
            // Example for folder /m: /m/a.mp3 matches /m/% and not /m/%/%, while /m/sub/b.mp3
            // matches both and is left out; IS_MUSIC is not applied, so every audio row in the
            // folder is kept.
            case DIRECTORY:
                // Only the files right in the folder, sorted by path as the file browser lists them.
                return query(Constants.SQL_TABLES.SONGS, Audio.Media.DATA + " LIKE ? AND " + Audio.Media.DATA
                        + " NOT LIKE ?", new String[]{filter + "/%", filter + "/%/%"}, Audio.Media.DATA);
            case SINGLE:
                // Binds filter as the one argument of FILTER_AUDIO_ID, with no sort order.
                return query(Constants.SQL_TABLES.SONGS, Constants.SQL_SORT.FILTER_AUDIO_ID, args, null);
            default:
                // LIBRARY and any other type end here: all music, sorted by title, with filter
                // unused.
                return query(Constants.SQL_TABLES.SONGS, IS_MUSIC, null, Constants.SQL_SORT.TITLE_ASC);
        }
    }

    private Cursor query(Uri uri, String selection, String[] args, String sortOrder) {
        // All song queries but PLAYLIST share the AUDIO_COLS_ALL projection.
        return contentResolver.query(uri, Constants.SQL_PROJECTION.AUDIO_COLS_ALL, selection, args, sortOrder);
    }
}
