/*
 * Link-handling movement method for TextViews that turns any Exception from the default link
 * handling into a toast instead of a crash.
 */
package com.privelor.player.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.privelor.player.R;

public class MovementCheck extends LinkMovementMethod {

    private final Context mContext;

    public MovementCheck(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.link_movement_error),
                    Toast.LENGTH_LONG).show();
            // Returning true reports the touch as handled after the failure.
            return true;
        }
    }
}
