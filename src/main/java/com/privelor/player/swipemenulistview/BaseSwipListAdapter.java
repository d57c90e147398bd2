/*
 * Adapter base that lets every row swipe by default; subclasses override getSwipEnableByPosition
 * to turn swiping off per position.
 */
package com.privelor.player.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
