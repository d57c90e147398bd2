/*
 * Shows a genre in a dialog: a list of its songs on top, and a container below where the Albums
 * and Artists buttons place FragmentGenreAlbums or FragmentGenreArtist for the same genre id. The
 * songs cursor comes from CursorHandler's GENRE query, and a tap hands the genre id and row
 * position to MusicService, which runs that same query, so the positions line up. The child
 * fragments are held by this dialog's child fragment manager rather than the activity's.
 */
package com.privelor.player.dialogs;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privelor.player.R;
import com.privelor.player.activities.MainActivity;
import com.privelor.player.cursor_adapter.CursorAdapterGenreSongs;
import com.privelor.player.fragments.FragmentGenreAlbums;
import com.privelor.player.fragments.FragmentGenreArtist;
import com.privelor.player.handlers.CursorHandler;
import com.privelor.player.utils.ListType;

/**
 * Lists a genre's songs; a tap plays the genre from that song. Its Albums and Artists buttons show
 * the genre's albums or artists below the songs.
 *
 * @See CursorAdapterGenreSongs
 * @See FragmentGenreAlbums
 * @See FragmentGenreArtist
 */
public class DialogGenre extends DialogFragment {
    /**
     * Open from onCreateView to onDestroyView, the lifetime of the list that reads it.
     */
    private Cursor cursorGenreSongs;

    public static DialogGenre newInstance(String genreId) {
        DialogGenre f = new DialogGenre();

        Bundle args = new Bundle();
        // The id has to parse as a long, because CursorHandler builds the genre members URI with
        // Long.parseLong.
        args.putString("genreId", genreId);

        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_genre, container, false);
        final String genreId = getArguments().getString("genreId");
        ListView listView = (ListView) view.findViewById(R.id.dialog_genre_songs);
        cursorGenreSongs = new CursorHandler(getActivity()).loadSongsCursor(ListType.GENRE, genreId);
        listView.setAdapter(new CursorAdapterGenreSongs(getActivity(), cursorGenreSongs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity) getActivity()).getMusicService().playList(ListType.GENRE, genreId, position);
            }
        });
        // Each press builds a new child fragment for the same genre id.
        view.findViewById(R.id.dialog_genre_albums).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChild(FragmentGenreAlbums.newInstance(genreId));
            }
        });
        view.findViewById(R.id.dialog_genre_artists).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChild(FragmentGenreArtist.newInstance(genreId));
            }
        });
        return view;
    }

    private void showChild(Fragment fragment) {
        // replace swaps out whatever child is already in the container, so albums and artists
        // never show at the same time.
        getChildFragmentManager().beginTransaction().replace(R.id.dialog_genre_container, fragment).commit();
    }

    /**
     * The cursor belongs to the view, so it is closed with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cursorGenreSongs != null) {
            cursorGenreSongs.close();
        }
    }
}
