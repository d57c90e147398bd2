/*
 * Shows an album's songs in a dialog list. The album id given to newInstance is kept in the
 * arguments, read back in onCreateView and used both to query the songs through CursorHandler and
 * to tell MusicService which list to play. Because the service loads the same ALBUM query, the
 * tapped row's position is also the song's position in the playing list.
 */
package com.privelor.player.dialogs;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privelor.player.R;
import com.privelor.player.activities.MainActivity;
import com.privelor.player.cursor_adapter.CursorAdapterAlbumSongs;
import com.privelor.player.handlers.CursorHandler;
import com.privelor.player.utils.ListType;

/**
 * Lists an album's songs in track order; a tap plays the album from that song.
 *
 * @See CursorAdapterAlbumSongs
 */
public class DialogAlbum extends DialogFragment {
    /**
     * Opened in onCreateView and closed in onDestroyView; the adapter reads from it while the view
     * lives.
     */
    private Cursor cursorAlbumSongs;

    public static DialogAlbum newInstance(String albumId) {
        DialogAlbum f = new DialogAlbum();

        Bundle args = new Bundle();
        // Kept in the arguments bundle rather than a field, so the id is still there when the
        // system recreates the fragment.
        args.putString("albumId", albumId);

        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_list, container, false);
        // The id string is passed unchanged to both the query and playList, so the shown rows and
        // the played list are the same.
        final String albumId = getArguments().getString("albumId");
        ListView listView = (ListView) view.findViewById(R.id.dialog_listview);
        cursorAlbumSongs = new CursorHandler(getActivity()).loadSongsCursor(ListType.ALBUM, albumId);
        listView.setAdapter(new CursorAdapterAlbumSongs(getActivity(), cursorAlbumSongs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity) getActivity()).getMusicService().playList(ListType.ALBUM, albumId, position);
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
        if (cursorAlbumSongs != null) {
            cursorAlbumSongs.close();
        }
    }
}
