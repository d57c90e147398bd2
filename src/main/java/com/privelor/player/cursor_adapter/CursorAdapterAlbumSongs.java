/*
 * Fills the rows of a song list from a MediaStore audio cursor, showing each track's title, artist
 * and duration. newView inflates an empty row and bindView fills it. On the first bind of a view,
 * bindView looks up the three TextViews, applies the shared typeface and caches the views and
 * column indices in a ViewHolder stored as the view's tag, so a recycled row skips those lookups.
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
 * A custom CursorAdapter that uses the ViewHolder pattern to display the songs
 * of an album in a list.
 */
public class CursorAdapterAlbumSongs extends CursorAdapter {

    private final Utilities utilities;
    private final LayoutInflater inflater;
    private final Typeface typeface;

    public CursorAdapterAlbumSongs(Context mContext, Cursor c) {
        // Flags 0 means no content observer and no auto-requery, so changes to the media store
        // appear only when the caller gives the adapter a new cursor.
        super(mContext, c, 0);
        inflater = LayoutInflater.from(mContext);
        utilities = new Utilities();

        // The font asset is loaded once here and shared by every row, instead of being loaded on
        // each bind.
        typeface = Typeface.createFromAsset(mContext.getAssets(),mContext.getResources().getString(R.string.font_general));
    }

    /**
     * Item layout
     */
    // The ViewHolder pattern caches the item views and the cursor column indices
    static class ViewHolder {
        TextView songTitle;
        TextView songArtist;
        TextView songDuration;

        /**
         * These are filled from the cursor seen on a row's first bind, so every cursor given to
         * this adapter must keep the same column layout.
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

            holder.songTitle = (TextView) view.findViewById(R.id.list_item_dialog_songs_title);
            holder.songArtist = (TextView) view.findViewById(R.id.list_item_dialog_songs_artist);
            holder.songDuration = (TextView) view.findViewById(R.id.list_item_dialog_songs_duration);

            holder.songTitle.setTypeface(typeface);
            holder.songArtist.setTypeface(typeface);
            holder.songDuration.setTypeface(typeface);

            // Throws IllegalArgumentException if the column is missing, so a query without TITLE,
            // ARTIST or DURATION fails on the first row.
            holder.titleColumn = cursor.getColumnIndexOrThrow(AudioColumns.TITLE);
            holder.artistColumn = cursor.getColumnIndexOrThrow(AudioColumns.ARTIST);
            holder.durationColumn = cursor.getColumnIndexOrThrow(AudioColumns.DURATION);

            view.setTag(holder);
        }

        holder.songTitle.setText(cursor.getString(holder.titleColumn));
        holder.songArtist.setText(cursor.getString(holder.artistColumn));

        // MediaStore keeps DURATION in milliseconds, and the Utilities helper turns that number
        // into the text shown.
        final String duration = utilities.convertTimeToString(cursor.getInt(holder.durationColumn));
        holder.songDuration.setText(duration);
    }
}
