/*
 * The three phases the game manager switches between.
 */
package me.zallafen.oneminutetolive;

public enum GameState {
    NO_GAME,
    NORMAL,
    DEATH_MATCH
}
