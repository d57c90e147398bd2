/*
 * Lists the artists who have songs in one genre and opens an artist dialog for the tapped name.
 * The genre id travels as a string argument from newInstance to onCreateView, where it is parsed
 * and used to query the genre's member songs. The result fills the list through a posted adapter,
 * or a no-artists message takes the list's place. The cursor is closed with the view in
 * onDestroyView.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privelor.player.R;
import com.privelor.player.cursor_adapter.CursorAdapterGenreArtist;
import com.privelor.player.dialogs.DialogArtist;

/**
 * This fragment class shows artists related to the genre.
 * It simply uses CursorAdapters, nothing fancy cool like
 * custom animations, it just gets the work done.
 *
 * @See [Fragment]
 * @See DialogArtist
 * @See CursorAdapterGenreArtist
 */

public class FragmentGenreArtist extends Fragment {
    private ListView listGenreArtists;
    private CursorAdapterGenreArtist cursorAdapterGenreArtist;
    private Cursor cursorGenreMembersArtist;

    /**
     * The arguments keep the id across re-creation. The string must parse as a long in
     * onCreateView.
     */
    public static FragmentGenreArtist newInstance(String genreId) {
        FragmentGenreArtist f = new FragmentGenreArtist();

        Bundle args = new Bundle();
        args.putString("genreId", genreId);

        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_genre_artists, container, false);
        Typeface tf = Typeface.createFromAsset(v.getContext().getAssets(), v.getContext
                ().getResources().getString(R.string.font_general));
        // getArguments() is non-null only when the fragment was made through newInstance or was
        // given arguments some other way.
        final String mGenreId = getArguments().getString("genreId");
        listGenreArtists = (ListView) v.findViewById(R.id.fm_genre_artist_listview);

        loadGenreMembersCursor(Long.parseLong(mGenreId));
        if (cursorGenreMembersArtist != null && cursorGenreMembersArtist.getCount() > 0) {
            // Posted to the main thread's queue, so the adapter is attached just after
            // onCreateView returns. Clicks can't arrive before then, because the list has no rows
            // until it is attached.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cursorAdapterGenreArtist = new CursorAdapterGenreArtist(getActivity(),
                            cursorGenreMembersArtist);
                    listGenreArtists.setAdapter(cursorAdapterGenreArtist);
                }
            });
            listGenreArtists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Cursor cursorGenreArtistRow = (Cursor) cursorAdapterGenreArtist.getItem(position);
                    String memberArtist = cursorGenreArtistRow.getString(cursorGenreArtistRow.getColumnIndexOrThrow
                            (Audio.Media.ARTIST));
                    // A null artist value gives a toast rather than a dialog.
                    if (memberArtist != null) {
                        DialogArtist dialogArtist = DialogArtist.newInstance(memberArtist);
                        dialogArtist.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogGeneral);
                        dialogArtist.show(getActivity().getSupportFragmentManager(), "DialogArtist");
                    } else {
                        Toast.makeText(getActivity(), getString(R.string
                                .fm_songs_artist_not_found), Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            // A null or empty result swaps the list for the styled no-artists text.
            TextView txtNoArtists = (TextView) v.findViewById(R.id.fm_genre_artist_no_artist);
            txtNoArtists.setTypeface(tf);
            txtNoArtists.setVisibility(View.VISIBLE);
            listGenreArtists.setVisibility(View.GONE);
        }
        return v;
    }

    private void loadGenreMembersCursor(long genreId) {
        // The genre's member songs on the external volume.
        Uri membersUri = Audio.Genres.Members.getContentUri("external", genreId);
        String[] memberProjection = {
                Audio.Media._ID,
                Audio.Media.ARTIST
        };
        // Grouping is added through the selection: the text closes with ') GROUP BY (' and the
        // artist column, relying on the provider wrapping the selection in parentheses, so each
        // artist name yields one row. For example, five songs by two artists give two rows. Each
        // row's _ID comes from one song in its group.
        cursorGenreMembersArtist =  getActivity().getContentResolver().query(membersUri,
                memberProjection, Audio.Media.ARTIST +" IS NOT NULL) GROUP BY (" + Audio.Media
                        .ARTIST
                , null, null);
    }

    /**
     * The cursor belongs to the view, so it is closed with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cursorGenreMembersArtist != null) {
            cursorGenreMembersArtist.close();
        }
    }
}
