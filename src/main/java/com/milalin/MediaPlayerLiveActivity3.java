/*
 * Plays a live channel stream with ExoPlayer in a full-screen activity, with an on-screen
 * controller that hides itself and a side list for switching channels. onCreate sets up the window
 * and views, reads the starting channel from the intent extras and loads the channel list on a
 * background thread. onResume builds the authenticated stream URL and a renderer builder, then
 * creates the player and asks the builder for renderers. Playback starts only once the renderers
 * have arrived and the surface is valid, whichever comes second. Switching channels rebuilds the
 * URL and swaps the stream, and onPause releases the player along with any posted runnables.
 */
package com.milalin;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.VideoSurfaceView;
import com.milalin.adapter.LiveListChannelAdapter;
import com.milalin.be.ListChannelBE;
import com.milalin.manager.live.ListChannelManager;
import com.milalin.mediaplayer.DemoUtil;
import com.milalin.mediaplayer.HlsRendererBuilderLive;
import com.milalin.mediaplayer.MyBaseMediaPlayerActivity;
import com.milalin.utilities.MyApp;
import com.milalin.utilities.Utilities;

/**
 * The activity is its own listener for the surface, the player, the video renderer, the controller
 * buttons and the seek bar, so all callbacks work on the fields below without further wiring.
 */
public class MediaPlayerLiveActivity3 extends MyBaseMediaPlayerActivity implements SurfaceHolder.Callback,
        ExoPlayer.Listener, MediaCodecVideoTrackRenderer.EventListener,
        Animation.AnimationListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = "MediaPlayerVODActivity3";
    public static final String MEDIA_TYPE_KEY = "MEDIA_TYPE_KEY";
    public static final String MEDIA_ID_KEY = "MEDIA_ID_KEY";
    public static final String MEDIA_OBJECT_KEY = "MEDIA_OBJECT_KEY";

    private Handler mainHandler;
    private VideoSurfaceView surfaceView;
    private ExoPlayer player;
    private RendererBuilder builder;
    /**
     * Marks the renderer build in flight. onRenderers and onRenderersError act only when the
     * callback reporting back is this same object, so replacing or nulling it makes the results of
     * any earlier build be ignored.
     */
    private RendererBuilderCallback callback;
    /**
     * Stays null until renderers arrive. maybeStartPlayback and surfaceDestroyed treat null as "no
     * renderer to attach a surface to".
     */
    private MediaCodecVideoTrackRenderer videoRenderer;
    private Uri contentUri;
    private int contentType;
    private String contentId = "";
    private View shutterView;

    // for linear layout media controller

    private LinearLayout linearLayoutMediaController;
    private ImageButton btPlay;
    private ImageButton btNext;
    private ImageButton btPrevious;
    private ImageButton btFullScreen;
    private SeekBar mSeekBarProcess;
    private TextView mTextPlayed;
    private TextView mTextLength;
    /**
     * initPlayer sets this back to true, and while it is true maybeStartPlayback seeks to the
     * start and begins playing as soon as it can.
     */
    private boolean autoPlay = true;
    private int mediaID = 0;
    /**
     * Step in milliseconds for fastforwardMedia and rewindMedia. The first READY state with a
     * known duration replaces it with 5% of the duration: for example, 600000 ms gives 30000.
     */
    private int seekRange = 4000;
    private Animation animationHideMediaController;
    /**
     * Guards the one-time seek bar setup. It stays true while the duration is unknown (getDuration
     * returns 0), so every READY state tries the setup again.
     */
    private boolean isFirstTime = true;

    // Change for LIVE Data
    private ListView listViewListChannel;
    private ListChannelBE mListChannelBE;
    private ListChannelBE[] arrLstListChannel;
    /**
     * Position of the playing channel in arrLstListChannel. Next and previous step from it and
     * wrap around at both ends.
     */
    private int mediaIndex = 0;
    private FrameLayout frameLayoutList;
    private ProgressBar mProgressBarWait;
    private MyApp myApp;
    /**
     * These are static, so they are shared by every instance. getParamsAuthentication writes
     * PARAMS, and the callers read it straight afterwards when they build PATH, so that call has
     * to come first.
     */
    private static String PATH = "";
    private static String PARAMS = "";

    private Handler updateProcessHandler = new Handler();
    /**
     * Reposts itself every INTERVALUPDATEPROCESS, so once started it keeps running until doClean
     * or updateMediaProgress removes it.
     */
    private Runnable updateProcessRunnable = new Runnable() {

        @Override
        public void run() {
            // The null check keeps a tick that comes after releasePlayer from touching a released
            // player.
            if (mSeekBarProcess != null && player != null) {
                mSeekBarProcess.setProgress(getCurrentPosition());
            }
            updateProcessHandler.postDelayed(updateProcessRunnable, INTERVALUPDATEPROCESS);
        }
    };

    private Handler hideMediaControlHandler = new Handler();
    /**
     * showMediaControl posts this after USER_INTERACTION_TIMEOUT, and each new interaction removes
     * and reposts it.
     */
    private Runnable hideMediaControlRunnable = new Runnable() {

        @Override
        public void run() {
            hideMediaControl();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player_live3);

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        myApp = (MyApp) getApplicationContext();

        initUI();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadLiveData must run first: it sets builder, which initPlayer calls right away. It also
        // reads mListChannelBE, which is only set when the intent carried MEDIA_OBJECT_KEY.
        loadLiveData();
        initPlayer();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is released on every pause, and onResume creates a fresh one along with a
        // fresh builder.
        doClean();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // onPause has usually released the player already, so here this mostly clears the callback
        // and renderer and shows the shutter again.
        releasePlayer();
    }

    // OnClickListener methods

    @Override
    public void onClick(View v) {

        // The surface view also sends its clicks here. Its ID matches none of these branches, so a
        // tap on the video does nothing in this method; onUserInteraction still sees the touch.
        if (v.getId() == R.id.bt_play) {
            playPauseMedia();
        } else if (v.getId() == R.id.bt_next) {
            changeNextMedia();
        } else if (v.getId() == R.id.bt_previous) {
            changePreviousMedia();
        } else if (v.getId() == R.id.bt_fullscreen) {
            changeOrientation();
        }

    }

    @Override
    public void onUserInteraction() {
        // Any touch or key shows the controller and restarts the hide timer. The controller is
        // made visible here before showMediaControl runs, so that method skips its own block
        // (including the pause icon) and only restarts the timer.
        if (linearLayoutMediaController.getVisibility() == View.GONE) {
            linearLayoutMediaController.setVisibility(View.VISIBLE);
            btPlay.requestFocus();
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            showMediaControl();
        } else {
            showMediaControl();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by the update loop only refreshes the played-time text, while a drag by the
        // user also seeks the player. For example, a progress of 125000 ms is shown as 125
        // seconds.
        if (!fromUser) {
            mTextPlayed.setText(Utilities.durationInSecondsToString(progress / 1000));
        } else {
            player.seekTo(progress);
            mTextPlayed.setText(Utilities.durationInSecondsToString(progress / 1000));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // Public methods
    public Handler getMainHandler() {
        return mainHandler;
    }

    // Internal methods

    private void initUI() {

        // The hide animation is loaded and its listener set here, but the controller is hidden by
        // switching its visibility in hideMediaControl.
        animationHideMediaController = AnimationUtils.loadAnimation(this, R.anim.disapearing);
        animationHideMediaController.setAnimationListener(this);
        linearLayoutMediaController = (LinearLayout) findViewById(R.id.linearLayoutMediaController);
        linearLayoutMediaController.setVisibility(View.GONE);

        listViewListChannel = (ListView) findViewById(R.id.listView_live);
        frameLayoutList = (FrameLayout) findViewById(R.id.frameLayoutList);
        mProgressBarWait = (ProgressBar) findViewById(R.id.progressBar1);

        btPlay = (ImageButton) findViewById(R.id.bt_play);
        btPlay.setOnClickListener(this);
        btNext = (ImageButton) findViewById(R.id.bt_next);
        btNext.setOnClickListener(this);
        btPrevious = (ImageButton) findViewById(R.id.bt_previous);
        btPrevious.setOnClickListener(this);
        btFullScreen = (ImageButton) findViewById(R.id.bt_fullscreen);
        btFullScreen.setOnClickListener(this);

        mSeekBarProcess = (SeekBar) findViewById(R.id.seekBarProcess);
        mSeekBarProcess.setProgress(0);
        mSeekBarProcess.setOnSeekBarChangeListener(this);
        mTextPlayed = (TextView) findViewById(R.id.textViewPlayed);
        mTextLength = (TextView) findViewById(R.id.textViewLength);
        contentType = 3;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString(MEDIA_ID_KEY) != null && !extras.getString(MEDIA_ID_KEY).equals("")) {
                // Integer.parseInt throws NumberFormatException if the extra is not a decimal
                // number.
                mediaID = Integer.parseInt(extras.getString(MEDIA_ID_KEY));
            }
            if (extras.getSerializable(MEDIA_OBJECT_KEY) != null) {
                mListChannelBE = (ListChannelBE) extras.getSerializable(MEDIA_OBJECT_KEY);
            }

        }

        // Handler bound to the main thread, handed out through getMainHandler.
        mainHandler = new Handler(getMainLooper());

        shutterView = this.findViewById(R.id.shutter);
        surfaceView = (VideoSurfaceView) findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setClickable(true);
        surfaceView.setOnClickListener(this);

        DemoUtil.setDefaultCookieManager();

        // The list load has to start after the extras are read, because it matches channels
        // against mListChannelBE.id.
        loadListChannelList();

    }

    /**
     * Setting player to null lets the null checks elsewhere skip work once the player is gone. The
     * shutter covers the surface again until onDrawnToSurface hides it.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;

        }
        callback = null;
        videoRenderer = null;
        shutterView.setVisibility(View.VISIBLE);
    }

    private void initPlayer() {
        // In the ExoPlayer 1.x factory, the two numbers are the milliseconds to buffer before
        // playback starts (1000) and after a rebuffer (5000).
        player = ExoPlayer.Factory.newInstance(RENDERER_COUNT, 1000, 5000);
        // Listen for events.
        player.addListener(this);

        // A new callback object each time, so any build still running from before cannot prepare
        // this player.
        callback = new RendererBuilderCallback();
        builder.buildRenderers(callback);
        autoPlay = true;
    }

    public int getCurrentPosition() {
        // When the duration is unknown, the position is reported as 0 too, so the seek bar stays
        // at the start. The long is cast to int, which holds milliseconds up to about 24 days.
        return player.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : (int) player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : (int) player.getDuration();
    }

    public boolean isPlaying() {

        // Reports the requested play state, not whether frames are moving, so it is true while
        // buffering.
        return player.getPlayWhenReady();
    }

    /**
     * Stops the player but keeps the same instance. It drops the renderer so maybeStartPlayback
     * waits for the new one, then builds renderers for the new URI with a new callback.
     */
    private void changeMediaContent(String url) {
        contentUri = Uri.parse(url);
        player.stop();
        callback = null;
        videoRenderer = null;

        builder = getRendererBuilder();
        callback = new RendererBuilderCallback();
        builder.buildRenderers(callback);
    }

    private void loadLiveData() {
        // getParamsAuthentication has to run before the next line, since that line appends the
        // PARAMS it writes.
        getParamsAuthentication(mListChannelBE.id);
        PATH = getProfileUrl(mListChannelBE) + PARAMS;
        contentUri = Uri.parse(PATH);
        builder = getRendererBuilder();
        showMediaControl();


    }

    private void loadListChannelList() {
        try {
            // The channel list is fetched off the UI thread, and the adapter is attached through
            // runOnUiThread once the data is back.
            Thread background = new Thread(new Runnable() {
                public void run() {

                    ListChannelManager listChannelManager = new ListChannelManager(MediaPlayerLiveActivity3.this);
                    listChannelManager.getListChannel();
                    arrLstListChannel = listChannelManager.getData();
                    // Next and previous go on from the channel that plays, wherever it sits in the
                    // list.
                    for (int i = 0; arrLstListChannel != null && i < arrLstListChannel.length; i++) {
                        if (arrLstListChannel[i].id == mListChannelBE.id) {
                            mediaIndex = i;
                        }
                    }

                    listViewListChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // A tap makes the tapped row the playing channel. The spinner shown
                            // here is hidden again by maybeStartPlayback when the new stream
                            // starts.
                            mediaIndex = position;
                            LiveListChannelAdapter adapter = (LiveListChannelAdapter) parent.getAdapter();
                            adapter.setSelectedPosition(position);
                            mListChannelBE = adapter.getItem(position);
                            getParamsAuthentication(mListChannelBE.id);
                            PATH = getProfileUrl(mListChannelBE) + PARAMS;

                            try {
                                changeMediaContent(PATH);

                                mProgressBarWait.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                if (e != null && e.getMessage() != null) {
                                    Log.e(TAG, e.getMessage());
                                }
                            }
                        }
                    });

                    runOnUiThread(new Runnable() {
                        public void run() {

                            LiveListChannelAdapter adapter = new LiveListChannelAdapter(MediaPlayerLiveActivity3.this, arrLstListChannel);
                            adapter.setSelectedPosition(mediaIndex);
                            listViewListChannel.setAdapter(adapter);

                        }
                    });

                }
            });
            // Start thread
            background.start();
        } catch (Exception e) {
            //просто пропускаем
        }
    }


    private void playMedia() {
        try {

            // Play and pause take effect only in STATE_READY, so a tap during buffering or
            // preparation is ignored.
            if (player != null && player.getPlaybackState() == ExoPlayer.STATE_READY) {
                player.setPlayWhenReady(true);
                btPlay.setImageResource(R.drawable.img_btn_pause_pressed);

            }
        } catch (Exception e) {
            ; // khong xu ly
        }
    }

    private void pauseMedia() {
        try {
            if (player != null && player.getPlaybackState() == ExoPlayer.STATE_READY) {
                player.setPlayWhenReady(false);
                btPlay.setImageResource(R.drawable.img_btn_play_pressed);
            }
        } catch (Exception e) {
            ; // khong xu ly
        }
    }

    private void playPauseMedia() {
        try {
            if (player != null && player.getPlaybackState() == ExoPlayer.STATE_READY) {
                // Toggles the requested play state and sets the button icon to the action the next
                // tap will take.
                if (isPlaying()) {
                    player.setPlayWhenReady(false);
                    btPlay.setImageResource(R.drawable.img_btn_play_pressed);
                } else {
                    player.setPlayWhenReady(true);
                    btPlay.setImageResource(R.drawable.img_btn_pause_pressed);
                }
            }
        } catch (Exception e) {
            ; // khong xu ly
        }
    }

    private void fastforwardMedia() {
        try {
            // For example, position 10000 with a seekRange of 4000 gives 14000, which is sought
            // only if it does not pass the duration. With an unknown duration, getDuration returns
            // 0, so no forward seek past 0 happens.
            long seekToPosition = getCurrentPosition() + seekRange;
            if (seekToPosition <= getDuration()) {
                player.seekTo(seekToPosition);
            }
        } catch (Exception e) {
            ; // khong xu ly
        }

    }

    private void rewindMedia() {
        try {
            // For example, position 3000 minus 4000 gives -1000, so nothing is sought while the
            // position is within the first seekRange.
            long seekToPosition = getCurrentPosition() - seekRange;
            if (seekToPosition >= 0) {
                player.seekTo(seekToPosition);
            }
        } catch (Exception e) {
            ; // khong xu ly
        }

    }

    private void changeNextMedia() {

        try {
            // With 5 channels, index 4 wraps to 0. If the list has not loaded yet,
            // arrLstListChannel is null and the catch below takes the exception.
            if (mediaIndex < (arrLstListChannel.length - 1)) {
                mediaIndex++;
            } else {
                mediaIndex = 0;
            }

            mListChannelBE = arrLstListChannel[mediaIndex];
            getParamsAuthentication(mListChannelBE.id);
            PATH = getProfileUrl(mListChannelBE) + PARAMS;
            mProgressBarWait.setVisibility(View.VISIBLE);
            changeMediaContent(PATH);
        } catch (Exception e) {
            if (e != null && e.getMessage() != null) {
                Log.e(TAG, e.getMessage());
            }
        }

    }

    private void changePreviousMedia() {

        try {
            if (mediaIndex > 0) {
                mediaIndex--;
            } else {
                // Wraps from the first channel to the last: with 5 channels, index 0 becomes 4.
                mediaIndex = arrLstListChannel.length - 1;
            }

            mListChannelBE = arrLstListChannel[mediaIndex];
            getParamsAuthentication(mListChannelBE.id);
            PATH = getProfileUrl(mListChannelBE) + PARAMS;
            mProgressBarWait.setVisibility(View.VISIBLE);
            changeMediaContent(PATH);
        } catch (Exception e) {
            if (e != null && e.getMessage() != null) {
                Log.e(TAG, e.getMessage());
            }
        }

    }

    private void changeOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        // Orientation values other than portrait and landscape leave everything as it is.
        // Landscape hides the channel list so the video fills the screen.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                frameLayoutList.setVisibility(View.GONE);
                btFullScreen.setImageResource(R.drawable.btn_zoomout);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                frameLayoutList.setVisibility(View.VISIBLE);
                btFullScreen.setImageResource(R.drawable.btn_full_green);
                break;
        }
    }

    private String getProfileUrl(ListChannelBE channel) {

        // The URL is urliOS unless the app profile is PROFILE_LOWEST. Without MyApp it stays
        // urliOS.
        String url = channel.urliOS;

        if (myApp != null) {
            if (myApp.profileLIVEType == MyApp.PROFILE_LOWEST) {
                url = channel.urliOSLowest;
            } else {
                url = channel.urliOS;
            }
        }

        return url;
    }

    private void getParamsAuthentication(int channelID) {
        // Joins the user name, user id, androidID, the literal 1 and the channel id with dashes.
        // This is encrypted with the pin and iv from listPinBE, and the result plus the pin id
        // form the us query parameter.
        String params = myApp.userName + "-" + myApp.userID + "-" + myApp.androidID + "-" + 1 + "-" + channelID;
        params = Utilities.EncryptString(myApp.listPinBE.pin, myApp.listPinBE.iv, params);
        PARAMS = "?us=" + params + "-" + myApp.listPinBE.id;
    }

    private void updateMediaProgress() {
        Log.d(TAG, "updateMediaProgress");

        // A loop already running is removed first, so every start keeps one loop.
        updateProcessHandler.removeCallbacks(updateProcessRunnable);
        updateProcessHandler.postDelayed(updateProcessRunnable, INTERVALUPDATEPROCESS);
    }

    private void doClean() {
        // The pending hide and the progress loop are cancelled so they cannot run after the
        // activity is paused; the next start of playback posts the loop again.
        hideMediaControlHandler.removeCallbacks(hideMediaControlRunnable);
        updateProcessHandler.removeCallbacks(updateProcessRunnable);
        releasePlayer();
    }

    private RendererBuilder getRendererBuilder() {
        String userAgent = DemoUtil.getUserAgent(this);

        // Each call makes a new builder from the current contentUri, so callers set contentUri
        // first, as loadLiveData and changeMediaContent do.
        return new HlsRendererBuilderLive(this, userAgent, contentUri.toString(), contentId);

    }

    private void onRenderers(RendererBuilderCallback callback, MediaCodecVideoTrackRenderer videoRenderer,
                             MediaCodecAudioTrackRenderer audioRenderer) {
        // Only the build that was requested last is used. Results from a build that finishes after
        // a channel switch or a release, when this.callback has been replaced or nulled, are
        // dropped.
        if (this.callback == callback) {
            this.callback = null;
            this.videoRenderer = videoRenderer;
            player.prepare(videoRenderer, audioRenderer);
            maybeStartPlayback();
        }
    }

    private void maybeStartPlayback() {
        // This is called both from onRenderers and from surfaceCreated, so playback starts on
        // whichever of the two events arrives second.
        Surface surface = surfaceView.getHolder().getSurface();
        if (videoRenderer == null || surface == null || !surface.isValid()) {
            // We're not ready yet.
            return;
        }
        player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        if (autoPlay) {
            // Starts from position 0, hides the spinner and starts the progress loop.
            player.seekTo(0);
            player.setPlayWhenReady(true);
            mProgressBarWait.setVisibility(View.INVISIBLE);
            updateMediaProgress();
        }
    }

    private void hideMediaControl() {
        if (linearLayoutMediaController.getVisibility() == View.VISIBLE) {
            // Hiding the controller also hides the navigation bar again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            linearLayoutMediaController.setVisibility(View.GONE);
        }
    }

    private void showMediaControl() {
        if (linearLayoutMediaController.getVisibility() == View.GONE) {
            linearLayoutMediaController.setVisibility(View.VISIBLE);
            btPlay.requestFocus();
            btPlay.setImageResource(R.drawable.btn_pause);

        }
        hideMediaControlHandler.removeCallbacks(hideMediaControlRunnable);
        // The timer is restarted on every call, so the controller stays visible while the user
        // keeps interacting.
        hideMediaControlHandler.postDelayed(hideMediaControlRunnable, USER_INTERACTION_TIMEOUT);
    }

    private void onRenderersError(RendererBuilderCallback callback, Exception e) {
        // Uses the same identity check as onRenderers, so an error from a build that has been
        // replaced is not shown.
        if (this.callback == callback) {
            this.callback = null;

            onError(e);
        }
    }

    private void onError(Exception e) {
        // Shared by renderer build failures and player errors, so both log the exception and show
        // the same toast.
        Log.e(TAG, "Playback failed", e);
        Toast.makeText(this, R.string.toast_play_fail, Toast.LENGTH_SHORT).show();
    }

    // ExoPlayer.Listener implementation

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only STATE_READY is handled, and it is used once to size the seek bar and show the total
        // length in seconds.
        switch (playbackState) {

            case ExoPlayer.STATE_READY:
                if (player != null && isFirstTime) {
                    int maxLength = getDuration();
                    if (maxLength > 0) {
                        seekRange = (getDuration() * 5) / 100;
                        mSeekBarProcess.setMax(maxLength);
                        isFirstTime = false;
                        mTextLength.setText(Utilities.durationInSecondsToString(getDuration() / 1000));
                    }

                }
                break;

        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
        // Do nothing.
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        onError(e);
    }

    // MediaCodecVideoTrackRenderer.EventListener methods

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        // Do nothing.
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
        // The shutter covers the surface until the first frame is drawn, and releasePlayer shows
        // it again.
        shutterView.setVisibility(View.GONE);
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        Log.d(TAG, "Dropped frames: " + count);
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        // This is for informational purposes only. Do nothing.
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        // This is for informational purposes only. Do nothing.
    }

    // SurfaceHolder.Callback implementation

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        maybeStartPlayback();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (videoRenderer != null) {
            // The call blocks until the renderer has let go of the surface, so the renderer stops
            // using it before the surface is destroyed once this callback returns.
            player.blockingSendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, null);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // After a seek, this hides the spinner and resumes playback if it was paused, then sets
        // the button icon.
        mProgressBarWait.setVisibility(View.GONE);
        if (!isPlaying()) {
            player.setPlayWhenReady(true);
            btPlay.setImageResource(R.drawable.btn_play);
        }

    }

    /**
     * Implementations report back through the callback they are given, with either onRenderers or
     * onRenderersError.
     */
    public interface RendererBuilder {
        void buildRenderers(RendererBuilderCallback callback);
    }

    /**
     * Each instance serves as the token that onRenderers and onRenderersError compare with the
     * callback field, and each call is forwarded to the activity together with this instance.
     */
    public final class RendererBuilderCallback {
        public void onRenderers(MediaCodecVideoTrackRenderer videoRenderer,
                                MediaCodecAudioTrackRenderer audioRenderer) {
            MediaPlayerLiveActivity3.this.onRenderers(this, videoRenderer, audioRenderer);
        }

        public void onRenderersError(Exception e) {
            MediaPlayerLiveActivity3.this.onRenderersError(this, e);
        }
    }
}
