/*
 * The start: the host's part of a launch under Robolectric. It fills the MediaStore stand-in with
 * Device's songs, launches SplashScreenActivity as the launcher does, lets the splash's 2 s pass,
 * opens the Home it asks for and prints what the main screen shows. Surefire leaves it out of the
 * test run; the README names the command that runs it.
 */
package com.privelor.player.stubs;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privelor.player.R;
import com.privelor.player.activities.Home;
import com.privelor.player.activities.SplashScreenActivity;
import com.privelor.player.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.fillLibrary(app);
        MusicService service = Device.startMusicService(app);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Device.deliverStartedServices(app, service);
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.splash_title)).getText());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Home home = Robolectric.buildActivity(Home.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        StringBuilder tabs = new StringBuilder("Tabs:");
        ViewGroup tabRow = (ViewGroup) home.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            tabs.append(" | ").append(((TextView) tabRow.getChildAt(i)).getText());
        }
        System.out.println(tabs);
        ListView songs = (ListView) home.findViewById(R.id.fm_songs_listview);
        for (int i = 0; i < songs.getAdapter().getCount(); i++) {
            View row = songs.getAdapter().getView(i, null, songs);
            System.out.println("  " + text(row, R.id.list_item_songs_title) + " - " + text(row, R.id.list_item_songs_artist)
                    + " (" + text(row, R.id.list_item_songs_duration) + ")");
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
