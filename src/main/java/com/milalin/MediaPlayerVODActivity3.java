/*
 * Plays one video-on-demand item over HLS with ExoPlayer, beside a pager of related fragments and
 * a list of sibling items that the user can step through. onCreate reads the item from the intent
 * extras, loads the section list and binds the views. onResume builds the authenticated stream URL
 * and a renderer builder, then creates the player and asks the builder for renderers. Renderers
 * come back through RendererBuilderCallback and are accepted only from the callback currently
 * awaited. Playback starts once both a video renderer and a valid surface exist. Next, previous
 * and section selection fetch the new item's paths, rebuild the URL and restart rendering through
 * changeMediaContent, while onPause releases the player and stops the progress and auto-hide
 * loops.
 */
package com.milalin;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.milalin.adapter.TabsPagerAdapter;
import com.milalin.be.VODBE;
import com.milalin.fragment.SectionFragment;
import com.milalin.manager.vod.VODVideoManager;
import com.milalin.mediaplayer.DemoUtil;
import com.milalin.mediaplayer.HlsRendererBuilderVOD;
import com.milalin.mediaplayer.MyBaseMediaPlayerActivity;
import com.milalin.utilities.MyApp;
import com.milalin.utilities.Utilities;

/**
 * The activity is itself the listener for surface, player, video renderer, animation, click, seek
 * bar and section events, so all of these callbacks read and write the same fields below.
 */
public class MediaPlayerVODActivity3 extends MyBaseMediaPlayerActivity implements SurfaceHolder.Callback, ExoPlayer.Listener,
        MediaCodecVideoTrackRenderer.EventListener, Animation.AnimationListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnSeekCompleteListener,SectionFragment.OnSectionSelectedListener {

    private static final String TAG = "MediaPlayerVODActivity3";
    public static final String MEDIA_TYPE_KEY = "MEDIA_TYPE_KEY";
    /**
     * Extra key under which a serialized VODBE is read from the launching intent and also handed
     * to the pager adapter.
     */
    public static final String MEDIA_OBJECT_KEY = "MEDIA_OBJECT_KEY";
    private MyApp myApp;
    private Animation animationHideMediaController;
    private VideoSurfaceView surfaceView;
    private View shutterView;
    private TextView mTextPlayed;
    private TextView mTextLength;
    private int contentType;
    private Uri contentUri;
    private String contentId = "";
    private RendererBuilder builder;
    private ExoPlayer player;
    /**
     * Callback of the renderer build now awaited; onRenderers and onRenderersError drop results
     * from any other instance, and clearing it cancels acceptance of a pending build.
     */
    private RendererBuilderCallback callback;
    /**
     * Set only when renderers arrive; maybeStartPlayback and surfaceDestroyed do nothing with the
     * surface while it is null.
     */
    private MediaCodecVideoTrackRenderer videoRenderer;
    private Handler mainHandler;
    private boolean isFirstTime = true;
    private ProgressBar mProgressBarWait;
    private ImageButton btPlay;
    private ImageButton btNext;
    private ImageButton btPrevious;
    private ImageButton btFullScreen;
    private LinearLayout linearLayoutMediaController;
    private FrameLayout frameLayoutList;
    private SeekBar mSeekBarProcess;
    /**
     * Item being played; stays an empty VODBE when the intent carries no object.
     */
    private VODBE mVODBE = new VODBE();
    /**
     * Static, so the value is shared by every instance of the activity; PARAMS must be recomputed
     * before PATH is assembled from it.
     */
    private static String PATH = "";
    private static String PARAMS = "";
    /**
     * Skip step in milliseconds for fast forward and rewind; 4000 until the duration is known,
     * then 5% of it.
     */
    private int seekRange = 4000;
    private boolean autoPlay = true;
    /**
     * Position of mVODBE in arrLstListSection; stays 0 when the item is not found in the list.
     */
    private int mediaIndex = 0;

    private ViewPager viewPager;
    /**
     * Sibling items of the current section; stays null if loading the list throws.
     */
    private VODBE[] arrLstListSection;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The framework requires window features to be requested before any content is set, so
        // this precedes super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player_vod3);

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The navigation bar is hidden here; onUserInteraction shows it again and hideMediaControl
        // hides it once more.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getSerializable(MEDIA_OBJECT_KEY) != null) {
                mVODBE = (VODBE) bundle.getSerializable(MEDIA_OBJECT_KEY);
            }
        }

        // The pager gets its own bundle carrying the same item so its fragments see what is being
        // played.
        Bundle myBundle = new Bundle();
        myBundle.putSerializable(MEDIA_OBJECT_KEY, mVODBE);
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), myBundle));


        this.myApp = (MyApp) getApplicationContext();
        // Runs after the extras are read because the query depends on mVODBE's ID and ParentID.
        this.loadListSection();

        // onResume runs after this and relies on the controller layout, buttons and surface view
        // bound here.
        this.initUI();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadVODData must run first because it sets builder, which initPlayer uses right away.
        this.loadVODData();
        this.initPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is released on every pause, so onResume always creates a fresh one.
        this.doClean();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After onPause the player is already null, so this call only resets the callback,
        // renderer and shutter.
        this.releasePlayer();
    }

    @Override
    public void onClick(View v) {
        // The surface view also routes clicks here, but its id matches no branch, so taps on the
        // video do nothing in this method.
        if (v.getId() == R.id.bt_play) {
            this.playPauseMedia();
        } else if (v.getId() == R.id.bt_next) {
            this.changeNextMedia();
        } else if (v.getId() == R.id.bt_previous) {
            this.changePreviousMedia();
        } else if (v.getId() == R.id.bt_fullscreen) {
            this.changeOrientation();
        }
    }

    @Override
    public void onUserInteraction() {
        // The first interaction after the controls hid brings back the controls and system bars;
        // every interaction restarts the auto-hide timer.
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
    public void OnSectionSelectedListener(int position) {

        // The position from the fragment is used directly as an index; a null list or an index out
        // of range throws here and is only logged, so the current playback keeps going.
        try {
            VODBE vodTemp;
            mediaIndex = position;
            mVODBE = arrLstListSection[mediaIndex];


            getParamsAuthentication(mVODBE.ID);

            // mVODBE refers to the list element itself, so the fetched paths are written into the
            // array entry and kept for later visits.
            vodTemp = loadUrlMediaContent(mVODBE.ID);
            mVODBE.PathIOS = vodTemp.PathIOS;
            mVODBE.PathIOSHigh = vodTemp.PathIOSHigh;
            mVODBE.PathIOSMedium = vodTemp.PathIOSMedium;
            mVODBE.PathIOSLow = vodTemp.PathIOSLow;
            mVODBE.PathIOSLowest = vodTemp.PathIOSLowest;

            // The encrypted authentication query string is appended to the path chosen for the
            // current profile.
            PATH = getProfileUrl(mVODBE) + PARAMS;

            changeMediaContent(PATH);

        } catch (Exception ex){
            if (ex != null && ex.getMessage() != null){
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is in milliseconds because the seek bar max is set to the duration; for example
        // 95000 shows 95 seconds, and only drags made by the user seek the player.
        if (!fromUser) {
            mTextPlayed.setText(Utilities.durationInSecondsToString(progress / 1000));
        } else {
            player.seekTo(progress);
            mTextPlayed.setText(Utilities.durationInSecondsToString(progress / 1000));
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Hides the wait indicator and resumes playback if the player was paused when the seek
        // finished.
        mProgressBarWait.setVisibility(View.GONE);
        if (!isPlaying()) {
            player.setPlayWhenReady(true);
            btPlay.setImageResource(R.drawable.btn_play);
        }

        if (autoPlay) {
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Null until initUI has created the handler on the main looper.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }

    private void initUI() {

        animationHideMediaController = AnimationUtils.loadAnimation(MediaPlayerVODActivity3.this, R.anim.disapearing);
        animationHideMediaController.setAnimationListener(this);

        linearLayoutMediaController = (LinearLayout) findViewById(R.id.linearLayoutMediaController);
        // Controls start hidden so the first showMediaControl call, made from loadVODData, shows
        // them and starts the hide timer.
        linearLayoutMediaController.setVisibility(View.GONE);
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
        // The same extra is read again, so mVODBE here matches what onCreate already loaded.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getSerializable(MEDIA_OBJECT_KEY) != null) {
                mVODBE = (VODBE) bundle.getSerializable(MEDIA_OBJECT_KEY);
            }
        }

        Bundle myBundle = new Bundle();
        myBundle.putSerializable(MEDIA_OBJECT_KEY, mVODBE);

        mainHandler = new Handler(getMainLooper());

        shutterView = findViewById(R.id.shutter);

        surfaceView = (VideoSurfaceView) findViewById(R.id.surface_view);
        // Surface callbacks drive maybeStartPlayback when the surface appears and surface
        // detachment when it goes away.
        surfaceView.getHolder().addCallback(this);

        surfaceView.setClickable(true);
        surfaceView.setOnClickListener(this);

        DemoUtil.setDefaultCookieManager();
    }

    //Internal methods
    private void releasePlayer() {
        // Clearing callback below makes any renderer build still pending be ignored when its
        // result arrives.
        if (player != null) {
            player.release();
            player = null;
        }

        callback = null;
        videoRenderer = null;
        // The shutter covers the surface until onDrawnToSurface reports the next drawn frame.
        shutterView.setVisibility(View.VISIBLE);
    }

    private void initPlayer() {

        // In this ExoPlayer factory, the two numbers are the minimum buffer before playback starts
        // and before it resumes after a rebuffer, both in milliseconds.
        player = ExoPlayer.Factory.newInstance(RENDERER_COUNT, 1000, 5000);
        player.addListener(this);
        callback = new RendererBuilderCallback();
        // Results come back through the callback's onRenderers or onRenderersError.
        builder.buildRenderers(callback);

        autoPlay = true;

    }

    /**
     * Reports 0 whenever the duration is unknown, even if a position exists; the millisecond long
     * is cast to int.
     */
    public int getCurrentPosition() {
        return player.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : (int) player
                .getCurrentPosition();
    }


    public int getDuration() {
        return player.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : (int) player
                .getDuration();
    }

    /**
     * Reports the intent to play, which stays true while the player is buffering.
     */
    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }


    /**
     * Reuses the existing player: it is stopped and fed new renderers instead of being recreated.
     */
    private void changeMediaContent(String mediaPath) {
        contentUri = Uri.parse(mediaPath);

        player.stop();
        // The new content's length sets the seek bar, skip step and length label again.
        isFirstTime = true;
        callback = null;
        videoRenderer = null;
        // contentUri must be set before this call because getRendererBuilder reads it.
        builder = getRendererBuilder();
        // A new callback instance makes results from any earlier build fail the identity check in
        // onRenderers.
        callback = new RendererBuilderCallback();
        builder.buildRenderers(callback);
    }

    /**
     * Uses the path fields that came with the item from the intent; unlike navigation, no fresh
     * path lookup is made.
     */
    private void loadVODData() {
        this.getParamsAuthentication(mVODBE.ID);
        PATH = getProfileUrl(mVODBE) + PARAMS;
        this.contentUri = Uri.parse(PATH);
        this.builder = getRendererBuilder();
        this.showMediaControl();
    }

    // Load danh sách section
    private void loadListSection() {
        try {
            VODVideoManager vodVideoManager = new VODVideoManager(this);
            // A ParentID of 0 means the item is queried as the section parent itself; otherwise
            // its parent's section is loaded.
            if (mVODBE.ParentID == 0) {
                vodVideoManager.USP_VOD_GetListSection(mVODBE.ID);
                arrLstListSection = vodVideoManager.getData();
            } else {
                vodVideoManager.USP_VOD_GetListSection(mVODBE.ParentID);
                arrLstListSection = vodVideoManager.getData();
            }
            // An empty list skips the search and mediaIndex keeps its value; a null result throws
            // and is only logged.
            if (arrLstListSection.length > 0) {
                for (int index = 0; index < arrLstListSection.length; index++) {
                    if (arrLstListSection[index].ID == mVODBE.ID) {
                        this.mediaIndex = index;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            if (ex != null && ex.getMessage() != null) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    private void playMedia() {
        try {
            // Acts only in the READY state; in any other state the call does nothing.
            if (player != null && player.getPlaybackState() == ExoPlayer.STATE_READY) {
                player.setPlayWhenReady(true);
                btPlay.setImageResource(R.drawable.img_btn_pause_pressed);
            }
        } catch (Exception ex) {
        }
    }

    private void pauseMedia() {
        try {
            if (player != null && player.getPlaybackState() == ExoPlayer.STATE_READY) {
                player.setPlayWhenReady(false);
                btPlay.setImageResource(R.drawable.img_btn_play_pressed);
            }

        } catch (Exception ex) {
        }
    }

    private void playPauseMedia() {
        try {
            // Toggles only when READY; the button shows pause while playing and play while paused.
            if (player != null && player.getPlaybackState() == ExoPlayer.STATE_READY) {

                if (isPlaying()) {
                    player.setPlayWhenReady(false);
                    btPlay.setImageResource(R.drawable.img_btn_play_pressed);
                } else {
                    player.setPlayWhenReady(true);
                    btPlay.setImageResource(R.drawable.img_btn_pause_pressed);
                }
            }

        } catch (Exception ex) {
        }
    }

    private void fastforwardMedia() {
        try {
            // Forward skip happens only if it stays within the duration, e.g. position 58000, step
            // 3000, duration 60000 gives 61000, so no seek; with an unknown duration getDuration
            // is 0 and nothing moves.
            long pos = (getCurrentPosition() + seekRange);
            if (pos <= getDuration()) {
                player.seekTo(pos);
            }
        } catch (Exception ex) {

        }
    }

    private void rewindMedia() {

        try {
            // No clamping to 0: position 2000 with step 4000 gives -2000, so the seek is skipped
            // entirely.
            long pos = (getCurrentPosition() - seekRange);
            if (pos >= 0) {
                player.seekTo(pos);
            }
        } catch (Exception ex) {

        }

    }

    private void changeNextMedia() {
        try {
            VODBE vodTemp;
            // Stops at the last entry; a null list throws here and is caught below.
            if (this.mediaIndex < arrLstListSection.length - 1) {
                mediaIndex++;
                mVODBE = arrLstListSection[mediaIndex];

                vodTemp = this.loadUrlMediaContent(mVODBE.ID);
                mVODBE.PathIOS = vodTemp.PathIOS;
                mVODBE.PathIOSHigh = vodTemp.PathIOSHigh;
                mVODBE.PathIOSMedium = vodTemp.PathIOSMedium;
                mVODBE.PathIOSLow = vodTemp.PathIOSLow;
                mVODBE.PathIOSLowest = vodTemp.PathIOSLowest;

                getParamsAuthentication(mVODBE.ID);
                PATH = getProfileUrl(mVODBE) + PARAMS;

                // The wait indicator stays until maybeStartPlayback starts the new content.
                mProgressBarWait.setVisibility(View.VISIBLE);

                changeMediaContent(PATH);

            }
        } catch (Exception ex) {
            if (ex != null && ex.getMessage() != null) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    private void changePreviousMedia() {
        try {
            VODBE vodTemp;
            // Stops at the first entry, so index 0 makes the button do nothing.
            if (this.mediaIndex > 0) {
                mediaIndex--;
                mVODBE = arrLstListSection[mediaIndex];


                vodTemp = loadUrlMediaContent(mVODBE.ID);
                mVODBE.PathIOS = vodTemp.PathIOS;
                mVODBE.PathIOSHigh = vodTemp.PathIOSHigh;
                mVODBE.PathIOSMedium = vodTemp.PathIOSMedium;
                mVODBE.PathIOSLow = vodTemp.PathIOSLow;
                mVODBE.PathIOSLowest = vodTemp.PathIOSLowest;

                getParamsAuthentication(mVODBE.ID);
                PATH = getProfileUrl(mVODBE) + PARAMS;

                mProgressBarWait.setVisibility(View.VISIBLE);
                changeMediaContent(PATH);
            }
        } catch (Exception ex) {
            if (ex != null && ex.getMessage() != null) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    private void changeOrientation() {

        // Only portrait and landscape are handled; any other reported orientation leaves
        // everything unchanged.
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            //xoay ngang
            case Configuration.ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                frameLayoutList.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                btFullScreen.setImageResource(R.drawable.btn_zoomout);
                break;

            //xoay dọc
            case Configuration.ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                frameLayoutList.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                btFullScreen.setImageResource(R.drawable.btn_full_green);
                break;
        }

    }

    /**
     * Defaults to PathIOS; PathIOSLowest is used only when the app profile equals PROFILE_LOWEST,
     * and the other path fields are never chosen here.
     */
    private String getProfileUrl(VODBE vodBe) {
        String url = vodBe.PathIOS;

        if (myApp != null) {

            if (myApp.profileVODType == MyApp.PROFILE_LOWEST) {
                url = vodBe.PathIOSLowest;
            } else {
                url = vodBe.PathIOS;
            }
        }
        return url;
    }

    // Get các tham số để chứng thực
    private void getParamsAuthentication(int VODID) {

        // A dash-joined string of user name, user id, Android id, the literal 2 and the VOD id is
        // encrypted with the pin and iv from listPinBE. This reads myApp, so it must run after
        // onCreate sets it.
        String chuoi = myApp.userName + "-" + myApp.userID + "-" + myApp.androidID + "-2-" + VODID;
        chuoi = Utilities.EncryptString(myApp.listPinBE.pin, myApp.listPinBE.iv, chuoi);
        // The result is stored in the static PARAMS for the caller to append to PATH.
        PARAMS = "?us=" + chuoi + "-" + myApp.listPinBE.id;
    }

    /**
     * Starts the periodic seek-bar refresh after one INTERVALUPDATEPROCESS delay.
     */
    private void updateMediaProgress() {
        Log.d(TAG, "updateMediaProgress");

        // A loop already running is removed first, so every start keeps one loop.
        updateProcessHandler.removeCallbacks(updateProcessRunnable);
        updateProcessHandler.postDelayed(updateProcessRunnable, INTERVALUPDATEPROCESS);

    }

    private void doClean() {

        // Removing the hide timer keeps hideMediaControl from firing while the activity is paused.
        this.hideMediaControlHandler.removeCallbacks(hideMediaControlRunnable);
        // The next start of playback posts the progress loop again.
        this.updateProcessHandler.removeCallbacks(updateProcessRunnable);
        this.releasePlayer();
    }


    /**
     * A new builder is made for each content, always from the current contentUri.
     */
    private RendererBuilder getRendererBuilder() {
        String userAgent = DemoUtil.getUserAgent(this);
        return new HlsRendererBuilderVOD(this, userAgent, contentUri.toString(), contentId);

    }

    private void onRenderers(RendererBuilderCallback callback, MediaCodecVideoTrackRenderer videoRenderer,
                             MediaCodecAudioTrackRenderer audioRenderer) {
        // Results from a build superseded by changeMediaContent or releasePlayer are dropped, and
        // clearing the field drops any later delivery from the same build too.
        if (this.callback != callback) {
            return;
        }
        this.callback = null;
        this.videoRenderer = videoRenderer;
        player.prepare(videoRenderer, audioRenderer);
        maybeStartPlayback();

    }

    /**
     * Called both when renderers arrive and when the surface is created, so whichever of the two
     * happens last starts playback.
     */
    private void maybeStartPlayback() {
        Surface surface = surfaceView.getHolder().getSurface();
        if (videoRenderer == null || surface == null || !surface.isValid()) {
            // We're not ready yet.
            return;
        }

        player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);

        // initPlayer sets autoPlay to true, so each new content starts from position 0 and plays
        // at once.
        if (autoPlay) {
            player.seekTo(0);
            player.setPlayWhenReady(true);
            mProgressBarWait.setVisibility(View.INVISIBLE);
            this.updateMediaProgress();
        }
    }

    private Runnable updateProcessRunnable = new Runnable() {

        @Override
        public void run() {

            // Reschedules itself every interval without condition, so the loop runs until doClean
            // removes it; while player is null it only waits.
            if (mSeekBarProcess != null && player != null) {
                mSeekBarProcess.setProgress(getCurrentPosition());
            }
            updateProcessHandler.postDelayed(this, INTERVALUPDATEPROCESS);

        }
    };

    private void hideMediaControl() {
        // Already hidden controls are left as they are.
        if (linearLayoutMediaController.getVisibility() == View.VISIBLE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            linearLayoutMediaController.setVisibility(View.GONE);

        }
    }

    private void showMediaControl() {

        // Showing the controls also sets the pause icon on the play button.
        if (linearLayoutMediaController.getVisibility() == View.GONE) {
            linearLayoutMediaController.setVisibility(View.VISIBLE);
            btPlay.requestFocus();
            btPlay.setImageResource(R.drawable.btn_pause);
        }

        // Each call postpones the hide by the full USER_INTERACTION_TIMEOUT.
        hideMediaControlHandler.removeCallbacks(hideMediaControlRunnable);
        hideMediaControlHandler.postDelayed(hideMediaControlRunnable, USER_INTERACTION_TIMEOUT);
    }

    /**
     * A Handler created without a looper binds to the thread building the activity, which on
     * Android is the main thread, so both runnables touch views safely.
     */
    private Handler updateProcessHandler = new Handler();
    private Handler hideMediaControlHandler = new Handler();

    private Runnable hideMediaControlRunnable = new Runnable() {

        @Override
        public void run() {
            hideMediaControl();

        }
    };


    private void onRenderersError(RendererBuilderCallback callback, Exception e) {
        // The same identity check as onRenderers ignores errors from superseded builds.
        if (this.callback != callback) {
            return;
        }
        this.callback = null;
        onError(e);
    }

    /**
     * Only logs and shows a toast; the player is neither released nor retried.
     */
    private void onError(Exception e) {
        Log.e(TAG, "Playback failed", e);

        Toast.makeText(this, R.string.toast_play_fail, Toast.LENGTH_SHORT).show();
    }

    // ExoPlayer.Listener implementation
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // On ENDED the next item is loaded; changeNextMedia itself stops at the last entry, so the
        // end of the last item leaves playback stopped.
        if (playbackState == ExoPlayer.STATE_ENDED && arrLstListSection != null && mediaIndex < arrLstListSection.length) {
            this.changeNextMedia();
        }
        switch (playbackState) {
            case ExoPlayer.STATE_READY:

                // Setup runs once per content, and only when the duration is known. If the duration
                // is still 0, isFirstTime stays true and this retries on the next READY.
                if (player != null && isFirstTime) {
                    int duration = getDuration();
                    if (duration > 0) {
                        // Example: a duration of 600000 ms gives a 30000 ms skip step and a
                        // 600-second length label.
                        seekRange = getDuration() * 5 / 100;
                        mSeekBarProcess.setMax(duration);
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
        // Every playback exception leads to the same log entry and toast.
        onError(e);
    }

    // MediaCodecVideoTrackRenderer.EventListener implementation
    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        // Do nothing.
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
        // The first drawn frame reveals the video; releasePlayer shows the shutter again.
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
        // Covers the case where renderers arrived before the surface existed.
        maybeStartPlayback();

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Do nothing.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        if (videoRenderer != null) {
            // The blocking send waits until the playback thread has dropped the surface, so the
            // renderer never draws to a surface being destroyed.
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

    /**
     * getRendererBuilder supplies the HlsRendererBuilderVOD implementation, which reports back
     * through the given callback.
     */
    public interface RendererBuilder {
        void buildRenderers(RendererBuilderCallback callback);
    }

    public VODBE loadUrlMediaContent(int vodID) {
        VODBE beTemp = new VODBE();
        try {
            VODVideoManager vodManager = new VODVideoManager(this);
            // Any failure returns an empty VODBE, whose path fields callers still copy onto the
            // item.
            beTemp = vodManager.USP_VOD_GetUrlByVODID(vodID);
        } catch (Exception ex) {

        }
        return beTemp;
    }


    /**
     * A callback to be notified when the sources are ready.
     */
    public final class RendererBuilderCallback {
        /**
         * Each method passes this instance along so the activity can tell whether the result
         * belongs to the build it is waiting for.
         */
        public void onRenderers(MediaCodecVideoTrackRenderer videoTrackRenderer,
                                MediaCodecAudioTrackRenderer audioTrackRenderer) {
            MediaPlayerVODActivity3.this.onRenderers(this, videoTrackRenderer, audioTrackRenderer);
        }


        public void onRenderersError(Exception e) {
            MediaPlayerVODActivity3.this.onRenderersError(this, e);
        }
    }

}
