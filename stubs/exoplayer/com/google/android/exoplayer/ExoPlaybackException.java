// Plain stand-in for ExoPlayer 1.x's ExoPlaybackException (not served by any registry), written
// from the project's calls. The stand-in decodes nothing, so no playback fails with it.
package com.google.android.exoplayer;

/**
 * A failure of playback, reported to ExoPlayer.Listener.onPlayerError.
 */
public class ExoPlaybackException extends Exception
{
}
