package com.privelor.player.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.privelor.player.R;
import com.privelor.player.handlers.PreferenceHandler;
import com.privelor.player.service.MusicService;
import com.privelor.player.utils.Constants;
import com.privelor.player.utils.Utilities;

/**
 * Shows the splash screen for a short delay and then opens Home.
 * The MusicService is only started if it isn't already running.
 * If the activity is not the task root it finishes right away, so that
 * no second instance of the app is started.
 */
public class SplashScreenActivity extends Activity {
    private final Handler handler = new Handler();
    private Runnable openHome;

    /**
     * Sets up the splash screen, starts the service if needed and schedules the switch to Home.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView title = (TextView) findViewById(R.id.splash_title);
        final Typeface typeface = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.font_splash));
        title.setTypeface(typeface);

        // When the activity is not the task root, it finishes at once. The service start and the
        // delayed switch to Home are skipped, so a relaunch does not create a second flow. The
        // title font is still set because that happens before this check.
        if (!isTaskRoot()) {
            finish();
        } else {

            // Get access to the user's preferences.
            final PreferenceHandler preferenceHandler= new PreferenceHandler(this);
            // Start the MusicService if it isn't running.
            final Intent intentService = new Intent(this, MusicService.class);
            // Check whether the music service is already running.
            final Utilities utilities = new Utilities();
            final boolean serviceRunning = utilities.isServiceRunning(this);

            // The start action is sent only when the service is not running, so a live service
            // does not get another start request.
            if (!serviceRunning) {
                intentService.setAction(Constants.ACTION.START_SERVICE_NORMAL);
                startService(intentService);
            }

            // The Handler is created on the main thread, so run() executes there after 2000 ms.
            openHome = new Runnable() {

                @Override
                public void run() {

                    Intent i;

                    // The intro flag is saved on the first run, so later launches take the else
                    // branch.
                    if (!preferenceHandler.getIntroWasShown()) {
                        preferenceHandler.saveIntroWasShown( true );
                        i = new Intent( SplashScreenActivity.this, Home.class);
                    }
                    else {
                        i = new Intent( SplashScreenActivity.this, Home.class);
                    }

                    startActivity(i);
                    // Finishing removes the splash from the back stack, so Back from Home does not
                    // return here.
                    finish();
                }
            };
            handler.postDelayed(openHome, 2000);
        }
    }

    /**
     * Leaving the splash (Back, or another app in front) cancels the pending switch to Home.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(openHome);
    }

    /**
     * Coming back to the splash schedules the switch to Home again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        handler.postDelayed(openHome, 2000);
    }
}
