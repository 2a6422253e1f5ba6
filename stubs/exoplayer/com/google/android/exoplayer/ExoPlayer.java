// Plain stand-in for ExoPlayer 1.x's player API (not served by any registry), written from the
// project's calls. It decodes and plays nothing: it keeps the renderers it is prepared with and
// reports the states of preparing to its listeners.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player of track renderers. Listeners hear of each state on the thread that made the player.
 */
public class ExoPlayer
{
	public static final int STATE_IDLE = 1;
	public static final int STATE_PREPARING = 2;
	public static final int STATE_BUFFERING = 3;
	public static final int STATE_READY = 4;
	public static final int STATE_ENDED = 5;

	/** A duration or position that is not known, as the duration of a stream that is not decoded. */
	public static final long UNKNOWN_TIME = -1;

	/**
	 * Makes players.
	 */
	public static final class Factory
	{
		/**
		 * The renderer count and the buffer times are what a decoding player would need; the
		 * stand-in buffers nothing.
		 */
		public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs)
		{
			return new ExoPlayer();
		}
	}

	/**
	 * Hears of the player's state.
	 */
	public interface Listener
	{
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		void onPlayWhenReadyCommitted();

		void onPlayerError(ExoPlaybackException error);
	}

	private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private MediaCodecTrackRenderer[] renderers;
	private int playbackState = STATE_IDLE;
	private boolean playWhenReady;
	private long positionMs;

	/** Takes the next step of preparing, one step per pass of the looper, until ready. */
	private final Runnable advance = new Runnable() {
		@Override
		public void run()
		{
			setState(playbackState == STATE_PREPARING ? STATE_BUFFERING : STATE_READY);
			if (playbackState != STATE_READY) {
				handler.post(this);
			}
		}
	};

	private ExoPlayer()
	{
	}

	public void addListener(Listener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Takes the renderers to play and goes through preparing and buffering to ready.
	 */
	public void prepare(MediaCodecTrackRenderer... renderers)
	{
		this.renderers = renderers;
		handler.removeCallbacks(advance);
		setState(STATE_PREPARING);
		handler.post(advance);
	}

	/**
	 * The URL of the source the player was last prepared with, or null before the first prepare.
	 */
	public String getUrl()
	{
		return renderers == null ? null : renderers[0].getUrl();
	}

	/**
	 * Messages go to the decoders on the playback thread; the stand-in has neither, so a surface
	 * sent here is not drawn to.
	 */
	public void sendMessage(MediaCodecTrackRenderer target, int messageType, Object message)
	{
	}

	public void blockingSendMessage(MediaCodecTrackRenderer target, int messageType, Object message)
	{
	}

	public void setPlayWhenReady(boolean playWhenReady)
	{
		if (this.playWhenReady != playWhenReady) {
			this.playWhenReady = playWhenReady;
			setState(playbackState);
			handler.post(new Runnable() {
				@Override
				public void run()
				{
					for (Listener listener : listeners) {
						listener.onPlayWhenReadyCommitted();
					}
				}
			});
		}
	}

	public boolean getPlayWhenReady()
	{
		return playWhenReady;
	}

	public int getPlaybackState()
	{
		return playbackState;
	}

	public void seekTo(long positionMs)
	{
		this.positionMs = positionMs;
	}

	/** The position last sought to: nothing is played, so it does not move on. */
	public long getCurrentPosition()
	{
		return positionMs;
	}

	/** Unknown: the length of a stream is only learnt by reading it. */
	public long getDuration()
	{
		return UNKNOWN_TIME;
	}

	public void stop()
	{
		handler.removeCallbacks(advance);
		setState(STATE_IDLE);
	}

	/**
	 * Stops for good: nothing more is reported, not even what was waiting to be.
	 */
	public void release()
	{
		handler.removeCallbacksAndMessages(null);
		listeners.clear();
		playbackState = STATE_IDLE;
	}

	/** Sets the state now and reports it, with playWhenReady as it is now, on the player's thread. */
	private void setState(final int state)
	{
		playbackState = state;
		final boolean reportedPlayWhenReady = playWhenReady;
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				for (Listener listener : listeners) {
					listener.onPlayerStateChanged(reportedPlayWhenReady, state);
				}
			}
		});
	}
}
