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

/**
 * A CursorAdapter that use the ViewHolder pattern to show artists of songs that
 * fall under a common musical genre.
 */
public class CursorAdapterGenreArtist extends CursorAdapter {


    private final LayoutInflater inflater;
    private final Typeface typeface;

    /**
     * Flags 0 register no content observer, so the list updates only when the caller supplies a
     * new cursor.
     */
    public CursorAdapterGenreArtist(Context mContext, Cursor c) {
        super(mContext, c, 0);
        inflater = LayoutInflater.from(mContext);
        typeface = Typeface.createFromAsset( mContext.getAssets(),mContext.getResources().getString(R.string.font_general));
    }

    /**
     * Item layout
     */
    // The ViewHolder pattern caches the item view and the cursor column index
    static class ViewHolder {
        TextView artist;

        int artistColumn;
    }


    /**
     * Makes a new blank list item view. No data is set (or bound) to the views yet.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_genre_artist, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // A holder is created only for freshly inflated views. Recycled views reuse it.
        if(holder==null) {

            holder = new ViewHolder();
            holder.artist = (TextView) view.findViewById(R.id.list_item_genre_artist);
            holder.artist.setTypeface(typeface);
            // A missing ARTIST column throws IllegalArgumentException on the first bind.
            holder.artistColumn = cursor.getColumnIndexOrThrow(AudioColumns.ARTIST);
            view.setTag(holder);
        }

        // A null artist shows as empty text.
        holder.artist.setText(cursor.getString(holder.artistColumn));
    }
}
