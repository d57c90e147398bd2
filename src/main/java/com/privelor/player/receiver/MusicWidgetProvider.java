/*
 * Keeps the home-screen widget wired to the player. Every update rebuilds the status_widget
 * layout, binds its play/pause, previous and next buttons to MusicService actions and binds its
 * background to MainActivity. Adding the first widget notifies a running service with
 * WIDGET_ENABLED.
 */
package com.privelor.player.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.privelor.player.R;
import com.privelor.player.activities.MainActivity;
import com.privelor.player.service.MusicService;
import com.privelor.player.utils.Constants;
import com.privelor.player.utils.Utilities;

public class MusicWidgetProvider extends AppWidgetProvider {

    /**
     * The layout only gets click handlers here; no text or artwork is set on it.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Get remoteViews
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.status_widget);

        // Define intents
        Intent intentPlayPause = new Intent(context, MusicService.class);
        intentPlayPause.setAction(Constants.ACTION.PLAY_PAUSE_ACTION);

        Intent intentPlayPrev = new Intent(context, MusicService.class);
        intentPlayPrev.setAction(Constants.ACTION.PREV_ACTION);

        Intent intentPlayNext = new Intent(context, MusicService.class);
        intentPlayNext.setAction(Constants.ACTION.NEXT_ACTION);

        Intent intentOpenApp = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top of its task instead
        // of stacking a new copy.
        intentOpenApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


        // All three share request code 0, but their intents differ in action, so Android keeps
        // three separate PendingIntents rather than one replacing the others.
        PendingIntent pendingIntentPlay = PendingIntent.getService(context, 0, intentPlayPause, 0);
        PendingIntent pendingIntentPrev = PendingIntent.getService(context, 0, intentPlayPrev, 0);
        PendingIntent pendingIntentNext = PendingIntent.getService(context, 0, intentPlayNext, 0);

        PendingIntent pendingIntentOpenApp = PendingIntent.getActivity(context, 0, intentOpenApp, 0);

        // Register an onClickListener
        remoteViews.setOnClickPendingIntent(R.id.status_widget_bar_play, pendingIntentPlay);
        remoteViews.setOnClickPendingIntent(R.id.status_widget_bar_prev, pendingIntentPrev);
        remoteViews.setOnClickPendingIntent(R.id.status_widget_bar_next, pendingIntentNext);
        remoteViews.setOnClickPendingIntent(R.id.widgetBg, pendingIntentOpenApp);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each widget id gets the same layout and bindings.
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        super.onEnabled(context);

        // Sent only to a running service, because startService would otherwise start MusicService
        // just for the widget.
        if (new Utilities().isServiceRunning(context)) {
            // Send an intent so service now about the newly found widget
            context.startService(new Intent(context, MusicService.class).setAction(Constants.ACTION.WIDGET_ENABLED));
        }
    }
}
