package com.privelor.player.swipemenulistview;

/**
 * The menu a SwipeMenuCreator builds for a swiped row.
 */
public class SwipeMenu {
}
