// Plain stand-in for ExoPlayer 1.x's MediaCodecAudioTrackRenderer (not served by any registry),
// written from the project's calls. It holds the URL of its source and decodes nothing.
package com.google.android.exoplayer;

/**
 * The audio track of a source.
 */
public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer
{
	public MediaCodecAudioTrackRenderer(String url)
	{
		super(url);
	}
}
