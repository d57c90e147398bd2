package com.privelor.player.activities;

/**
 * The name the splash screen opens; it is the main screen.
 */
public class Home extends MainActivity {
}
