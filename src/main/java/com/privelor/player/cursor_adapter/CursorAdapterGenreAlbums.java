package com.privelor.player.cursor_adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privelor.player.R;

/**
 * A custom CursorAdapter that uses the ViewHolder pattern to view the albums of a music genre
 * alongside their album art.
 */

public class CursorAdapterGenreAlbums extends CursorAdapter {

    private final LayoutInflater inflater;
    private final Context mContext;
    private final Typeface typeface;

    /**
     * The context is kept for Glide.
     */
    public CursorAdapterGenreAlbums(Context mContext, Cursor c) {

        super(mContext, c, 0);

        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;

        typeface = Typeface.createFromAsset( mContext.getAssets(),mContext.getResources().getString(R.string.font_general));
    }

    /**
     * Item layout
     */
    // The ViewHolder pattern caches the item views and the cursor column indices
    static class ViewHolder {
        TextView albumTitle;
        ImageView coverAlbum;

        int albumColumn;
        int albumIdColumn;
    }

    /**
     * Makes a new blank list item view. No data is set (or bound) to the views yet.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.grid_item_genre_album, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();

        if(holder==null) {

            holder = new ViewHolder();
            holder.albumTitle = (TextView) view.findViewById(R.id.grid_item_genre_album_name);
            holder.albumTitle.setTypeface(typeface);
            holder.coverAlbum = (ImageView) view.findViewById(R.id.grid_item_genre_album_bmp);

            holder.albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
            // Art is keyed by the ALBUM_ID column, so the cursor must provide it alongside ALBUM.
            holder.albumIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID);

            view.setTag(holder);
        }

        holder.albumTitle.setText(cursor.getString(holder.albumColumn));

        //Set the default album art.
        final long album_id = cursor.getLong(holder.albumIdColumn);
        final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

        final Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, album_id);

        // override(90, 90) decodes at 90×90 pixels whatever the view size, which keeps memory per
        // cell small. thumbnail(0.1f) shows a tenth-size preview first. The launcher icon appears
        // when no art loads.
        Glide.with(mContext)
                .load(albumArtUri)
                .thumbnail(0.1f)
                .override(90, 90)
                .error(R.mipmap.ic_launcher)
                .into(holder.coverAlbum);
    }
}
