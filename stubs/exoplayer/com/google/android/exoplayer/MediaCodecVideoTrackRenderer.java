// Plain stand-in for ExoPlayer 1.x's MediaCodecVideoTrackRenderer (not served by any registry),
// written from the project's calls. It holds the URL of its source and decodes nothing.
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.view.Surface;

/**
 * The video track of a source.
 */
public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer
{
	/** Message to ExoPlayer.sendMessage: the Surface to draw to, or null to let go of it. */
	public static final int MSG_SET_SURFACE = 1;

	/**
	 * Hears of the video's size, drawing and decoder troubles.
	 */
	public interface EventListener
	{
		void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);

		void onDrawnToSurface(Surface surface);

		void onDroppedFrames(int count, long elapsed);

		void onDecoderInitializationError(DecoderInitializationException e);

		void onCryptoError(MediaCodec.CryptoException e);
	}

	public MediaCodecVideoTrackRenderer(String url)
	{
		super(url);
	}
}
