/*
 * Shows the songs of one genre in a list, one row per cursor row, with title, artist and duration
 * from the MediaStore audio columns. It reuses the same row layout as the album-songs dialog.
 * bindView builds a ViewHolder on a view's first bind, holding the three TextViews with the shared
 * typeface and the cursor column indices, and stores it as the view's tag so that recycled rows
 * only set text.
 */
package com.privelor.player.cursor_adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.provider.MediaStore.Audio.AudioColumns;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privelor.player.R;
import com.privelor.player.utils.Utilities;

/**
 * A custom CursorAdapter that uses the ViewHolder pattern to display music data under a particular
 * genre in a ListView.
 */
public class CursorAdapterGenreSongs extends CursorAdapter {

    private final Utilities utilities;
    private final LayoutInflater inflater;
    private final Typeface typeface;

    public CursorAdapterGenreSongs(Context mContext, Cursor c) {

        // Flags 0 leaves out auto-requery and content observing. A changed genre shows up only
        // after the caller swaps in a new cursor.
        super(mContext, c, 0);

        inflater = LayoutInflater.from(mContext);
        utilities = new Utilities();

        // One Typeface for the whole adapter, so the font asset is not read again for each row.
        typeface = Typeface.createFromAsset(mContext.getAssets(),mContext.getResources().getString(R.string.font_general));
    }

    /**
     * Item layout
     */
    // The ViewHolder pattern caches the item views and the cursor column indices
    static class ViewHolder {
        TextView memberTitle;
        TextView memberArtist;
        TextView memberDuration;

        /**
         * These are read from the cursor on a row's first bind and reused afterwards. Any later
         * cursor must keep the same column positions.
         */
        int titleColumn;
        int artistColumn;
        int durationColumn;
    }

    /**
     * Makes a new blank list item view. No data is set (or bound) to the views yet.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_dialog_songs, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
       ViewHolder holder = (ViewHolder) view.getTag();

        if(holder==null) {

            holder = new ViewHolder();
            holder.memberTitle = (TextView) view.findViewById(R.id.list_item_dialog_songs_title);
            holder.memberArtist = (TextView) view.findViewById(R.id.list_item_dialog_songs_artist);
            holder.memberDuration = (TextView) view.findViewById(R.id.list_item_dialog_songs_duration);

            holder.memberTitle.setTypeface(typeface);
            holder.memberArtist.setTypeface(typeface);
            holder.memberDuration.setTypeface(typeface);

            // getColumnIndexOrThrow raises IllegalArgumentException when a genre-member query
            // lacks TITLE, ARTIST or DURATION.
            holder.titleColumn = cursor.getColumnIndexOrThrow(AudioColumns.TITLE);
            holder.artistColumn = cursor.getColumnIndexOrThrow(AudioColumns.ARTIST);
            holder.durationColumn = cursor.getColumnIndexOrThrow(AudioColumns.DURATION);
            view.setTag(holder);
        }

        holder.memberTitle.setText(cursor.getString(holder.titleColumn));
        holder.memberArtist.setText(cursor.getString(holder.artistColumn));

        // DURATION is a millisecond count in MediaStore, and it is passed to the Utilities helper
        // to build the displayed string.
        final String duration = utilities.convertTimeToString(cursor.getInt(holder.durationColumn));
        holder.memberDuration.setText(duration);
    }
}
