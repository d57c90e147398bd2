/*
 * Base for the Robolectric tests. Before each test it takes the application, fills the fake
 * device's library and starts MusicService through Device, keeping all three in fields for
 * subclasses. Its helpers launch Home, run the main looper so posted work happens, tap list rows,
 * and read the service's MediaPlayer to check which song plays.
 */
package com.privelor.player;

import android.app.Application;
import android.media.MediaPlayer;
import android.widget.AdapterView;

import com.privelor.player.activities.Home;
import com.privelor.player.service.MusicService;
import com.privelor.player.stubs.Device;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fills the device with Device's library and starts MusicService as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;
    protected MusicService service;
    /**
     * The files of Device.SONGS, in that order.
     */
    protected File[] songs;

    /**
     * Runs before every test, so each test starts with a fresh library and service; launchHome
     * relies on both.
     */
    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        songs = Device.fillLibrary(app);
        service = Device.startMusicService(app);
    }

    protected Home launchHome() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Runs what the activity posted during setup, such as filling the first tab.
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * Lets the tabs that fill their lists from a thread finish.
     */
    protected static void waitForAdapter(AdapterView<?> view) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds, running the main looper each time so
        // a posted result can set the adapter. When time runs out it returns silently, and the
        // caller's assertions fail instead.
        for (int i = 0; i < 200 && view.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    protected static void tap(AdapterView<?> view, int position) {
        // No row view is passed, only the position and its id. Idling afterwards lets the click's
        // posted work run.
        view.performItemClick(null, position, view.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    protected MediaPlayer player() {
        // Reads the service's private field named player by reflection, so renaming that field
        // breaks every playback assertion.
        return ReflectionHelpers.getField(service, "player");
    }

    /**
     * Asserts that the service's MediaPlayer plays the song of Device.SONGS at index.
     */
    protected void assertPlaying(int index) {
        // The shadow's data source must equal the song's path, and playback must actually have
        // started.
        assertEquals(DataSource.toDataSource(songs[index].getPath()), shadowOf(player()).getDataSource());
        assertTrue(player().isPlaying());
    }
}
