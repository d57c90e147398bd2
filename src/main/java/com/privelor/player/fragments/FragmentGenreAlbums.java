/*
 * Shows the albums that have songs in one genre as a grid and opens an album dialog for the tapped
 * one. newInstance stores the genre id in the arguments. onCreateView parses that id and queries
 * the genre's members, then either posts the adapter setup or shows a no-albums message in place
 * of the grid. The cursor is kept in a field and closed in onDestroyView.
 */
package com.privelor.player.fragments;

import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Audio;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.privelor.player.R;
import com.privelor.player.cursor_adapter.CursorAdapterGenreAlbums;
import com.privelor.player.dialogs.DialogAlbum;

/**
 * This fragment class shows albums related to the genre.
 * It simply uses CursorAdapters, nothing fancy cool like
 * custom animations, it just gets the work done.
 *
 * @See [Fragment]
 * @See DialogAlbum
 * @See CursorAdapterGenreAlbums
 */

public class FragmentGenreAlbums extends Fragment {
    private GridView gridViewGenreAlbums;
    private CursorAdapterGenreAlbums cursorAdapterGenreAlbums;
    private Cursor cursorGenreMembersAlbums;

    /**
     * The id is kept as a string in the arguments so it survives fragment re-creation. It must be
     * a decimal number, because onCreateView parses it with Long.parseLong.
     */
    public static FragmentGenreAlbums newInstance(String genreId) {
        FragmentGenreAlbums f = new FragmentGenreAlbums();

        Bundle args = new Bundle();
        args.putString("genreId", genreId);

        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_genre_albums, container, false);
        // The typeface is applied only to the empty-state text.
        Typeface tf = Typeface.createFromAsset(v.getContext().getAssets(), v.getContext
                ().getResources().getString(R.string.font_general));
        final String mGenreId = getArguments().getString("genreId");
        gridViewGenreAlbums = (GridView) v.findViewById(R.id.fm_genre_albums_grid);

        // A null or non-numeric id makes Long.parseLong throw NumberFormatException here.
        loadGenreMembersCursor(Long.parseLong(mGenreId));
        if (cursorGenreMembersAlbums != null && cursorGenreMembersAlbums.getCount() > 0) {
            // onCreateView runs on the main thread, so this Handler posts there. The adapter is
            // set after onCreateView returns, while the click listener is attached at once.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cursorAdapterGenreAlbums = new CursorAdapterGenreAlbums(getActivity(),
                            cursorGenreMembersAlbums);
                    gridViewGenreAlbums.setAdapter(cursorAdapterGenreAlbums);
                }
            });
            gridViewGenreAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Taps reach here only after the posted adapter is set, because the grid has
                    // no items before that.
                    Cursor cursorGenreAlbumsRow = (Cursor) cursorAdapterGenreAlbums.getItem(position);
                    String memberAlbumId = cursorGenreAlbumsRow.getString(cursorGenreAlbumsRow.getColumnIndexOrThrow
                            (Audio.Media.ALBUM_ID));
                    // A song without an album id shows a toast instead of a dialog.
                    if (memberAlbumId != null) {
                        DialogAlbum dialogAlbum = DialogAlbum.newInstance(memberAlbumId);
                        dialogAlbum.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogGeneral);
                        dialogAlbum.show(getActivity().getSupportFragmentManager(), "DialogAlbum");
                    } else {
                        Toast.makeText(getActivity(), getString(R.string
                                .fm_songs_album_not_found), Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            // With a null cursor or no matching rows, the empty message replaces the grid.
            TextView txtNoAlbums = (TextView) v.findViewById(R.id.fm_genre_albums_no_albums);
            txtNoAlbums.setTypeface(tf);
            txtNoAlbums.setVisibility(View.VISIBLE);
            gridViewGenreAlbums.setVisibility(View.GONE);
        }
        return v;
    }

    private void loadGenreMembersCursor(long genreId) {
        // Members of the genre on the external volume, one row per song.
        Uri membersUri = Audio.Genres.Members.getContentUri("external", genreId);

        String[] memberProjection = {
                Audio.Media._ID,
                Audio.Media.ALBUM,
                Audio.Media.ALBUM_ID
        };
        // The selection ends with ') GROUP BY (' and the album column, relying on the provider's
        // parentheses around the selection, so songs collapse to one row per album name. For
        // example, four songs from two albums give two rows. No sort order is passed, so row order
        // is the provider's.
        cursorGenreMembersAlbums =  getActivity().getContentResolver().query(membersUri,
                memberProjection, Audio.Media.ALBUM +" IS NOT NULL) GROUP BY (" + Audio.Media.ALBUM
                , null, null);
    }

    /**
     * The cursor belongs to the view, so it is closed with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cursorGenreMembersAlbums != null) {
            cursorGenreMembersAlbums.close();
        }
    }
}
