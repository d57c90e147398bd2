/*
 * Builds an artist's menu in a dialog: one entry for all songs, followed by the artist's albums
 * sorted by name, queried directly from the albums table. Two parallel lists are kept, entries
 * holding type and album id and names holding the shown text, so the same position indexes both. A
 * tap on the first entry starts the artist's list in MusicService from its first song; a tap on an
 * album opens a DialogAlbum for that album id on the activity's fragment manager.
 */
package com.privelor.player.dialogs;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privelor.player.R;
import com.privelor.player.activities.MainActivity;
import com.privelor.player.models.ArtistSongOverview;
import com.privelor.player.utils.Constants;
import com.privelor.player.utils.ListType;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one entry for all of an artist's songs, then one per album of the artist. A tap on the
 * first plays all the songs, a tap on an album opens its DialogAlbum.
 *
 * @See ArtistSongOverview
 * @See DialogAlbum
 */
public class DialogArtist extends DialogFragment {

    public static DialogArtist newInstance(String artist) {
        DialogArtist f = new DialogArtist();

        Bundle args = new Bundle();
        args.putString("artist", artist);

        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_list, container, false);
        final String artist = getArguments().getString("artist");

        // entries and names are filled in step; index 0 is always the all-songs entry, so album i
        // of the query sits at position i + 1.
        final List<ArtistSongOverview> entries = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The all-songs entry has ListType.ARTIST, album id 0 and no name; the click handler tells
        // it apart by type only.
        entries.add(new ArtistSongOverview(ListType.ARTIST, 0, null));
        names.add(getString(R.string.dialog_artist_all_songs));
        // Albums are matched by the exact artist name, the same string later passed to playList; a
        // null cursor leaves the list with only the all-songs entry.
        Cursor albums = getActivity().getContentResolver().query(Constants.SQL_TABLES.ALBUMS,
                Constants.SQL_PROJECTION.ALBUMS_COLS, Audio.Albums.ARTIST + " =?", new String[]{artist},
                Audio.Albums.ALBUM + Constants.SQL_SORT.ASC);
        if (albums != null) {
            while (albums.moveToNext()) {
                String albumName = albums.getString(albums.getColumnIndexOrThrow(Audio.Albums.ALBUM));
                entries.add(new ArtistSongOverview(ListType.ALBUM,
                        albums.getInt(albums.getColumnIndexOrThrow(Audio.Albums._ID)), albumName));
                names.add(albumName);
            }
            // The cursor is copied into the lists and closed at once, so nothing stays open while
            // the dialog is shown.
            albums.close();
        }

        ListView listView = (ListView) view.findViewById(R.id.dialog_listview);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArtistSongOverview entry = entries.get(position);
                // Always starts at song 0, the first in CursorHandler's ARTIST order of album,
                // then track.
                if (entry.getType() == ListType.ARTIST) {
                    ((MainActivity) getActivity()).getMusicService().playList(ListType.ARTIST, artist, 0);
                } else {
                    // The album id is passed as a string, as DialogAlbum's argument takes it; this
                    // dialog is not dismissed, so the album dialog shows over it.
                    DialogAlbum dialogAlbum = DialogAlbum.newInstance(String.valueOf(entry.getAlbumId()));
                    dialogAlbum.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogGeneral);
                    dialogAlbum.show(getActivity().getSupportFragmentManager(), "DialogAlbum");
                }
            }
        });
        return view;
    }
}
