/*
 * Callback interface whose implementations fill in the SwipeMenu they are given.
 */
package com.privelor.player.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
