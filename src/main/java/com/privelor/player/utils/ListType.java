package com.privelor.player.utils;

/**
 * Enum class describing the filter used in the cursor adapter
 */
public enum ListType {
    /**
     * filter for default list
     */
    LIBRARY,
    SINGLE,
    ARTIST,
    ALBUM,
    PLAYLIST,
    GENRE,
    DIRECTORY,
    LAST_PLAYED,
    /**
     * filter for everything not in this list
     */
    CUSTOM
}
