/*
 * Fills a grid with every genre, sorted by name, from a MediaStore query that only runs when the
 * activity reports read permission. A tap reads the genre id from the tapped cursor row and opens
 * DialogGenre with it on the activity's fragment manager, styled like the other list dialogs. The
 * cursor is owned by this fragment's view: opened in onCreateView and closed in onDestroyView.
 */
package com.privelor.player.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.privelor.player.R;
import com.privelor.player.activities.MainActivity;
import com.privelor.player.cursor_adapter.CursorAdapterGenres;
import com.privelor.player.dialogs.DialogGenre;
import com.privelor.player.utils.Constants;

/**
 * Fragment for genres; a tap opens the genre's dialog.
 *
 * @See CursorAdapterGenres
 * @See DialogGenre
 */
public class FragmentGenres extends AnimationFragment {
    /**
     * Stays null when permission was missing; onDestroyView checks for that.
     */
    private Cursor cursorGenres;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genres, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.fm_genres_grid);
        // Without read permission nothing is queried and the grid stays empty.
        if (((MainActivity) getActivity()).hasReadPermission()) {
            cursorGenres = getActivity().getContentResolver().query(
                    Constants.SQL_TABLES.GENRES, Constants.SQL_PROJECTION.GENRE_COLS, null, null,
                    Audio.Genres.NAME + Constants.SQL_SORT.ASC);
            gridView.setAdapter(new CursorAdapterGenres(getActivity(), cursorGenres));
        }
        // Set even without an adapter; an empty grid has no items to tap.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                panggilInterstitial();
                // The item is cast to a Cursor on the tapped row, and its _ID column gives the
                // genre id as a string, which DialogGenre later parses as a long.
                Cursor cursorGenreRow = (Cursor) parent.getItemAtPosition(position);
                DialogGenre dialogGenre = DialogGenre.newInstance(
                        cursorGenreRow.getString(cursorGenreRow.getColumnIndexOrThrow(Audio.Genres._ID)));
                // STYLE_NORMAL with DialogGeneral, the same pair the artist dialog uses for
                // albums.
                dialogGenre.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogGeneral);
                dialogGenre.show(getActivity().getSupportFragmentManager(), "DialogGenre");
            }
        });
        return view;
    }

    /**
     * The cursor belongs to the view, so it is closed with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cursorGenres != null) {
            cursorGenres.close();
        }
    }
}
