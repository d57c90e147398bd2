/*
 * Immutable value holder that pairs a ListType with an album id and album name; all three are set
 * once in the constructor and afterwards only read back through the getters.
 */
package com.privelor.player.models;

import com.privelor.player.utils.ListType;

public class ArtistSongOverview {

    private final ListType type;
    private final int albumId;
    private final String albumName;

    public ArtistSongOverview(ListType type, int albumId, String albumName) {
        this.type = type;
        this.albumId = albumId;
        this.albumName = albumName;
    }

    public ListType getType() {
        return type;
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }
}
