/*
 * Lists every music file through CursorHandler's LIBRARY query, the same query MusicService runs
 * for ListType.LIBRARY, so a row's position is the song's position in the playing list. The query
 * only runs with read permission, and its cursor is closed with the view.
 */
package com.privelor.player.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privelor.player.R;
import com.privelor.player.activities.MainActivity;
import com.privelor.player.cursor_adapter.CursorAdapterUserSongs;
import com.privelor.player.handlers.CursorHandler;
import com.privelor.player.utils.ListType;

/**
 * Fragment for all songs, in the order the MusicService plays the library.
 *
 * @See CursorAdapterUserSongs
 * @See CursorHandler
 */
public class FragmentSongs extends AnimationFragment {
    private Cursor cursorSongs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        ListView listView = (ListView) view.findViewById(R.id.fm_songs_listview);
        final MainActivity activity = (MainActivity) getActivity();
        // Without read permission nothing is queried and the list stays empty.
        if (activity.hasReadPermission()) {
            // A null filter suits the library query, which binds no arguments and selects all
            // music sorted by title.
            cursorSongs = new CursorHandler(activity).loadSongsCursor(ListType.LIBRARY, null);
            listView.setAdapter(new CursorAdapterUserSongs(activity, cursorSongs));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                panggilInterstitial();
                // The service reloads the whole library on every tap and then plays the tapped
                // index; for example, tapping the third row plays position 2.
                activity.getMusicService().playList(ListType.LIBRARY, null, position);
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
        if (cursorSongs != null) {
            cursorSongs.close();
        }
    }
}
