package com.milalin.mediaplayer;

import java.net.MalformedURLException;
import java.net.URL;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.milalin.MediaPlayerVODActivity3;

/**
 * Builds the video and audio renderers of a title's HLS stream for MediaPlayerVODActivity3.
 */
public class HlsRendererBuilderVOD implements MediaPlayerVODActivity3.RendererBuilder
{
	private final String url;

	/**
	 * The user agent and content id are part of the player screen's call; the renderers only
	 * need the URL.
	 */
	public HlsRendererBuilderVOD(MediaPlayerVODActivity3 playerActivity, String userAgent, String url, String contentId)
	{
		this.url = url;
	}

	@Override
	public void buildRenderers(MediaPlayerVODActivity3.RendererBuilderCallback callback)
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
