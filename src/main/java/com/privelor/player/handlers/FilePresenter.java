/*
 * Drives the file browser list. FileItem tracks the current and previous folder and lists a
 * folder's entries, while this class keeps the File list that matches the shown names and tells
 * FragmentFiles what to show. A tap on a folder makes the old folder the previous one and lists
 * the new one; a tap on a file finds its index in the folder's DIRECTORY song query and starts
 * MusicService there. homePressed steps back through FileItem's previous folder and returns false
 * when there is none.
 */
package com.privelor.player.handlers;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privelor.player.fragments.FragmentFiles;
import com.privelor.player.models.FileItem;
import com.privelor.player.utils.ListType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The presenter of the file browser: FragmentFiles is its view and FileItem its model. It starts
 * at the storage roots, opens a tapped folder and plays a tapped audio file with its folder.
 *
 * @See FragmentFiles
 * @See FileItem
 */
public class FilePresenter {
    private final FragmentFiles view;
    private final Context context;
    private final FileItem fileItem;
    /**
     * Parallel to the names in the adapter: row i of the list is files.get(i); replaced on every
     * showDir.
     */
    private List<File> files;

    public FilePresenter(FragmentFiles view, Context context) {
        this.view = view;
        this.context = context;
        fileItem = new FileItem(context);
        // Without mounted storage FileItem has no current folder, and nothing is listed.
        if (fileItem.getCurrentDir() != null) {
            showDir(fileItem.getCurrentDir(), false);
        }
    }

    /**
     * Lists the folder's entries by name and shows its path, with the loading dialog while it is
     * read. Without a previous folder the storage roots are listed.
     */
    private void showDir(File dir, boolean hasPrevDir) {
        // The loading dialog is shown and hidden within this one call, on the calling thread.
        view.showProgressDialog(true);
        files = fileItem.getAllFiles(dir, hasPrevDir);
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        view.setListAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        view.setDirPathInTextView(dir.getPath());
        view.showProgressDialog(false);
    }

    public void listItemClicked(ListView listView, View itemView, int position, long id) {
        // position indexes files, which matches the list because both come from the same showDir.
        File file = files.get(position);
        File currentDir = fileItem.getCurrentDir();
        if (file.isDirectory()) {
            // The folder being left is stored as previous before the tapped folder becomes
            // current.
            fileItem.setPreviousDir(currentDir);
            fileItem.setCurrentDir(file);
            showDir(file, true);
            return;
        }
        // The folder's songs come in path order; play from the tapped one.
        Cursor songs = new CursorHandler(context).loadSongsCursor(ListType.DIRECTORY, currentDir.getPath());
        // Stays 0 when the file is not among the query rows, such as a non-audio file, so playback
        // then starts at the folder's first song.
        int songPosition = 0;
        while (songs.moveToNext()) {
            if (file.getPath().equals(songs.getString(songs.getColumnIndexOrThrow(Audio.Media.DATA)))) {
                // The cursor position is the index MusicService will use, because it reruns the
                // same DIRECTORY query with the same path.
                songPosition = songs.getPosition();
                break;
            }
        }
        songs.close();
        // The folder path is the filter, so the service loads the same rows in the same path
        // order.
        view.getMusicService().playList(ListType.DIRECTORY, currentDir.getPath(), songPosition);
    }

    /**
     * Goes up one folder. Returns false at the roots, so that the activity handles back.
     */
    public boolean homePressed() {
        if (!fileItem.hasPreviousDir()) {
            return false;
        }
        File previousDir = fileItem.getPreviousDir();
        fileItem.setCurrentDir(previousDir);
        // hasPreviousDir is asked again after the move, so FileItem's answer for the new current
        // folder decides whether the roots are listed.
        showDir(previousDir, fileItem.hasPreviousDir());
        return true;
    }
}
