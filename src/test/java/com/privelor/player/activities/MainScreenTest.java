/*
 * Drives the app on the stocked fake device: the splash screen and its service start, the Home
 * tabs and their cube transitions, and permission handling. It also covers the genre dialog,
 * playlists, ad request counting, and the sleep timer menu and receiver. Each test launches Home
 * or the splash, idles the main looper, and checks views, started intents, the service's
 * MediaPlayer, logs, toasts or the shadow AlarmManager. Private helpers find the shown fragment,
 * switch tabs, sample where an animation starts and read the next alarm.
 */
package com.privelor.player.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.provider.MediaStore.Audio;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privelor.player.AppTestCase;
import com.privelor.player.R;
import com.privelor.player.dialogs.DialogGenre;
import com.privelor.player.fragments.FragmentGenres;
import com.privelor.player.handlers.PreferenceHandler;
import com.privelor.player.receiver.SleepTimer;
import com.privelor.player.stubs.Device;
import com.privelor.player.utils.Constants;
import com.privelor.player.utils.ListType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {

    @Test
    public void splashStartsTheServiceAndOpensHomeAfterTwoSeconds() {
        // With the running-service list emptied, the splash finds no MusicService and is expected
        // to start one with the normal start action.
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(Collections.emptyList());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(Constants.ACTION.START_SERVICE_NORMAL, shadowOf(app).getNextStartedService().getAction());
        // Nothing opens before the delay. Idling two seconds of looper time fires the delayed
        // start of Home.
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(new PreferenceHandler(app).getIntroWasShown());
    }

    @Test
    public void splashLeavesARunningServiceAndASecondLaunchAlone() {
        ActivityController<SplashScreenActivity> second = Robolectric.buildActivity(SplashScreenActivity.class);
        // Not being task root makes this launch a repeat, which must finish at once and never open
        // Home.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();
        assertTrue(second.get().isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(second.get()).getNextStartedActivity());

        // Here the running-service list is left as setUpDevice made it, and this launch must start
        // no service.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void leavingTheSplashHoldsBackHomeUntilItIsShownAgain() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Stopping before the two seconds pass must keep Home from opening. After resuming,
        // another two seconds must open it.
        splash.pause().stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        splash.restart().start().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Home.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void songsTabListsTheLibraryAndPlaysTheTappedSong() {
        Home home = launchHome();
        ListView list = (ListView) home.findViewById(R.id.fm_songs_listview);
        // The fake library holds four songs. Row 3 in title order is Sunrise, whose duration shows
        // as 1:05.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Sunrise", ((TextView) row.findViewById(R.id.list_item_songs_title)).getText().toString());
        assertEquals("1:05", ((TextView) row.findViewById(R.id.list_item_songs_duration)).getText().toString());

        tap(list, 2);
        // Sorted by title: Dusk, Midnight, Noon, Sunrise; Noon is song 1 of Device.SONGS.
        assertPlaying(1);
    }

    @Test
    public void switchingTabsTurnsBothFragmentsLikeACube() {
        Home home = launchHome();
        // Captured before the switch, because shown only returns the fragment current at the time
        // of the call.
        Fragment songs = shown(home);
        showTab(home, 3);
        Fragment genres = shown(home);
        assertTrue(genres instanceof FragmentGenres);
        // Moving right: the new face comes in from the right, the old one leaves to the left.
        assertEquals(100f, startOf(genres.onCreateAnimation(0, true, 0), 0), 0.01f);
        // The leaving face starts unmoved: its left edge stays at x 0.
        assertEquals(0f, startOf(songs.onCreateAnimation(0, false, 0), 0), 0.01f);

        showTab(home, 0);
        // Going back to tab 0, the entering face's right edge, x 100, starts at x 0, so the cube
        // turns the other way.
        assertEquals(0f, startOf(shown(home).onCreateAnimation(0, true, 0), 100), 0.01f);
    }

    @Test
    public void readPermissionIsAskedAndTheShownTabFillsOnceGranted() {
        // With read permission denied, the songs list gets no adapter and Home must request the
        // permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Home home = launchHome();
        assertNull(((ListView) home.findViewById(R.id.fm_songs_listview)).getAdapter());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The callback is called directly with the request code Home used; 0 is
        // PackageManager.PERMISSION_GRANTED.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        ShadowLooper.idleMainLooper();
        assertEquals(4, ((ListView) home.findViewById(R.id.fm_songs_listview)).getAdapter().getCount());
    }

    @Test
    public void genreDialogPlaysItsSongsAndShowsItsAlbumsAndArtists() {
        // The new genre has no member rows. It sorts first, moving Jazz to position 1, and the end
        // of the test opens it to reach the empty albums view.
        Device.insertNamed(app.getContentResolver(), Audio.Genres.EXTERNAL_CONTENT_URI, "Ambient");
        Home home = launchHome();
        showTab(home, 3);
        AdapterView<?> genres = (AdapterView<?>) home.findViewById(R.id.fm_genres_grid);
        // Sorted by name: Ambient, Jazz, Rock.
        tap(genres, 1);
        View dialog = home.getSupportFragmentManager().findFragmentByTag("DialogGenre").getView();
        ListView songs = (ListView) dialog.findViewById(R.id.dialog_genre_songs);
        // Jazz holds two songs; its second is song 3 of Device.SONGS.
        assertEquals(2, songs.getAdapter().getCount());
        tap(songs, 1);
        assertPlaying(3);

        // The albums and artists buttons switch the dialog's content; idling lets each list fill.
        dialog.findViewById(R.id.dialog_genre_albums).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((AdapterView<?>) dialog.findViewById(R.id.fm_genre_albums_grid)).getAdapter().getCount());
        dialog.findViewById(R.id.dialog_genre_artists).performClick();
        ShadowLooper.idleMainLooper();
        AdapterView<?> artists = (AdapterView<?>) dialog.findViewById(R.id.fm_genre_artist_listview);
        // Column 1 of the artists cursor holds the name the row shows.
        assertEquals("Ben Bay", ((android.database.Cursor) artists.getItemAtPosition(0)).getString(1));
        tap(artists, 0);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("DialogArtist"));

        ((DialogGenre) home.getSupportFragmentManager().findFragmentByTag("DialogGenre")).dismiss();
        // Ambient, now at position 0, has no albums, so its albums view must show the empty
        // notice.
        tap(genres, 0);
        dialog = home.getSupportFragmentManager().findFragmentByTag("DialogGenre").getView();
        dialog.findViewById(R.id.dialog_genre_albums).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fm_genre_albums_no_albums).getVisibility());
    }

    @Test
    public void playlistTapPlaysItsMembersInOrder() {
        Home home = launchHome();
        showTab(home, 4);
        tap((AdapterView<?>) home.findViewById(R.id.fm_playlists_grid), 0);
        // Device.EVENING holds the playlist's members as indexes into Device.SONGS. NEXT_ACTION
        // sent straight to the service must move to the next member.
        assertPlaying(Device.EVENING[0]);
        service.onStartCommand(new Intent(Constants.ACTION.NEXT_ACTION), 0, 1);
        assertPlaying(Device.EVENING[1]);
    }

    @Test
    public void everyFourthCountedTapStartsAnInterstitialRequest() {
        Home home = launchHome();
        ListView list = (ListView) home.findViewById(R.id.fm_songs_listview);
        for (int i = 0; i < 3; i++) {
            // Three counted taps must not yet request an ad and the fourth must. The request is
            // detected only through a log message.
            tap(list, 0);
        }
        assertFalse(adRequested());
        tap(list, 0);
        assertTrue(adRequested());
    }

    @Test
    public void sleepTimerMenuArmsAndCancelsTheAlarm() {
        Home home = launchHome();
        // Item 1 opens the time picker; item 2, clicked further down, removes the alarm.
        shadowOf(home).clickMenuItem(1);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(22, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming must store hour and minute in PreferenceHandler and schedule the alarm at
        // that time of day, later than now. If 22:30 has passed, that means the next day.
        ShadowLooper.idleMainLooper();

        assertEquals(22, new PreferenceHandler(app).getSleepTimeHour());
        assertEquals(30, new PreferenceHandler(app).getSleepTimeMinutes());
        Calendar alarm = alarmTime();
        assertEquals(22, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, alarm.get(Calendar.MINUTE));
        assertTrue(alarm.getTimeInMillis() > System.currentTimeMillis());

        shadowOf(home).clickMenuItem(2);
        assertNull(alarmManager().getNextScheduledAlarm());
    }

    @Test
    public void sleepTimerPausesPlaybackAndArmsTheSameTimeTomorrow() {
        Calendar now = Calendar.getInstance();
        // The sleep time is the current minute, so rearming must land on that minute of the next
        // day.
        new PreferenceHandler(app).saveSleepTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        // Starts the library from song 0, so there is playback to stop.
        service.playList(ListType.LIBRARY, null, 0);

        new SleepTimer().onReceive(app, new Intent(app, SleepTimer.class));
        // Robolectric only records services started by intent. The receiver's started intents are
        // handed to service through Device.
        Device.deliverStartedServices(app, service);
        assertFalse(player().isPlaying());
        assertEquals("Sleep Timer: Music stopped", ShadowToast.getTextOfLatestToast());
        long untilAlarm = alarmTime().getTimeInMillis() - now.getTimeInMillis();
        // The bounds leave room for seconds already gone in the current minute: more than 23 hours
        // ahead, at most one day.
        assertTrue(untilAlarm > TimeUnit.HOURS.toMillis(23) && untilAlarm <= TimeUnit.DAYS.toMillis(1));
    }

    private static Fragment shown(Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void showTab(Home home, int tab) {
        ((ViewGroup) home.findViewById(R.id.main_tabs)).getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Where the animation shows the point (x, 50) of a 100 x 100 view when it starts.
     */
    private static float startOf(Animation animation, float x) {
        // Initializing at 100 x 100 and sampling at time 0 gives the first frame's matrix. Only x
        // is returned, because the cube checks compare horizontal positions.
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        animation.getTransformation(0, transformation);
        float[] point = {x, 50};
        Matrix matrix = transformation.getMatrix();
        matrix.mapPoints(point);
        return point[0];
    }

    private static boolean adRequested() {
        // Scans every log line captured so far, matching on the message text.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("Starting ad request")) {
                return true;
            }
        }
        return false;
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    }

    private Calendar alarmTime() {
        Calendar calendar = Calendar.getInstance();
        // Converted to a Calendar so hour and minute can be read in the local time zone.
        calendar.setTimeInMillis(alarmManager().getNextScheduledAlarm().getTriggerAtMs());
        return calendar;
    }
}
