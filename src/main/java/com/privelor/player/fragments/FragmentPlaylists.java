/*
 * Fills a grid with the device's playlists, sorted by name, only when the activity reports read
 * permission, and closes that cursor when the view is destroyed. A tap reads the playlist id from
 * the tapped row and has MusicService load the PLAYLIST list through CursorHandler, which sorts
 * members by play order, and start at the first member.
 */
package com.privelor.player.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.privelor.player.R;
import com.privelor.player.activities.MainActivity;
import com.privelor.player.cursor_adapter.CursorAdapterPlaylists;
import com.privelor.player.utils.Constants;
import com.privelor.player.utils.ListType;

/**
 * Fragment for playlists; a tap plays the playlist.
 *
 * @See CursorAdapterPlaylists
 */
public class FragmentPlaylists extends AnimationFragment {
    private Cursor cursorPlaylists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlists, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.fm_playlists_grid);
        // Final so the click listener can reach the service through it.
        final MainActivity activity = (MainActivity) getActivity();
        // Without read permission nothing is queried and the grid stays empty.
        if (activity.hasReadPermission()) {
            cursorPlaylists = activity.getContentResolver().query(
                    Constants.SQL_TABLES.PLAYLISTS, Constants.SQL_PROJECTION.PLAYLISTS_COLS, null, null,
                    Audio.Playlists.NAME + Constants.SQL_SORT.ASC);
            gridView.setAdapter(new CursorAdapterPlaylists(activity, cursorPlaylists));
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                panggilInterstitial();
                Cursor cursorPlaylistRow = (Cursor) parent.getItemAtPosition(position);
                // Position 0 starts at the member with the lowest play order; getMusicService is
                // null until the activity's binding has connected.
                activity.getMusicService().playList(ListType.PLAYLIST,
                        cursorPlaylistRow.getString(cursorPlaylistRow.getColumnIndexOrThrow(Audio.Playlists._ID)), 0);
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
        if (cursorPlaylists != null) {
            cursorPlaylists.close();
        }
    }
}
