/*
 * String keys under which MxtPlayerView files each section row in its ordered map; each key names
 * one section shown for a player.
 */
package com.fenvonex.mxt.screen.information;

/**
 * Row keys of the MXT player information sections.
 */
public final class MxtPlayerInformation {
    public static final String REALM = "realm";
    public static final String PROGRESS = "cultivation_progress";
    public static final String SPIRIT_ROOTS = "spirit_roots";
    public static final String PHYSIQUES = "physiques";
    public static final String TECHNIQUES = "techniques";
    public static final String CURSES = "curses";
}
