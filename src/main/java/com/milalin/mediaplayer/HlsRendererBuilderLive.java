package com.milalin.mediaplayer;

import java.net.MalformedURLException;
import java.net.URL;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.milalin.MediaPlayerLiveActivity3;

/**
 * Builds the video and audio renderers of a live channel's HLS stream for MediaPlayerLiveActivity3.
 */
public class HlsRendererBuilderLive implements MediaPlayerLiveActivity3.RendererBuilder
{
	private final String url;

	/**
	 * The user agent and content id are part of the player screen's call; the renderers only
	 * need the URL.
	 */
	public HlsRendererBuilderLive(MediaPlayerLiveActivity3 playerActivity, String userAgent, String url, String contentId)
	{
		this.url = url;
	}

	@Override
	public void buildRenderers(MediaPlayerLiveActivity3.RendererBuilderCallback callback)
	{
		try {
			// A missing path gives "null?us=...", which is no URL.
			new URL(url);
		} catch (MalformedURLException e) {
			callback.onRenderersError(e);
			return;
		}
		callback.onRenderers(new MediaCodecVideoTrackRenderer(url), new MediaCodecAudioTrackRenderer(url));
	}
}
