/*
 * Fills a grid of albums from a MediaStore albums cursor, showing each album's name over its cover
 * art. On a view's first bind, bindView caches the title, background and image views and the ALBUM
 * and _ID column indices in a ViewHolder kept as the view's tag. On every bind it then sets the
 * text and asks Glide to load the cover from the media store's album-art URI for that row's id.
 */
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privelor.player.R;

/**
 * A custom CursorAdapter that uses the ViewHolder pattern to view cover album art using Glide.
 * */
public class CursorAdapterAlbums extends CursorAdapter {

    private final LayoutInflater inflater;
    /**
     * Kept so that Glide.with can tie each image load to this context's lifecycle.
     */
    private final Context mContext;
    private final Typeface typeface;

    public CursorAdapterAlbums(Context mContext, Cursor c) {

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
        LinearLayout background;

        int albumColumn;
        int idColumn;
    }

    /**
     * Makes a new blank list item view. No data is set (or bound) to the views yet.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.grid_item_album, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();

        if(holder==null) {

            holder = new ViewHolder();
            holder.albumTitle = (TextView) view.findViewById(R.id.grid_item_album_name);
            holder.albumTitle.setTypeface(typeface);

            holder.background = (LinearLayout) view.findViewById(R.id.grid_item_album_layout);
            holder.coverAlbum = (ImageView) view.findViewById(R.id.grid_item_album_bmp);

            // These indices come from the first cursor that binds the row, so later cursors must
            // share its column layout. A missing column throws IllegalArgumentException.
            holder.albumColumn = cursor.getColumnIndexOrThrow( MediaStore.Audio.Albums.ALBUM);
            holder.idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID);

            view.setTag(holder);
        }

        // This is set on every bind, not only when the holder is created, so each recycled row
        // starts from the base background.
        holder.background.setBackgroundResource(R.drawable.album_base);
        holder.albumTitle.setText(cursor.getString(holder.albumColumn));

        // Set the default album art.
        final long album_id = cursor.getLong(holder.idColumn);
        final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

        final Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, album_id);
        // thumbnail(0.5f) shows a half-size image first. error() puts the launcher icon in place
        // when the load fails, for example when the album has no art. Loading into the holder's
        // ImageView replaces any earlier request on a recycled row, so a stale cover doesn't
        // appear.
        Glide.with(mContext).load(albumArtUri)
                .thumbnail(0.5f)
                .error(R.mipmap.ic_launcher)
                .into(holder.coverAlbum);

    }
}
