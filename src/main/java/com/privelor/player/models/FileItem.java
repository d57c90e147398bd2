/*
 * Browses device folders for audio by tracking a current directory and a stack of directories left
 * earlier. Callers push the directory they leave with setPreviousDir and, after checking
 * hasPreviousDir, pop it back with getPreviousDir. They pass that history state into getAllFiles,
 * which lists either the storage roots or a folder's contents.
 */
package com.privelor.player.models;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.privelor.player.handlers.CursorHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class FileItem implements Comparable<FileItem> {

    private final CursorHandler cursorHandler;

    // Store current Directory
    private File mCurrentDir;

    // Previous directories
    private Stack<File> mHistory;

    public FileItem(Context context) {
        cursorHandler = new CursorHandler(context);

        init();
    }

    /**
     * mCurrentDir stays null when external storage is not mounted, so getCurrentDir can return
     * null and callers must handle that.
     */
    private void init() {
        mHistory = new Stack<>();

        // Checkif external media is currently available
        if (Environment.getExternalStorageState().equals(

                Environment.MEDIA_MOUNTED)) {

            // Set current directory to root
            mCurrentDir = new File("/");

        }

    }

    public File getCurrentDir() {
        return mCurrentDir;
    }

    public void setCurrentDir(File mCurrentDir) {
        this.mCurrentDir = mCurrentDir;
    }

    public boolean hasPreviousDir() {
        return !mHistory.isEmpty();
    }

    /**
     * Stack.pop throws EmptyStackException on an empty history, so call hasPreviousDir first.
     */
    public File getPreviousDir() {
        return mHistory.pop();
    }

    public void setPreviousDir(File mPreviousDir) {
        this.mHistory.add(mPreviousDir);
    }

    /**
     * With hasPrevDir false the result is the built-in storage directory followed by qualifying
     * /storage entries, unsorted. Otherwise it holds the accepted subfolders of f, sorted, then
     * the accepted files, sorted, in one list. A null from listFiles yields an empty folder
     * listing.
     */
    public List<File> getAllFiles(File f, boolean hasPrevDir) {
        File[] allFiles = f.listFiles();

        // Create new List def.
        List<File> dirs = new ArrayList<>();

        List<File> files = new ArrayList<>();

        // Without a previous dir, list the storage roots
        if (!hasPrevDir) {
            // Add built in storage path
            dirs.add(Environment.getExternalStorageDirectory());

            // Add External Sd Card if available
            File storage = new File("/storage");
            if (storage.isDirectory()) {
                File[] sdcards = storage.listFiles();

                if (sdcards != null) {
                    for (File sd : sdcards) {
                        // /storage/emulated is skipped, and any other volume counts only if
                        // isAcceptedDir passes.
                        if (sd.isDirectory()
                                && !sd.getPath().equals("/storage/emulated")
                                && isAcceptedDir(sd)) {
                            dirs.add(sd);
                        }
                    }
                }
            }
        } else {
            if (allFiles != null) {
                for (File child : allFiles) {
                    if (child.isDirectory()) {
                        if (isAcceptedDir(child)) {
                            dirs.add(child);
                        }
                    } else {
                        if (isAcceptedFile(child)) {
                            files.add(child);
                        }
                    }
                }
            }

            Collections.sort(dirs);
            Collections.sort(files);

            // Appending the files after the folders keeps all folders at the top of the listing.
            dirs.addAll(files);

        }
        return dirs;
    }

    @Override
    public int compareTo(@NonNull FileItem another) {
        return 0;
    }

    /**
     * Matching is by suffix and is case-sensitive, so song.MP3 is not accepted.
     */
    private boolean isAcceptedFile(File file) {
        return file.getName().endsWith(".mp3")
                || file.getName().endsWith(".wma")
                || file.getName().endsWith(".wav")
                || file.getName().endsWith(".ogg")
                || file.getName().endsWith(".flac")
                || file.getName().endsWith(".aac")
                || file.getName().endsWith(".pla");
    }

    /**
     * A folder qualifies only when it can be listed, is not empty and dirHasAcceptedFiles reports
     * true for its path.
     */
    private boolean isAcceptedDir(File file) {
        return file.listFiles() != null && file.listFiles().length > 0 && cursorHandler.dirHasAcceptedFiles(file.getPath());
    }
}
