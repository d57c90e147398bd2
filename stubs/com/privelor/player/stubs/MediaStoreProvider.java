/*
 * Stand-in for the device's MediaStore content provider (authority "media"), used by the
 * tests and by the start class when running under Robolectric, which has no MediaStore.
 * It is backed by an in-memory SQLite database that callers fill through
 * ContentResolver.insert, the same way MediaStore is filled on a device.
 */
package com.privelor.player.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Minimal MediaStore replacement serving audio media, albums, genres, playlists and files
 * under the "external" volume.
 */
@SuppressWarnings("deprecation")
public class MediaStoreProvider extends ContentProvider {

    private static final String AUTHORITY = "media";

    private static final int AUDIO_MEDIA = 1;
    private static final int AUDIO_ALBUMS = 2;
    private static final int AUDIO_GENRES = 3;
    private static final int AUDIO_GENRE_MEMBERS = 4;
    private static final int AUDIO_PLAYLISTS = 5;
    private static final int AUDIO_PLAYLIST_MEMBERS = 6;
    private static final int FILES = 7;

    private static final String TABLE_FILES = "files";
    private static final String TABLE_ALBUM_IDS = "album_ids";
    private static final String TABLE_GENRES = "genres";
    private static final String TABLE_GENRES_MAP = "audio_genres_map";
    private static final String TABLE_PLAYLISTS = "playlists";
    private static final String TABLE_PLAYLISTS_MAP = "audio_playlists_map";
    private static final String VIEW_AUDIO = "audio";
    private static final String VIEW_ALBUMS = "albums";
    private static final String VIEW_GENRE_MEMBERS = "audio_genres_members";
    private static final String VIEW_PLAYLIST_MEMBERS = "audio_playlists_members";

    private static final String ID = MediaStore.MediaColumns._ID;
    private static final String DATA = MediaStore.MediaColumns.DATA;
    private static final String MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE;
    private static final String TITLE = MediaStore.MediaColumns.TITLE;
    private static final String ARTIST = MediaStore.Audio.AudioColumns.ARTIST;
    private static final String ALBUM = MediaStore.Audio.AudioColumns.ALBUM;
    private static final String ALBUM_ID = MediaStore.Audio.AudioColumns.ALBUM_ID;
    private static final String TRACK = MediaStore.Audio.AudioColumns.TRACK;
    private static final String DURATION = MediaStore.Audio.AudioColumns.DURATION;
    private static final String DATE_ADDED = MediaStore.MediaColumns.DATE_ADDED;
    private static final String YEAR = MediaStore.Audio.AudioColumns.YEAR;
    private static final String MIME_TYPE = MediaStore.MediaColumns.MIME_TYPE;
    private static final String IS_MUSIC = MediaStore.Audio.AudioColumns.IS_MUSIC;

    private static final String GENRE_NAME = MediaStore.Audio.Genres.NAME;
    private static final String GENRE_AUDIO_ID = MediaStore.Audio.Genres.Members.AUDIO_ID;
    private static final String GENRE_ID = MediaStore.Audio.Genres.Members.GENRE_ID;
    private static final String PLAYLIST_NAME = MediaStore.Audio.Playlists.NAME;
    private static final String PLAYLIST_AUDIO_ID = MediaStore.Audio.Playlists.Members.AUDIO_ID;
    private static final String PLAYLIST_ID = MediaStore.Audio.Playlists.Members.PLAYLIST_ID;
    private static final String PLAY_ORDER = MediaStore.Audio.Playlists.Members.PLAY_ORDER;

    private static final int MEDIA_TYPE_AUDIO = MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "external/audio/media", AUDIO_MEDIA);
        MATCHER.addURI(AUTHORITY, "external/audio/albums", AUDIO_ALBUMS);
        MATCHER.addURI(AUTHORITY, "external/audio/genres", AUDIO_GENRES);
        MATCHER.addURI(AUTHORITY, "external/audio/genres/#/members", AUDIO_GENRE_MEMBERS);
        MATCHER.addURI(AUTHORITY, "external/audio/playlists", AUDIO_PLAYLISTS);
        MATCHER.addURI(AUTHORITY, "external/audio/playlists/#/members", AUDIO_PLAYLIST_MEMBERS);
        MATCHER.addURI(AUTHORITY, "external/file", FILES);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Only the external volume is matched, so URIs of MediaStore's internal volume get null
        // from query and an exception from insert here, while MediaStore serves both volumes.
        switch (MATCHER.match(uri)) {
            case AUDIO_MEDIA:
                qb.setTables(VIEW_AUDIO);
                break;
            case AUDIO_ALBUMS:
                qb.setTables(VIEW_ALBUMS);
                break;
            case AUDIO_GENRES:
                qb.setTables(TABLE_GENRES);
                break;
            case AUDIO_GENRE_MEMBERS:
                qb.setTables(VIEW_GENRE_MEMBERS);
                qb.appendWhere(GENRE_ID + " = ");
                qb.appendWhereEscapeString(uri.getPathSegments().get(3));
                break;
            case AUDIO_PLAYLISTS:
                qb.setTables(TABLE_PLAYLISTS);
                break;
            case AUDIO_PLAYLIST_MEMBERS:
                qb.setTables(VIEW_PLAYLIST_MEMBERS);
                qb.appendWhere(PLAYLIST_ID + " = ");
                qb.appendWhereEscapeString(uri.getPathSegments().get(3));
                break;
            case FILES:
                qb.setTables(TABLE_FILES);
                break;
            default:
                return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        SQLiteDatabase db = helper.getWritableDatabase();
        long rowId;
        switch (MATCHER.match(uri)) {
            case AUDIO_MEDIA:
                row.put(MEDIA_TYPE, MEDIA_TYPE_AUDIO);
                if (!row.containsKey(IS_MUSIC)) {
                    row.put(IS_MUSIC, 1);
                }
                if (!row.containsKey(ALBUM_ID) && row.getAsString(ALBUM) != null) {
                    row.put(ALBUM_ID, albumId(db, row.getAsString(ALBUM)));
                }
                rowId = db.insertOrThrow(TABLE_FILES, null, row);
                break;
            case FILES:
                rowId = db.insertOrThrow(TABLE_FILES, null, row);
                break;
            case AUDIO_GENRES:
                rowId = db.insertOrThrow(TABLE_GENRES, null, row);
                break;
            case AUDIO_GENRE_MEMBERS:
                row.put(GENRE_ID, Long.parseLong(uri.getPathSegments().get(3)));
                rowId = db.insertOrThrow(TABLE_GENRES_MAP, null, row);
                break;
            case AUDIO_PLAYLISTS:
                rowId = db.insertOrThrow(TABLE_PLAYLISTS, null, row);
                break;
            case AUDIO_PLAYLIST_MEMBERS:
                row.put(PLAYLIST_ID, Long.parseLong(uri.getPathSegments().get(3)));
                rowId = db.insertOrThrow(TABLE_PLAYLISTS_MAP, null, row);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // update ignores its arguments, changes no row and always returns 0, unlike MediaStore,
        // which updates the matching rows and returns their count.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // delete likewise removes nothing and returns 0, where MediaStore deletes the matching
        // rows and returns how many.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // getType returns null for every URI, whereas MediaStore reports a MIME type for its audio
        // and file URIs.
        return null;
    }

    /** Returns the id of the given album name, creating a new one for an unseen name. */
    private static long albumId(SQLiteDatabase db, String album) {
        try (Cursor c = db.query(TABLE_ALBUM_IDS, new String[] {ID}, ALBUM + " = ?",
                new String[] {album}, null, null, null)) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues v = new ContentValues();
        v.put(ALBUM, album);
        return db.insertOrThrow(TABLE_ALBUM_IDS, null, v);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(android.content.Context context) {
            // A null name makes the database in-memory, so the library lasts only as long as this
            // provider instance, unlike MediaStore's database, which is kept on the device.
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_FILES + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DATA + " TEXT, "
                    + MEDIA_TYPE + " INTEGER, "
                    + TITLE + " TEXT, "
                    + ARTIST + " TEXT, "
                    + ALBUM + " TEXT, "
                    + ALBUM_ID + " INTEGER, "
                    + TRACK + " INTEGER, "
                    + DURATION + " INTEGER, "
                    + DATE_ADDED + " INTEGER, "
                    + YEAR + " INTEGER, "
                    + MIME_TYPE + " TEXT, "
                    + IS_MUSIC + " INTEGER)");
            db.execSQL("CREATE VIEW " + VIEW_AUDIO + " AS SELECT * FROM " + TABLE_FILES
                    + " WHERE " + MEDIA_TYPE + " = " + MEDIA_TYPE_AUDIO);

            db.execSQL("CREATE TABLE " + TABLE_ALBUM_IDS + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ALBUM + " TEXT UNIQUE)");
            db.execSQL("CREATE VIEW " + VIEW_ALBUMS + " AS SELECT "
                    + ALBUM_ID + " AS " + ID + ", "
                    + ALBUM + " AS " + MediaStore.Audio.Albums.ALBUM + ", "
                    + ARTIST + " AS " + MediaStore.Audio.Albums.ARTIST + ", "
                    + "NULL AS " + MediaStore.Audio.Albums.ALBUM_ART + ", "
                    + "MIN(" + YEAR + ") AS " + MediaStore.Audio.Albums.FIRST_YEAR + ", "
                    + "MAX(" + YEAR + ") AS " + MediaStore.Audio.Albums.LAST_YEAR + ", "
                    + "COUNT(*) AS " + MediaStore.Audio.Albums.NUMBER_OF_SONGS
                    + " FROM " + VIEW_AUDIO + " GROUP BY " + ALBUM_ID);

            db.execSQL("CREATE TABLE " + TABLE_GENRES + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + GENRE_NAME + " TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_GENRES_MAP + " ("
                    + GENRE_AUDIO_ID + " INTEGER, "
                    + GENRE_ID + " INTEGER)");
            db.execSQL("CREATE VIEW " + VIEW_GENRE_MEMBERS + " AS SELECT "
                    + VIEW_AUDIO + ".*, "
                    + VIEW_AUDIO + "." + ID + " AS " + GENRE_AUDIO_ID + ", "
                    + TABLE_GENRES_MAP + "." + GENRE_ID + " AS " + GENRE_ID
                    + " FROM " + VIEW_AUDIO + " JOIN " + TABLE_GENRES_MAP
                    + " ON " + VIEW_AUDIO + "." + ID + " = "
                    + TABLE_GENRES_MAP + "." + GENRE_AUDIO_ID);

            db.execSQL("CREATE TABLE " + TABLE_PLAYLISTS + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + PLAYLIST_NAME + " TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_PLAYLISTS_MAP + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + PLAYLIST_AUDIO_ID + " INTEGER, "
                    + PLAYLIST_ID + " INTEGER, "
                    + PLAY_ORDER + " INTEGER)");
            db.execSQL("CREATE VIEW " + VIEW_PLAYLIST_MEMBERS + " AS SELECT "
                    + TABLE_PLAYLISTS_MAP + "." + ID + " AS " + ID + ", "
                    + TABLE_PLAYLISTS_MAP + "." + PLAYLIST_AUDIO_ID + " AS " + PLAYLIST_AUDIO_ID + ", "
                    + TABLE_PLAYLISTS_MAP + "." + PLAYLIST_ID + " AS " + PLAYLIST_ID + ", "
                    + TABLE_PLAYLISTS_MAP + "." + PLAY_ORDER + " AS " + PLAY_ORDER + ", "
                    + VIEW_AUDIO + "." + TITLE + " AS " + TITLE + ", "
                    + VIEW_AUDIO + "." + ARTIST + " AS " + ARTIST + ", "
                    + VIEW_AUDIO + "." + ALBUM + " AS " + ALBUM + ", "
                    + VIEW_AUDIO + "." + ALBUM_ID + " AS " + ALBUM_ID + ", "
                    + VIEW_AUDIO + "." + DURATION + " AS " + DURATION + ", "
                    + VIEW_AUDIO + "." + DATA + " AS " + DATA
                    + " FROM " + TABLE_PLAYLISTS_MAP + " JOIN " + VIEW_AUDIO
                    + " ON " + VIEW_AUDIO + "." + ID + " = "
                    + TABLE_PLAYLISTS_MAP + "." + PLAYLIST_AUDIO_ID);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
