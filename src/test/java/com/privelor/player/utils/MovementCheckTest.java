/*
 * Checks that MovementCheck, as a TextView's movement method, shows the link_movement_error toast
 * when tapping a link fails to start its activity, and nothing while the start succeeds. tapAt
 * feeds a down and an up event straight to the movement method, bypassing touch dispatch.
 */
package com.privelor.player.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privelor.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovementCheckTest {

    @Test
    public void aLinkThatNoAppHandlesShowsTheErrorToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        SpannableString link = new SpannableString("open this link");
        // Unlike URLSpan, this link lets the failure of its activity start reach the movement method.
        link.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.invalid/")));
            }
        }, 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(link, TextView.BufferType.SPANNABLE);
        text.setMovementMethod(new MovementCheck(activity));
        activity.setContentView(text, new ViewGroup.LayoutParams(400, 100));
        // Idling lets the TextView be laid out, which the movement method needs to map the tap at
        // (5, 5) onto the link.
        ShadowLooper.idleMainLooper();

        tapAt(text);
        // Robolectric by default treats an activity start as successful, so this tap raises no
        // toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // With checkActivities on, an intent that no activity resolves makes startActivity throw
        // ActivityNotFoundException.
        shadowOf(activity.getApplication()).checkActivities(true);
        tapAt(text);
        assertEquals(activity.getString(R.string.link_movement_error), ShadowToast.getTextOfLatestToast());
    }

    private static void tapAt(TextView text) {
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share time and point, so the up lands on the link the down pressed.
            MotionEvent event = MotionEvent.obtain(time, time, action, 5, 5, 0);
            text.getMovementMethod().onTouchEvent(text, (Spannable) text.getText(), event);
        }
    }
}
