/*
 * Tests the album and artist dialogs and CursorHandler's folder check against the stocked library.
 * openTab launches Home, switches tabs and waits for the list. A tap then opens a dialog found by
 * tag, whose rows are read through its adapter. NEXT_ACTION goes straight to the service to step
 * playback forward.
 */
package com.privelor.player.dialogs;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privelor.player.AppTestCase;
import com.privelor.player.R;
import com.privelor.player.activities.Home;
import com.privelor.player.handlers.CursorHandler;
import com.privelor.player.service.MusicService;
import com.privelor.player.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LibraryDialogsTest extends AppTestCase {
    private Home home;

    private AdapterView<?> openTab(int tab, int listId) throws Exception {
        // Kept in a field because dialogList looks dialogs up in this activity's fragment manager.
        home = launchHome();
        ((ViewGroup) home.findViewById(R.id.main_tabs)).getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
        AdapterView<?> view = (AdapterView<?>) home.findViewById(listId);
        // These tabs fill from a thread, so the adapter can still be missing right after the
        // click.
        waitForAdapter(view);
        return view;
    }

    private ListView dialogList(String tag) {
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails the test if the dialog was added but never shown.
        assertTrue(dialog.getDialog().isShowing());
        return (ListView) dialog.getView().findViewById(R.id.dialog_listview);
    }

    private static String text(ListView list, int position, int id) {
        // Builds a fresh row view for the position instead of reading a laid-out child, so rows
        // off screen can be checked too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private void next() {
        // Delivered directly to onStartCommand with start id 1, since nothing here runs started
        // services.
        service.onStartCommand(new Intent(app, MusicService.class).setAction(Constants.ACTION.NEXT_ACTION), 0, 1);
    }

    @Test
    public void albumTapShowsItsSongsInTrackOrderAndPlaysTheTappedOne() throws Exception {
        // Added last, yet first by track; by title it would come between Noon and Sunrise.
        ContentValues row = new ContentValues();
        row.put(Audio.Media.TITLE, "Overture");
        row.put(Audio.Media.ALBUM, "Alpha");
        // Track 0 puts Overture ahead of Alpha's two library songs.
        row.put(Audio.Media.TRACK, 0);
        row.put(Audio.Media.DATA, new File(songs[0].getParentFile(), "0 Overture.mp3").getPath());
        app.getContentResolver().insert(Audio.Media.EXTERNAL_CONTENT_URI, row);

        tap(openTab(1, R.id.fragment_album_grid), 0);
        ListView list = dialogList("DialogAlbum");
        // Alpha now has three songs: Overture, Sunrise, then Noon, which is song 1 of
        // Device.SONGS.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Overture", text(list, 0, R.id.list_item_dialog_songs_title));
        assertEquals("Sunrise", text(list, 1, R.id.list_item_dialog_songs_title));
        tap(list, 2);
        assertPlaying(1);
    }

    @Test
    public void artistTapListsAllSongsThenAlbumsAndEachEntryActs() throws Exception {
        tap(openTab(2, R.id.fm_artists_listview), 0);
        ListView list = dialogList("DialogArtist");
        // Row 0 is the all-songs entry and each further row an album, so the first artist has only
        // Alpha.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(home.getString(R.string.dialog_artist_all_songs), list.getAdapter().getItem(0));
        assertEquals("Alpha", list.getAdapter().getItem(1));

        tap(list, 0);
        assertPlaying(0);
        next();
        // All songs plays this artist's Sunrise and Noon in that order and stops after the last.
        assertPlaying(1);
        // Ben Bay's songs do not follow.
        next();
        assertFalse(player().isPlaying());

        tap(list, 1);
        // Row 1 of the artist dialog opens Alpha's album dialog, whose row 1 is Noon.
        tap(dialogList("DialogAlbum"), 1);
        assertPlaying(1);
    }

    @Test
    public void dirHasAcceptedFilesOnlyForAudioBelowThatFolder() throws Exception {
        // songs[0] lies in Music/Alpha, so music is the Music folder and its parent the storage
        // root.
        File music = songs[0].getParentFile().getParentFile();
        File alph = new File(music, "Alph");
        alph.mkdirs();
        // Alph is a prefix of Alpha and holds only a picture, so it must be rejected even though
        // Alpha holds audio.
        new File(alph, "cover.jpg").createNewFile();
        File notes = new File(music.getParentFile(), "Documents/notes.txt");
        ContentValues row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.DATA, notes.getPath());
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
        // Media type none gives Documents a row in the files table but no audio.
        app.getContentResolver().insert(Constants.SQL_TABLES.FILES, row);

        CursorHandler handler = new CursorHandler(app);
        assertTrue(handler.dirHasAcceptedFiles(songs[0].getParent()));
        // The storage root counts through the audio below Music.
        assertTrue(handler.dirHasAcceptedFiles(music.getParent()));
        assertFalse(handler.dirHasAcceptedFiles(notes.getParent()));
        assertFalse(handler.dirHasAcceptedFiles(alph.getPath()));
    }
}
