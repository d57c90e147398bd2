/*
 * Lists each artist once, sorted by name without regard to case, and opens an artist dialog for
 * the tapped name. onCreateView queries the media store directly into a cursor field and wraps the
 * result in a scale-in animated adapter. It also wires taps, which count toward the inherited
 * interstitial before the dialog is shown. The cursor lives as long as the view and is closed in
 * onDestroyView.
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
import android.widget.ListView;

import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.privelor.player.R;
import com.privelor.player.activities.MainActivity;
import com.privelor.player.cursor_adapter.CursorAdapterArtists;
import com.privelor.player.dialogs.DialogArtist;
import com.privelor.player.utils.Constants;

/**
 * Fragment for artists
 *
 * @See [Fragment]
 * @See DialogArtist
 * @See ScaleInAnimationAdapter
 * @See CursorAdapterArtists
 * @See Constants
 */

public class FragmentArtists extends AnimationFragment {
    private ListView listViewArtists;
    private CursorAdapterArtists cursorAdapterArtists;
    private Cursor cursorArtists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artists, container, false);
        listViewArtists = (ListView) view.findViewById(R.id.fm_artists_listview);

        setArtistsInListView();
        listViewArtists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stays null if reading the row fails, and then no dialog is shown.
                String artist = null;
                // The tap is counted for the interstitial even when no artist is read.
                panggilInterstitial();
                try {
                    Cursor cursorArtistRow = (Cursor) cursorAdapterArtists.getItem(position);
                    artist = cursorArtistRow.getString(cursorArtistRow.getColumnIndexOrThrow(Audio.Media.ARTIST));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (artist != null) {
                    DialogArtist dialogArtist = DialogArtist.newInstance(artist);
                    dialogArtist.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogGeneral);
                    dialogArtist.show(getActivity().getSupportFragmentManager(), "DialogArtist");
                }
            }
        });
        return view;
    }

    public void setArtistsInListView() {
        // Without read permission no query runs and the list stays empty. The host must be
        // MainActivity for the cast.
        if (((MainActivity) getActivity()).hasReadPermission()) {
            try {
                loadArtistCursor();
                // Only a non-null cursor with rows gets an adapter.
                if (cursorArtists != null && cursorArtists.getCount() > 0) {
                    // The query already ran on this thread. The new thread only posts the adapter
                    // setup to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cursorAdapterArtists = new CursorAdapterArtists(getActivity(), cursorArtists);
                                    ScaleInAnimationAdapter mAnimAdapter = new ScaleInAnimationAdapter(cursorAdapterArtists);
                                    mAnimAdapter.setAbsListView(listViewArtists);
                                    listViewArtists.setAdapter(mAnimAdapter);
                                }
                            });
                        }
                    }).start();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    private void loadArtistCursor() {
        // Reads only music rows that have an artist. The selection ends with ') GROUP BY (' plus
        // the artist column, relying on the provider wrapping the selection in parentheses, so
        // rows come back one per artist name. DISTINCT in the projection works toward the same
        // end. For example, three songs by one artist yield a single row, whose _ID belongs to one
        // of those songs.
        cursorArtists =  this.getActivity().getContentResolver().query(Constants.SQL_TABLES.SONGS,
                new String[]{"DISTINCT " + Audio.Media.ARTIST, Audio.Media._ID}, Audio.Media.IS_MUSIC + " =1" + " AND " + Audio.Media
                        .ARTIST + " IS NOT NULL) GROUP BY (" + Audio.Media.ARTIST
                , null, Audio.Media.ARTIST + " COLLATE NOCASE ASC");
    }

    /**
     * The cursor belongs to the view, so it is closed with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cursorArtists != null) {
            cursorArtists.close();
        }
    }
}
