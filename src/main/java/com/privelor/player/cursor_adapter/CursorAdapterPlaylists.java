package com.privelor.player.cursor_adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privelor.player.R;

/**
 * A custom CursorAdapter that uses the ViewHolder pattern to display playlists
 * in a grid.
 */
public class CursorAdapterPlaylists extends CursorAdapter {

    private final LayoutInflater inflater;
    private final Typeface typeface;

    /**
     * Flags 0 register no content observer, so the grid updates only when a new cursor is
     * supplied.
     */
    public CursorAdapterPlaylists(Context mContext, Cursor c) {
        super(mContext, c, 0);
        inflater = LayoutInflater.from(mContext);
        typeface = Typeface.createFromAsset( mContext.getAssets(),mContext.getResources().getString(R.string.font_general));
    }

    /**
     * Item layout
     */
    // The ViewHolder pattern caches the item view and the cursor column index
    static class ViewHolder {
        TextView playlistTitle;

        int nameColumn;
    }


    /**
     * Makes a new blank list item view. No data is set (or bound) to the views yet.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.grid_item_playlist, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // A holder is created only for freshly inflated views. Recycled ones reuse it.
        if(holder==null) {
            holder = new ViewHolder();

            holder.playlistTitle = (TextView) view.findViewById(R.id.grid_item_playlist_name);
            holder.playlistTitle.setTypeface(typeface);
            // The cursor must contain the playlist NAME column, or the first bind throws
            // IllegalArgumentException.
            holder.nameColumn = cursor.getColumnIndexOrThrow( MediaStore.Audio.Playlists.NAME);
            view.setTag(holder);
        }

        // A null name shows as empty text.
        holder.playlistTitle.setText(cursor.getString(holder.nameColumn));
    }
}
