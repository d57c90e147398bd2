/*
 * Builds the main screen: each child of the tab row shows one library view in the single
 * container, and the fragments swap with a cube turn whose direction follows the tab order. On
 * creation it shows the first tab, asks for storage read permission when it is missing and binds
 * MusicService. The fragments and dialogs reach the service through getMusicService, which returns
 * null until the binding connects. When permission arrives the current tab is rebuilt so that its
 * query runs. Back goes to the file browser first, and the options menu saves a sleep time and
 * sets or cancels the SleepTimer alarm.
 */
package com.privelor.player.activities;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.privelor.player.R;
import com.privelor.player.fragments.AnimationFragment;
import com.privelor.player.fragments.FragmentAlbums;
import com.privelor.player.fragments.FragmentArtists;
import com.privelor.player.fragments.FragmentFiles;
import com.privelor.player.fragments.FragmentGenres;
import com.privelor.player.fragments.FragmentPlaylists;
import com.privelor.player.fragments.FragmentSongs;
import com.privelor.player.handlers.PreferenceHandler;
import com.privelor.player.receiver.SleepTimer;
import com.privelor.player.service.MusicService;
import com.privelor.player.utils.CubeAnimation;

/**
 * The main screen: a row of tabs over one fragment container. It binds the MusicService and
 * carries the sleep-timer menu.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Request code checked in onRequestPermissionsResult to recognise the storage request.
     */
    private static final int REQUEST_READ_PERMISSION = 1;
    /**
     * Menu item ids; they only need to differ from each other within this menu.
     */
    private static final int MENU_SLEEP_TIMER = 1;
    private static final int MENU_CANCEL_SLEEP_TIMER = 2;

    private MusicService musicService;
    private Fragment currentFragment;
    /**
     * Starts at -1 so that the first showTab(0) counts as a move right (0 > -1) and turns LEFT.
     */
    private int currentTab = -1;

    /**
     * Keeps musicService in step with the binding: set on connect, cleared on disconnect, so
     * callers of getMusicService must expect null in between.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = ((MusicService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewGroup tabs = (ViewGroup) findViewById(R.id.main_tabs);
        // A child's index in the tab row is its tab number, matching the cases of newTabFragment;
        // the copy into the final local tab is what each listener captures.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final int tab = i;
            tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        // Runs before the permission check, so without permission the first tab is built empty and
        // is rebuilt later in onRequestPermissionsResult.
        showTab(0);

        if (!hasReadPermission()) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_PERMISSION);
        }
        // BIND_AUTO_CREATE creates the service if it is not running; the connection arrives later,
        // so musicService is still null right after this call.
        bindService(new Intent(this, MusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Replaces the shown fragment with the tab's. Both turn like a cube: to the left when the new
     * tab stands right of the old one, else to the right.
     */
    private void showTab(int tab) {
        Fragment fragment = newTabFragment(tab);
        // Example: going from tab 2 to tab 4 gives LEFT, from 4 to 2 gives RIGHT, and showing the
        // same tab again gives RIGHT because it is not greater.
        int direction = tab > currentTab ? CubeAnimation.LEFT : CubeAnimation.RIGHT;
        // Null only on the first call; the outgoing fragment gets the same direction so both
        // halves of the turn agree.
        if (currentFragment != null) {
            setAnimDirection(currentFragment, direction);
        }
        setAnimDirection(fragment, direction);
        // A new fragment instance is made on every switch, so a tab's list is queried again each
        // time it is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        currentFragment = fragment;
        currentTab = tab;
    }

    /**
     * Maps a tab index to a new fragment; 0 and any index outside 1 to 5 give the songs list.
     */
    private Fragment newTabFragment(int tab) {
        switch (tab) {
            case 1:
                return new FragmentAlbums();
            case 2:
                return new FragmentArtists();
            case 3:
                return new FragmentGenres();
            case 4:
                return new FragmentPlaylists();
            case 5:
                return new FragmentFiles();
            default:
                return new FragmentSongs();
        }
    }

    private void setAnimDirection(Fragment fragment, int direction) {
        // FragmentFiles has its own changeAnimDirection; every other tab fragment is cast to
        // AnimationFragment.
        if (fragment instanceof FragmentFiles) {
            ((FragmentFiles) fragment).changeAnimDirection(direction);
        } else {
            ((AnimationFragment) fragment).changeAnimDirection(direction);
        }
    }

    public boolean hasReadPermission() {
        return checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once granted, the shown tab is created again so that it fills.
        if (requestCode == REQUEST_READ_PERMISSION && hasReadPermission()) {
            // Rebuilding with the same index turns RIGHT, since currentTab is not greater than
            // itself.
            showTab(currentTab);
        }
    }

    public MusicService getMusicService() {
        return musicService;
    }

    @Override
    public void onBackPressed() {
        // Only when the file browser reports back as handled is the activity's default back
        // skipped; on any other tab back goes straight to the activity.
        if (currentFragment instanceof FragmentFiles && ((FragmentFiles) currentFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SLEEP_TIMER, Menu.NONE, R.string.menu_sleep_timer);
        menu.add(Menu.NONE, MENU_CANCEL_SLEEP_TIMER, Menu.NONE, R.string.menu_cancel_sleep_timer);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Final so that the time listener below can save through it.
        final PreferenceHandler preferenceHandler = new PreferenceHandler(this);
        switch (item.getItemId()) {
            case MENU_SLEEP_TIMER:
                // The picker opens at the last saved sleep time, or 0:00 when none was saved, in
                // 24-hour mode as the last argument asks.
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The time is saved before the alarm is set, so the picker reopens at the
                        // chosen time next time.
                        preferenceHandler.saveSleepTime(hourOfDay, minute);
                        new SleepTimer().setAlarm(MainActivity.this, hourOfDay, minute);
                    }
                }, preferenceHandler.getSleepTimeHour(), preferenceHandler.getSleepTimeMinutes(), true).show();
                return true;
            case MENU_CANCEL_SLEEP_TIMER:
                // Cancelling clears the alarm but leaves the saved time, which still seeds the
                // picker.
                new SleepTimer().cancelAlarm(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService call in onCreate.
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
