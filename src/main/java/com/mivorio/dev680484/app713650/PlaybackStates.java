/*
 * Holds a package-visible enum naming four playback states: stopped, preparing, playing, paused.
 */
package com.mivorio.dev680484.app713650;

public final class PlaybackStates  {

	enum PlaybackState {Stopped, Preparing, Playing, Paused}

}
