/*
 * Shows the device's albums in a grid and opens an album dialog when one is tapped. onCreateView
 * builds a CursorHandler, loads the album cursor through it and puts a scale-in animated adapter
 * on the grid. Each tap counts toward the interstitial inherited from AnimationFragment. The
 * cursor is kept in a field and closed in onDestroyView.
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

import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.privelor.player.R;
import com.privelor.player.activities.MainActivity;
import com.privelor.player.cursor_adapter.CursorAdapterAlbums;
import com.privelor.player.dialogs.DialogAlbum;
import com.privelor.player.handlers.CursorHandler;

/**
 * Fragment for albums
 *
 * @See [Fragment]
 * @See ScaleInAnimationAdapter
 * @See DialogAlbum
 * @See CursorHandler
 * @See CursorAdapterAlbums
 */

public class FragmentAlbums extends AnimationFragment {
    private GridView gridView;
    private CursorAdapterAlbums cursorAdapterAlbums;
    private Cursor cursorAlbums;
    private CursorHandler cursorHandler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        // Must come before setAlbumsInGrid, which reads cursorHandler.
        cursorHandler = new CursorHandler(getActivity());
        gridView = (GridView) view.findViewById(R.id.fragment_album_grid);
        setAlbumsInGrid();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps count toward the shared interstitial counter even if the dialog then fails
                // to open.
                panggilInterstitial();
                Cursor cursorAlbumRow = (Cursor) cursorAdapterAlbums.getItem(position);
                // The row's _ID column is what DialogAlbum receives as the album id.
                String albumId = cursorAlbumRow.getString(cursorAlbumRow.getColumnIndexOrThrow(Audio.Media._ID));
                try {
                    DialogAlbum dialogAlbum = DialogAlbum.newInstance(albumId);
                    dialogAlbum.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogGeneral);
                    dialogAlbum.show(getActivity().getSupportFragmentManager(), "DialogAlbum");
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    public void setAlbumsInGrid() {
        // Without read permission nothing is queried and the grid stays empty. The cast requires
        // the host to be MainActivity.
        if (((MainActivity) getActivity()).hasReadPermission()) {
            try {
                cursorAlbums = cursorHandler.loadAlbumsCursor();
                // A null or empty cursor leaves the grid without an adapter.
                if (cursorAlbums != null && cursorAlbums.getCount() > 0) {
                    // The cursor is already loaded on the calling thread. The new thread only
                    // posts the adapter setup back to the UI thread, where views may be changed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cursorAdapterAlbums = new CursorAdapterAlbums(getActivity(), cursorAlbums);
                                    ScaleInAnimationAdapter mAnimAdapter = new ScaleInAnimationAdapter(cursorAdapterAlbums);
                                    // The animation adapter is given the grid it animates before
                                    // it becomes the grid's adapter.
                                    mAnimAdapter.setAbsListView(gridView);
                                    gridView.setAdapter(mAnimAdapter);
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

    /**
     * The cursor belongs to the view, so it is closed with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cursorAlbums != null) {
            cursorAlbums.close();
        }
    }
}
