// Plain stand-in for ExoPlayer 1.x's MediaCodecTrackRenderer (not served by any registry), written
// from the project's calls. It holds the URL of its source and decodes nothing.
package com.google.android.exoplayer;

/**
 * A renderer of one track of the source at a URL.
 */
public abstract class MediaCodecTrackRenderer
{
	/**
	 * A decoder that could not be set up.
	 */
	public static class DecoderInitializationException extends Exception
	{
	}

	private final String url;

	protected MediaCodecTrackRenderer(String url)
	{
		this.url = url;
	}

	/** The URL of the source this renderer plays. */
	public String getUrl()
	{
		return url;
	}
}
