// Plain stand-in for ExoPlayer 1.x's VideoSurfaceView (not served by any registry), written from
// the project's calls: a plain SurfaceView, as the layouts place it. Nothing is decoded into it.
package com.google.android.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface that video is shown on.
 */
public class VideoSurfaceView extends SurfaceView
{
	public VideoSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
