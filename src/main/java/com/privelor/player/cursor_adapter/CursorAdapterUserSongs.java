/*
 * Shows the user's songs in a list, with each row's title, artist, duration and a small album-art
 * thumbnail, all read from a MediaStore audio cursor. On the first bind of a row, bindView looks
 * up the four views, applies the shared typeface to the text views and caches the views and the
 * TITLE, ARTIST, DURATION and ALBUM_ID column indices in a ViewHolder set as the view's tag. On
 * every bind it fills the text and starts a Glide load of the cover for the song's album id.
 */
package com.privelor.player.cursor_adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privelor.player.R;
import com.privelor.player.utils.Utilities;

/*
 * A CursorAdapter that uses the ViewHolder pattern to display songs in a ListView.
 * It also loads album art thumbnails.
 */
public class CursorAdapterUserSongs extends CursorAdapter {

    private final LayoutInflater inflater;
    /**
     * Needed by Glide.with, which binds the image requests to this context's lifecycle.
     */
    private final Context mContext;
    private final Utilities utilities;
    private final Typeface typeface;

    public CursorAdapterUserSongs(Context mContext, Cursor c) {

        // Flags 0 means the adapter neither requeries nor observes content changes, so the caller
        // must supply a new cursor to refresh the list.
        super(mContext, c, 0);

        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        utilities = new Utilities();

        // The font is created once per adapter and reused by every row.
        typeface = Typeface.createFromAsset(mContext.getAssets(),mContext.getResources().getString(R.string.font_general));
    }

    /**
     * Item layout
     */
    // The ViewHolder pattern caches the item views and the cursor column indices
    static class ViewHolder {
        TextView txtTitle;
        TextView txtArtist;
        TextView txtDuration;
        ImageView imageAlbumArt;

        int titleColumn;
        int artistColumn;
        int durationColumn;
        /**
         * ALBUM_ID links the song to its album, and the album art is looked up by it. Like the
         * other indices, it is taken from the row's first cursor, so later cursors must keep the
         * same column layout.
         */
        int albumIdColumn;
    }

    /**
     * Makes a new blank list item view. No data is set (or bound) to the views yet.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_user_songs, parent, false);
    }

    /**
     * Binds the song's title, artist, duration and album art to the list item.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder holder = (ViewHolder) view.getTag();

        if(holder==null) {

            holder = new ViewHolder();

            holder.txtTitle = (TextView) view.findViewById(R.id.list_item_songs_title);
            holder.txtArtist = (TextView) view.findViewById(R.id.list_item_songs_artist);
            holder.txtDuration = (TextView) view.findViewById(R.id.list_item_songs_duration);

            holder.txtTitle.setTypeface(typeface);
            holder.txtArtist.setTypeface(typeface);
            holder.txtDuration.setTypeface(typeface);

            holder.imageAlbumArt = (ImageView) view.findViewById(R.id.list_item_songs_bitmap);
            // Each lookup throws IllegalArgumentException if the column is missing, so the query
            // must project all four columns.
            holder.titleColumn = cursor.getColumnIndexOrThrow( MediaStore.Audio.AudioColumns.TITLE);
            holder.artistColumn = cursor.getColumnIndexOrThrow(AudioColumns.ARTIST);
            holder.durationColumn = cursor.getColumnIndexOrThrow( AudioColumns.DURATION);
            holder.albumIdColumn = cursor.getColumnIndexOrThrow( AudioColumns.ALBUM_ID);

            view.setTag(holder);
        }

        holder.txtTitle.setText(cursor.getString(holder.titleColumn));
        holder.txtArtist.setText(cursor.getString(holder.artistColumn));

        // MediaStore stores DURATION in milliseconds, and the Utilities helper converts it to the
        // text shown.
        final String duration = utilities.convertTimeToString(cursor.getInt(holder.durationColumn));
        holder.txtDuration.setText(duration);

        // Set the default album art.
        final long album_id = cursor.getLong(holder.albumIdColumn);
        final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

        final Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, album_id);

        // thumbnail(0.1f) first shows a tenth-size image so the list scrolls without waiting for
        // full covers. error() falls back to the launcher icon when there is no art. Loading into
        // the holder's ImageView replaces the request of a recycled row.
        Glide.with(mContext)
                .load(albumArtUri)
                .thumbnail(0.1f)
                .error(R.mipmap.ic_launcher)
                .into(holder.imageAlbumArt);
    }
}
