/*
 * Tests the files tab as a folder browser over external storage. openFilesTab launches Home,
 * switches to tab 5 and keeps the fragment's list. shown reads the entry names from the adapter,
 * and path reads the folder label. Each test taps entries, then checks the listing, the label,
 * which song plays, and how back climbs folders until the activity closes.
 */
package com.privelor.player.fragments;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore.Audio;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privelor.player.AppTestCase;
import com.privelor.player.R;
import com.privelor.player.activities.Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FilesTest extends AppTestCase {
    private Home home;
    private ListView list;

    private void openFilesTab() {
        home = launchHome();
        ((ViewGroup) home.findViewById(R.id.main_tabs)).getChildAt(5).performClick();
        ShadowLooper.idleMainLooper();
        // Fetched once: the same ListView is expected to be refilled as folders change.
        list = ((FragmentFiles) home.getSupportFragmentManager().findFragmentById(R.id.main_container)).getListView();
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    private String path() {
        return ((TextView) home.findViewById(R.id.fragment_files_dirs)).getText().toString();
    }

    @Test
    public void filesTabOpensFoldersAndPlaysTheTappedFileWithItsFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Music/Empty").mkdirs();
        File encore = new File(root, "Music/Alpha/Live/3 Encore.mp3");
        encore.getParentFile().mkdirs();
        // Encore sits in a sub-folder of Alpha. It gets one second of media info so a player can
        // load it, and a library row so it counts as audio.
        encore.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(encore.getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ContentValues row = new ContentValues();
        row.put(Audio.Media.TITLE, "Encore");
        row.put(Audio.Media.DATA, encore.getPath());
        app.getContentResolver().insert(Audio.Media.EXTERNAL_CONTENT_URI, row);

        openFilesTab();
        // The list starts above the storage root, showing only the root's own name.
        assertEquals(Arrays.asList(root.getName()), shown());
        tap(list, 0);
        // Documents holds no music, Music/Empty nothing.
        assertEquals(Arrays.asList("Music"), shown());
        tap(list, 0);
        assertEquals(Arrays.asList("Alpha", "Beta"), shown());
        tap(list, 0);
        // The sub-folder Live is listed ahead of the files.
        assertEquals(Arrays.asList("Live", "1 Sunrise.mp3", "2 Noon.mp3"), shown());
        assertEquals(songs[0].getParent(), path());

        tap(list, 2);
        assertPlaying(1);
        // Noon ends the folder: the song of the sub-folder Live does not follow.
        ShadowLooper.idleMainLooper(125, TimeUnit.SECONDS);
        assertFalse(player().isPlaying());
        tap(list, 1);
        assertPlaying(0);
        // 65 seconds lets Sunrise, shown as 1:05, finish, so the next file, Noon, starts.
        ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
        assertPlaying(1);
    }

    @Test
    public void backGoesUpOneFolderAndAtTheRootsLeavesTheActivity() throws Exception {
        openFilesTab();
        tap(list, 0);
        tap(list, 0);
        // Root, then Music, then Beta, the folder of songs[2].
        tap(list, 1);
        assertEquals(songs[2].getParent(), path());

        // The on-screen back button and onBackPressed both go up one folder.
        home.findViewById(R.id.fragment_files_back).performClick();
        assertEquals(Arrays.asList("Alpha", "Beta"), shown());
        assertEquals(songs[2].getParentFile().getParent(), path());
        home.onBackPressed();
        assertEquals(Arrays.asList("Music"), shown());
        home.onBackPressed();
        // Above Music the label reads /. Only one more back press leaves the activity.
        assertEquals("/", path());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
