/*
 * Plays one video-on-demand item from a section list in an Android activity, with a custom control
 * bar, next and previous navigation, ad URL loading and begin and end playback records. onCreate
 * reads the VODBE from the intent extras, loads the streaming server prefix, ad settings and
 * section list, then wires the views. The player itself is built only after the surface exists:
 * surfaceCreated posts initMediaplayer 100 ms later. Each stream URL is STREAMER_URL plus the
 * item's profile path plus the encrypted query string from getParamsAuthentication, so mediaIndex,
 * mVODBE, PARAMS and PATH are updated together before the player is reset and prepared. onPrepared
 * starts playback, the once-a-second seek bar loop and the controller hide timer, while onPause,
 * onStop and onDestroy release the player and clear timers and flags.
 */
package com.milalin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.milalin.adapter.TabsPagerAdapter;
import com.milalin.be.VODBE;
import com.milalin.fragment.SectionFragment;
import com.milalin.manager.system.CDRManager;
import com.milalin.manager.system.ServerStreamingUrl_MobileManager;
import com.milalin.manager.vod.VODVideoSearchListSectionManager;
import com.milalin.task.others.MobileAdTask;
import com.milalin.utilities.MyApp;
import com.milalin.utilities.Utilities;

import java.io.IOException;

public class MediaPlayerVODActivity extends FragmentActivity implements
		OnSeekBarChangeListener, OnSeekCompleteListener,
		OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener,
		OnClickListener, OnVideoSizeChangedListener, OnErrorListener,
		SurfaceHolder.Callback, AnimationListener,
		SectionFragment.OnSectionSelectedListener {

	/**
	 * Values for loadAdMode: in auto mode a MobileAdTask fetches the ad URL, in manual mode the
	 * URL is read from the intent extras.
	 */
	public static final int AUTO_LOAD_URL_AD_MODE = 0;
	public static final int MANUAL_LOAD_URL_AD_MODE = 1;

	/**
	 * Values for loadAdType, parsed from the LOAD_AD_TYPE_KEY extra; any number other than 0 or 1
	 * becomes NONE_AD_TYPE, which loads no ad.
	 */
	public static final int NONE_AD_TYPE = -1;
	public static final int IMAGE_AD_TYPE = 0;
	public static final int VIDEO_AD_TYPE = 1;

	/**
	 * Intent extra keys. MEDIA_OBJECT_KEY holds a serialized VODBE and is reused for the pager
	 * bundle; the ad mode and type extras are read as strings and parsed with Integer.parseInt.
	 */
	public static final String MEDIA_OBJECT_KEY = "MEDIA_OBJECT_KEY";
	public static final String MEDIA_PARENT_ID_KEY = "MEDIA_PARENT_ID_KEY";
	public static final String MEDIA_ID_KEY = "MEDIA_ID_KEY";
	public static final String MEDIA_TYPE_KEY = "MEDIA_TYPE_KEY";
	public static final String LOAD_AD_TYPE_KEY = "LOAD_AD_TYPE_KEY";
	public static final String LOAD_AD_MODE_KEY = "LOAD_AD_MODE_KEY";

	/**
	 * Extras holding ready-made ad URLs; they are read only in manual ad mode and kept only when
	 * non-empty.
	 */
	public static final String URL_VIDEO_KEY = "URL_VIDEO_KEY";
	public static final String URL_VIDEO_AD_KEY = "URL_VIDEO_AD_KEY";
	public static final String URL_IMAGE_AD_KEY = "URL_IMAGE_AD_KEY";

	public int loadAdMode = AUTO_LOAD_URL_AD_MODE;
	public int loadAdType = NONE_AD_TYPE;
	/**
	 * Both ad URLs stay empty until a MobileAdTask finishes or a manual extra supplies them.
	 */
	public String urlVideoAd = "";
	public String urlImageAd = "";
	/**
	 * The item now playing. Next, previous, a section tap and onCompletion replace it with
	 * arrLstListSection[mediaIndex], and its ID goes into the stream query string and into the
	 * begin and end records.
	 */
	private VODBE mVODBE;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mHolder;

	private ImageButton mButton_Play;
	private ImageButton mButton_Next;
	private ImageButton mButton_Previous;
	private ImageButton mButton_FullScreen;
	private ProgressBar mProgressBarWait;
	private SeekBar mSeekBarProcess;
	private TextView mTextPlayed;
	private TextView mTextLength;
	private TextView mSpeedLabel;
	private TextView mVideoNameLabel;
	/**
	 * Replaced in initMediaplayer and set to null by releaseMediaPlayer, so after onPause, onStop
	 * or onDestroy it stays null until initMediaplayer runs again.
	 */
	private MediaPlayer mMediaPlayer;

	private CDRManager cdrManager;
	/**
	 * Section list filled once by loadListSection; mediaIndex points into it.
	 */
	private VODBE[] arrLstListSection;
	/**
	 * Static, so these values are shared by every instance of this activity. STREAMER_URL is the
	 * server prefix, PARAMS the encrypted query string, and PATH the full URL built from both plus
	 * the profile path.
	 */
	private static String STREAMER_URL = "";
	private static String PATH = "";
	private static String PARAMS = "";
	/**
	 * Delay in ms between the repeated seeks that forwardRunnable and backwardRunnable repost.
	 */
	private static int INTERVALREPEAT = 2500;
	/**
	 * Position of mVODBE in arrLstListSection; it stays 0 when the current ID is not found in the
	 * list.
	 */
	private int mediaIndex = 0;
	/**
	 * While isChangeProfile is true, onPrepared skips the begin record and onVideoSizeChanged
	 * seeks to lastPositionChangeProfile once both ready flags are set, then clears both fields.
	 */
	private boolean isChangeProfile = false;
	private int lastPositionChangeProfile = 0;

	private String TAG_DEBUG = "SCTVOnline";
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Both flags must be true before onVideoSizeChanged resizes the surface and applies a pending
	 * profile seek; doCleanUp resets them for the next player.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	private LinearLayout linearLayoutMediaController;
	private Animation animationHideMediaController;
	private LinearLayout.LayoutParams layoutParamsLandscape;
	private LinearLayout.LayoutParams layoutParamsPortrait;

	private ViewPager viewPager;
	private Handler handler;
	private FrameLayout frameLayoutList;
	private FrameLayout frameLayoutRoot;
	private ServerStreamingUrl_MobileManager serverStreamingUrlManager;

	/**
	 * Timings in ms: seek bar refresh every 1 s, control bar hidden 6 s after the last
	 * interaction, title shown for 3 s, replay retry after 3 s, and player setup 100 ms after the
	 * surface exists.
	 */
	private static final int INTERVALUPDATEPROCESS = 1000;
	private static final int USER_INTERACTION_TIMEOUT = 6000;
	private static final int VIDEONAME_TIMEOUT = 3000;
	private static final int REPLAYMEDIA_WAIT = 3000;
	private static final int INIT_MEDIAPLAYER_WAIT = 100;
	/**
	 * forwardVideo and backwardVideo clamp this step to the range from 0 to the duration.
	 */
	private int seekForwardTime = 10000;// 10 seconds
	private int seekBackwardTime = 10000;// 10 seconds
	/**
	 * While true, the play button only cancels the repeated seek runnables instead of toggling
	 * pause, and next, previous and a section tap cancel them too.
	 */
	private boolean isForwardBackward = false;
	private Runnable updateProcessRunnable;
	private Runnable forwardRunnable;
	private Runnable backwardRunnable;

	private MyApp myApp;
	private int replayMediaCount = 0;
	/**
	 * Position in ms saved by onPause; -1 means none, and startVideoPlayback seeks to it once and
	 * then resets it to -1.
	 */
	private int savedPosition = -1;

	/**
	 * Hides the control bar. delayedIdle removes any pending run before posting, so the bar hides
	 * only after a full timeout with no interaction.
	 */
	private Handler idleHandler = new Handler();
	private Runnable idleRunnable = new Runnable() {
		@Override
		public void run() {
			hideMediaController();
		}
	};

	private Dialog dialogListSection;
	/**
	 * Dismisses dialogListSection if one exists; doCleanUp cancels a pending dismissal.
	 */
	private Handler dialogHandler = new Handler();
	private Runnable dialogRunnable = new Runnable() {
		@Override
		public void run() {
			if (dialogListSection != null)
				dialogListSection.dismiss();
		}
	};

	/**
	 * Hides the title label that showVideoName shows.
	 */
	private Handler videoNameHandler = new Handler();
	private Runnable videoNameRunnable = new Runnable() {
		@Override
		public void run() {
			mVideoNameLabel.setVisibility(View.GONE);
		}
	};

	/**
	 * Rebuilds the stream for the current list item through replayMedia once delayedReplayMedia's
	 * wait ends.
	 */
	private Handler tryPlayAgainHandler = new Handler();
	private Runnable tryPlayAgainRunnable = new Runnable() {
		@Override
		public void run() {
			replayMedia();
		}
	};

	/**
	 * Posted by surfaceCreated, so the player is configured with a holder whose surface already
	 * exists.
	 */
	private Handler initMediaPlayerHandler = new Handler();
	private Runnable initMediaPlayerRunnable = new Runnable() {
		@Override
		public void run() {
			initMediaplayer();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_player_vod);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// Gives the UI thread foreground priority for the lifetime of the player screen.
		Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The navigation bar starts hidden. When the system UI visibility returns to exactly
		// SYSTEM_UI_FLAG_VISIBLE, the listener shows the control bar and restarts the 6 s hide
		// timer.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		getWindow()
				.getDecorView()
				.setOnSystemUiVisibilityChangeListener(
						new OnSystemUiVisibilityChangeListener() {

							@Override
							public void onSystemUiVisibilityChange(int visibility) {
								if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
									linearLayoutMediaController
											.setVisibility(View.VISIBLE);
									delayedIdle(USER_INTERACTION_TIMEOUT);
								}
							}
						});

		// Replaces the default log tag with the one from resources.
		TAG_DEBUG = getString(R.string.tag_debug);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// mVODBE stays null when this extra is missing, and the later steps that read its
			// fields then end in their catch blocks.
			if (extras.getSerializable(MEDIA_OBJECT_KEY) != null) {
				mVODBE = (VODBE) extras.getSerializable(MEDIA_OBJECT_KEY);
			}
		}

		// Hands the starting VODBE to the pager adapter in a new bundle under the same key.
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(MEDIA_OBJECT_KEY, mVODBE);
		viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(),
				mBundle));

		layoutParamsLandscape = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParamsPortrait = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.45f);
		// STREAMER_URL is set here, before the surface callback can build a stream URL from it.
		loadStreamUrl();

		myApp = (MyApp) getApplicationContext();

		// A new activity always starts from the beginning instead of a saved position.
		savedPosition = -1;

		// initUI runs last; it registers the surface callback that later builds and prepares the
		// player.
		loadAds();
		loadListSection();
		initUI();

	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.media_player_vod, menu);
		return true;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Looks up the views, wires the buttons and registers this activity as surface callback. An
	 * exception anywhere is only logged, leaving the later fields unset.
	 */
	private void initUI() {
		try {
			// This handler also drives the progress loop and the seek repeats, so doCleanUp and
			// the code that stops seeking rely on initUI having run.
			handler = new Handler();
			frameLayoutRoot = (FrameLayout) findViewById(R.id.frameLayoutRoot);
			frameLayoutList = (FrameLayout) findViewById(R.id.frameLayoutList);

			// Each seek runnable seeks once and reposts itself every INTERVALREPEAT ms until
			// handler.removeCallbacks is called for it.
			forwardRunnable = new Runnable() {
				@Override
				public void run() {
					forwardVideo();
					handler.postDelayed(forwardRunnable, INTERVALREPEAT);
				}
			};

			backwardRunnable = new Runnable() {
				@Override
				public void run() {
					backwardVideo();
					handler.postDelayed(backwardRunnable, INTERVALREPEAT);
				}
			};

			linearLayoutMediaController = (LinearLayout) findViewById(R.id.linearLayoutMediaController);
			animationHideMediaController = AnimationUtils.loadAnimation(this,
					R.anim.disapearing);
			// The activity listens to the fade animation, and onAnimationStart removes the control
			// bar as soon as the fade begins.
			animationHideMediaController.setAnimationListener(this);
			mVideoNameLabel = (TextView) findViewById(R.id.textview_videoname_mediaplayer);
			mButton_Play = (ImageButton) findViewById(R.id.bt_play);
			mButton_Play.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					playPauseVideo();
				}
			});

			mButton_Previous = (ImageButton) findViewById(R.id.bt_previous);
			mButton_Previous.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					changePreviousVideo();
				}
			});

			mButton_Next = (ImageButton) findViewById(R.id.bt_next);
			mButton_Next.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					changeNextVideo();
				}
			});

			mButton_FullScreen = (ImageButton) findViewById(R.id.bt_fullscreen);

			mButton_FullScreen.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Toggles fullscreen by the current orientation: portrait requests landscape
					// and hides the list and pager, landscape does the reverse, and both swap the
					// icon and resize the surface.
					int currentOrientation = getResources().getConfiguration().orientation;
					switch (currentOrientation) {
					case Configuration.ORIENTATION_PORTRAIT:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						frameLayoutList.setVisibility(View.GONE);
						viewPager.setVisibility(View.GONE);
						mButton_FullScreen
								.setImageResource(R.drawable.btn_zoomout);
						resizeHolder();
						break;
					case Configuration.ORIENTATION_LANDSCAPE:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						frameLayoutList.setVisibility(View.VISIBLE);
						viewPager.setVisibility(View.VISIBLE);
						mButton_FullScreen
								.setImageResource(R.drawable.btn_full_green);
						resizeHolder();
						break;
					// ORIENTATION_UNDEFINED and any other value leave everything unchanged.
					default:
						break;
					}
				}
			});

			mProgressBarWait = (ProgressBar) findViewById(R.id.progressBar1);
			mSeekBarProcess = (SeekBar) findViewById(R.id.seekBarProcess);
			mSeekBarProcess.setProgress(0);
			mSeekBarProcess.setOnSeekBarChangeListener(this);
			mTextPlayed = (TextView) findViewById(R.id.textViewPlayed);
			mTextLength = (TextView) findViewById(R.id.textViewLength);
			// The surface is clickable with this activity as listener, whose onClick is empty;
			// touches still reach onUserInteraction, which shows the control bar.
			mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
			mSurfaceView.setClickable(true);
			mSurfaceView.setOnClickListener(this);
			mHolder = mSurfaceView.getHolder();
			mHolder.setKeepScreenOn(true);
			// surfaceCreated is called through this callback, and it starts player setup.
			mHolder.addCallback(this);
			resizeHolder();
			// A bare player exists from the start; initMediaplayer releases it and builds the
			// configured one.
			mMediaPlayer = new MediaPlayer();

		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Builds PATH for the current item, releases any old player and registers this activity for
	 * every player event before prepareAsync. Failures are only printed, so the spinner and screen
	 * stay as they are.
	 */
	private void initMediaplayer() {
		try {
			// This call must come first because it sets the static PARAMS that the path line
			// reads.
			getParamsAuthentication(mVODBE.ID);
			PATH = STREAMER_URL + getProfileUrl(mVODBE) + PARAMS;
			releaseMediaPlayer();
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(PATH);
			// setDisplay needs the holder's surface, which is why this method runs from
			// surfaceCreated.
			mMediaPlayer.setDisplay(mHolder);
			mMediaPlayer.setWakeMode(getApplicationContext(),
					PowerManager.PARTIAL_WAKE_LOCK);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnSeekCompleteListener(this);
			// prepareAsync returns at once; playback begins in onPrepared, and the video size
			// arrives separately in onVideoSizeChanged.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the mode and type extras as strings; a missing or empty extra keeps the field default
	 * of auto mode and no ad. Text that is not a number makes Integer.parseInt throw
	 * NumberFormatException, and this method does not catch it.
	 */
	private void loadAds() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString(MediaPlayerVODActivity.LOAD_AD_MODE_KEY) != null
					&& !extras
							.getString(MediaPlayerVODActivity.LOAD_AD_MODE_KEY)
							.equals("")) {
				int modeAd = Integer.parseInt(extras
						.getString(MediaPlayerVODActivity.LOAD_AD_MODE_KEY));
				// Any mode other than 1 becomes auto; for example "5" gives AUTO_LOAD_URL_AD_MODE.
				if (modeAd == MediaPlayerVODActivity.MANUAL_LOAD_URL_AD_MODE) {
					loadAdMode = MANUAL_LOAD_URL_AD_MODE;
				} else {
					loadAdMode = AUTO_LOAD_URL_AD_MODE;
				}
			}

			if (extras.getString(MediaPlayerVODActivity.LOAD_AD_TYPE_KEY) != null
					&& !extras
							.getString(MediaPlayerVODActivity.LOAD_AD_TYPE_KEY)
							.equals("")) {
				int typeAd = Integer.parseInt(extras
						.getString(MediaPlayerVODActivity.LOAD_AD_TYPE_KEY));
				if (typeAd == MediaPlayerVODActivity.VIDEO_AD_TYPE) {
					loadAdType = VIDEO_AD_TYPE;
				} else if (typeAd == MediaPlayerVODActivity.IMAGE_AD_TYPE) {
					loadAdType = IMAGE_AD_TYPE;
				} else {
					loadAdType = NONE_AD_TYPE;
				}
			}
		}

		// Only the image and video types start a load; NONE_AD_TYPE loads nothing.
		if (loadAdType == IMAGE_AD_TYPE) {
			loadImageAd();
		} else if (loadAdType == VIDEO_AD_TYPE) {
			loadVideoAd();
		}
	}

	/**
	 * In manual mode the URL comes from the URL_IMAGE_AD_KEY extra and replaces urlImageAd only
	 * when non-empty.
	 */
	private void loadImageAd() {
		try {

			if (loadAdMode == AUTO_LOAD_URL_AD_MODE) {
				// The URL is set when the task ends, so onCreate does not wait on the network. The
				// first argument is "0" here and "1" for video ads, matching IMAGE_AD_TYPE and
				// VIDEO_AD_TYPE.
				new MobileAdTask(this) {
					@Override
					protected void onPostExecute(String result) {
						urlImageAd = result;
					}
				}.execute(new String[] { "0", getString(R.string.webservice_url) });
			} else {
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					if (extras.getString(MediaPlayerVODActivity.URL_IMAGE_AD_KEY) != null
							&& !extras.getString(
									MediaPlayerVODActivity.URL_IMAGE_AD_KEY)
									.equals("")) {
						urlImageAd = extras
								.getString(MediaPlayerVODActivity.URL_IMAGE_AD_KEY);
					}
				}
			}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Same flow as loadImageAd, with type argument "1" and the URL_VIDEO_AD_KEY extra.
	 */
	private void loadVideoAd() {
		try {
			if (loadAdMode == AUTO_LOAD_URL_AD_MODE) {
				new MobileAdTask(this) {
					@Override
					protected void onPostExecute(String result) {
						urlVideoAd = result;
					}
				}.execute(new String[] { "1", getString(R.string.webservice_url) });
			} else {
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					if (extras.getString(MediaPlayerVODActivity.URL_VIDEO_AD_KEY) != null
							&& !extras.getString(
									MediaPlayerVODActivity.URL_VIDEO_AD_KEY)
									.equals("")) {
						urlVideoAd = extras
								.getString(MediaPlayerVODActivity.URL_VIDEO_AD_KEY);
					}
				}
			}

		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * ParentID 0 loads the list by the item's own ID, otherwise by its ParentID. The loop then
	 * sets mediaIndex to the first entry whose ID matches; for example IDs 7, 9, 12 with current
	 * ID 9 give mediaIndex 1.
	 */
	private void loadListSection() {
		try {
			// The _Mobile list carries the sections' paths (relative to STREAMER_URL), which next,
			// previous and a tapped section play.
			VODVideoSearchListSectionManager listSectionManager = new VODVideoSearchListSectionManager(this);
			if (mVODBE.ParentID == 0) {
				listSectionManager.loadData(mVODBE.ID);
				arrLstListSection = listSectionManager.getData();
			} else {
				listSectionManager.loadData(mVODBE.ParentID);
				arrLstListSection = listSectionManager.getData();
			}

			if (arrLstListSection.length > 0) {
				for (int i = 0; i < arrLstListSection.length; i++) {
					if (arrLstListSection[i].ID == mVODBE.ID) {
						mediaIndex = i;
						return;
					}
				}
			}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * In seek-repeat mode a press only cancels the repeats and shows the pause icon. Otherwise it
	 * toggles between pause and start, and the icon shows the action of the next press.
	 */
	private void playPauseVideo() {
		try {
			if (isForwardBackward) {
				handler.removeCallbacks(forwardRunnable);
				handler.removeCallbacks(backwardRunnable);
				updateCleanForwardBackwardSpeed();

				mButton_Play.setImageResource(R.drawable.btn_pause);
			} else {
				if (mMediaPlayer.isPlaying()) {
					if (mMediaPlayer != null) {
						mMediaPlayer.pause();
						mButton_Play.setImageResource(R.drawable.btn_play);
					}
				} else {
					if (mMediaPlayer != null) {
						mMediaPlayer.start();
						mButton_Play.setImageResource(R.drawable.btn_pause);
					}
				}
			}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Writes the end record for the current item first, even at the last index. If a next item
	 * exists, it stops seek repeats, swaps mVODBE, rebuilds PARAMS and then PATH, and reuses the
	 * same player; reset is needed because setDataSource is only valid in the idle state.
	 */
	private void changeNextVideo() {
		try {
			CDRVODEndLog(myApp.khachHangID, mVODBE.ID, 0);
			if (mediaIndex < (arrLstListSection.length - 1)) {
				mediaIndex++;
				if (isForwardBackward) {
					handler.removeCallbacks(forwardRunnable);
					handler.removeCallbacks(backwardRunnable);
					updateCleanForwardBackwardSpeed();
				}
				mVODBE = arrLstListSection[mediaIndex];
				getParamsAuthentication(mVODBE.ID);
				PATH = STREAMER_URL + getProfileUrl(mVODBE) + PARAMS;
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				// The spinner stays until onVideoSizeChanged or onSeekComplete hides it.
				mProgressBarWait.setVisibility(View.VISIBLE);
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(PATH);
				mMediaPlayer.prepareAsync();
			}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Mirror of changeNextVideo that steps down; at index 0 only the end record is written.
	 */
	private void changePreviousVideo() {
		try {
			CDRVODEndLog(myApp.khachHangID, mVODBE.ID, 0);
			if (mediaIndex > 0) {
				mediaIndex--;

				if (isForwardBackward) {
					handler.removeCallbacks(forwardRunnable);
					handler.removeCallbacks(backwardRunnable);
					updateCleanForwardBackwardSpeed();
				}
				mVODBE = arrLstListSection[mediaIndex];
				getParamsAuthentication(mVODBE.ID);
				PATH = STREAMER_URL + getProfileUrl(mVODBE) + PARAMS;
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				mProgressBarWait.setVisibility(View.VISIBLE);
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(PATH);
				mMediaPlayer.prepareAsync();
			}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Clamps at the end; for example position 55000 with duration 60000 seeks to 60000, not 65000.
	 */
	private void forwardVideo() {
		try {
			int currentPosition = mMediaPlayer.getCurrentPosition();
			// check if seekForward time is lesser than song duration
			if (currentPosition + seekForwardTime <= mMediaPlayer.getDuration()) {
				mMediaPlayer.seekTo(currentPosition + seekForwardTime);
			} else {
				mMediaPlayer.seekTo(mMediaPlayer.getDuration());
			}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Clamps at the start; for example position 4000 seeks to 0, not -6000.
	 */
	private void backwardVideo() {
		try {
			int currentPosition = mMediaPlayer.getCurrentPosition();
			// check if seekBackward time is greater than 0 sec
			if (currentPosition - seekBackwardTime >= 0) {
				mMediaPlayer.seekTo(currentPosition - seekBackwardTime);
			} else {
				mMediaPlayer.seekTo(0);
			}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Hides and clears the speed label and leaves seek-repeat mode; callers remove the repeat
	 * runnables before calling it.
	 */
	private void updateCleanForwardBackwardSpeed() {
		mSpeedLabel.setVisibility(View.INVISIBLE);
		mSpeedLabel.setText("");
		isForwardBackward = false;
	}

	/**
	 * The manager is created once, and its url becomes the static prefix of every stream path. A
	 * failure is logged and leaves STREAMER_URL unchanged.
	 */
	private void loadStreamUrl() {
		try {
			if (serverStreamingUrlManager == null) {
				serverStreamingUrlManager = new ServerStreamingUrl_MobileManager(
						this);
			}
			STREAMER_URL = serverStreamingUrlManager
					.USP_ServerStreamingUrl_Mobile_GetVODUrl().url;

		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Returns PathIOSLowest when the app profile is PROFILE_LOWEST and PathIOS otherwise; without
	 * an app object it returns PathIOS.
	 */
	private String getProfileUrl(VODBE b) {
		String url = b.PathIOS;
		if (myApp != null) {
			if (myApp.profileVODType == MyApp.PROFILE_LOWEST)
				url = b.PathIOSLowest;
			else
				url = b.PathIOS;
		}
		return url;
	}

	/**
	 * Shows the current title and schedules videoNameRunnable to hide it VIDEONAME_TIMEOUT ms
	 * later.
	 */
	private void showVideoName() {
		mVideoNameLabel.setText(mVODBE.Name);
		mVideoNameLabel.setVisibility(View.VISIBLE);
		videoNameHandler.postDelayed(videoNameRunnable, VIDEONAME_TIMEOUT);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(TAG_DEBUG, "surfaceChanged called");
	}

	/**
	 * Player setup runs 100 ms later through initMediaPlayerRunnable, not directly inside this
	 * callback.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			Log.d(TAG_DEBUG, "surfaceCreated called");
			initMediaPlayerHandler.postDelayed(initMediaPlayerRunnable,
					INIT_MEDIAPLAYER_WAIT);
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Only logs; the player is released in onPause, onStop and onDestroy.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG_DEBUG, "surfaceDestroyed called");
	}

	/**
	 * A reported width or height of 0 is ignored. The seek bar max is the duration in whole
	 * seconds, for example 125400 ms gives 125, matching the seconds the progress loop writes.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.d(TAG_DEBUG, "onVideoSizeChanged called");
		if (width == 0 || height == 0) {
			Log.e(TAG_DEBUG, "invalid video width(" + width
					+ ") or height(" + height + ")");
			return;
		}
		mVideoWidth = width;
		mVideoHeight = height;

		Log.d(TAG_DEBUG, "video width(" + width + ") or height("
				+ height + ")");
		int duration = (mp.getDuration()) / 1000;
		mSeekBarProcess.setMax(duration);
		Log.d(TAG_DEBUG, "mp.getDuration() = " + mp.getDuration()
				+ " duration = " + duration);

		mTextLength.setText(Utilities.durationInSecondsToString((duration)));
		mIsVideoSizeKnown = true;
		mProgressBarWait.setVisibility(View.INVISIBLE);
		mButton_Play.setImageResource(R.drawable.btn_pause);

		// mIsVideoSizeKnown was just set, so this branch runs only if onPrepared has already run;
		// when the size arrives first, no resize or profile seek happens here.
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			resizeHolder();
			if (isChangeProfile) {
				mMediaPlayer.seekTo(lastPositionChangeProfile);
				isChangeProfile = false;
				lastPositionChangeProfile = 0;
			}

		}
	}

	/**
	 * Sets the ready flag, writes the begin record unless this prepare comes from a profile
	 * change, then starts playback.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG_DEBUG, "onPrepared called");
		showVideoName();
		mIsVideoReadyToBePlayed = true;
		if (!isChangeProfile) {
			CDRVODBeginLog(myApp.khachHangID, mVODBE.ID);
		}
		Log.d(TAG_DEBUG,
				mp.getVideoWidth() + "x" + mp.getVideoHeight());
		startVideoPlayback();

	}

	/**
	 * At the last item it writes the end record and stops the player, leaving the activity open.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG_DEBUG, "onCompletion called");
		// changeNextVideo writes the end record of an item that has a next one.
		if (arrLstListSection != null && mediaIndex < arrLstListSection.length - 1) {
			changeNextVideo();
		} else {
			CDRVODEndLog(myApp.khachHangID, mVODBE.ID, 0);
			mp.stop();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	/**
	 * Both branches show the played time from progress in seconds. Only user drags seek,
	 * converting to ms, for example progress 90 seeks to 90000, so updates from the progress loop
	 * never seek.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser) {
			mTextPlayed.setText(Utilities
					.durationInSecondsToString(progress));
		} else {
			mTextPlayed.setText(Utilities
					.durationInSecondsToString(progress));
			mMediaPlayer.seekTo(progress * 1000);
		}
	}

	/**
	 * Hides the spinner and restarts a paused player, so any completed seek, including a drag
	 * while paused, resumes playback.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		mProgressBarWait.setVisibility(View.GONE);
		if (!mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
			mButton_Play.setImageResource(R.drawable.btn_pause);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * On release it seeks again only while playing, showing the spinner until onSeekComplete.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mMediaPlayer.isPlaying()) {
			mProgressBarWait.setVisibility(View.VISIBLE);
			mMediaPlayer.seekTo(seekBar.getProgress() * 1000);
			Log.d(TAG_DEBUG, "========== SeekTo : "
					+ seekBar.getProgress());
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * The bar is removed as the fade starts; its GONE state is what lets onUserInteraction show it
	 * again.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		linearLayoutMediaController.setVisibility(View.GONE);
	}

	/**
	 * releaseMediaPlayer checks for null, so calling it again after onPause or onStop does nothing
	 * more.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseMediaPlayer();
		doCleanUp();
	}

	@Override
	protected void onStop() {
		super.onStop();
		releaseMediaPlayer();
		doCleanUp();
		Log.e(TAG_DEBUG, "onStop");
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The position is read before the release so startVideoPlayback can resume there; an end
	 * record is written on every pause.
	 */
	@Override
	protected void onPause() {
		Log.e(TAG_DEBUG, "onPause");
		super.onPause();
		if (mMediaPlayer != null)
			savedPosition = mMediaPlayer.getCurrentPosition();
		this.releaseMediaPlayer();
		doCleanUp();
		CDRVODEndLog(myApp.khachHangID, mVODBE.ID, 0);
	}

	/**
	 * For any code other than -38 it writes the end record and shows a dialog whose single button
	 * finishes the activity. Returning true marks the error as handled, so MediaPlayer does not
	 * call onCompletion afterwards.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (what != -38) {
			try {
				CDRVODEndLog(myApp.khachHangID, mVODBE.ID, 0);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.ic_logo)
						.setTitle(getString(R.string.app_name))
						.setMessage(getString(R.string.alert_error_media_play))
						.setPositiveButton("Thoát",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										MediaPlayerVODActivity.this.finish();
									}
								});
				AlertDialog aDialog = builder.create();
				aDialog.show();
			} catch (Exception e) {
				if (e != null && e.getMessage() != null) {
					Log.e(TAG_DEBUG, e.getMessage());
				}
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Any touch or key press shows the bar and system bars if they are hidden, moves focus to
	 * play, and restarts the 6 s hide timer.
	 */
	@Override
	public void onUserInteraction() {
		Log.d(TAG_DEBUG, "UserInteraction");
		if (linearLayoutMediaController.getVisibility() == View.GONE) {
			linearLayoutMediaController.setVisibility(View.VISIBLE);
			mButton_Play.requestFocus();
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_VISIBLE);
			delayedIdle(USER_INTERACTION_TIMEOUT);
		} else {
			delayedIdle(USER_INTERACTION_TIMEOUT);
		}
	}

	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void doCleanUp() {
		// The flags are cleared so the next player waits for both onPrepared and
		// onVideoSizeChanged again, and the progress loop stops until the next playback starts it.
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
		handler.removeCallbacks(updateProcessRunnable);
		updateProcessRunnable = null;
		idleHandler.removeCallbacks(idleRunnable);
		dialogHandler.removeCallbacks(dialogRunnable);
		Log.d(TAG_DEBUG, "doCleanUp");
	}

	private void updateMediaProgress() {
		Log.d(TAG_DEBUG, "updateMediaProgress");
		// The runnable is created once per playback, so repeated calls never start a second update
		// loop. The loop then reposts itself every INTERVALUPDATEPROCESS ms.
		if (updateProcessRunnable == null) {
			updateProcessRunnable = new Runnable() {
				@Override
				public void run() {
					// The position in ms is shown in seconds to match setMax; for example 61500
					// becomes 61.
					if (mSeekBarProcess != null && mMediaPlayer != null)
						mSeekBarProcess.setProgress(mMediaPlayer
								.getCurrentPosition() / 1000);
					handler.postDelayed(updateProcessRunnable,
							INTERVALUPDATEPROCESS);
				}
			};
			handler.postDelayed(updateProcessRunnable, INTERVALUPDATEPROCESS);
		}
	}

	/**
	 * Starts the fade that removes the control bar and hides the navigation bar again.
	 */
	private void hideMediaController() {
		try {
			linearLayoutMediaController.startAnimation(animationHideMediaController);
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	private void delayedIdle(int delayMillis) {
		idleHandler.removeCallbacks(idleRunnable);
		idleHandler.postDelayed(idleRunnable, delayMillis);
	}

	/**
	 * Like delayedIdle, it keeps at most one pending retry.
	 */
	private void delayedReplayMedia(int delayMillis) {
		tryPlayAgainHandler.removeCallbacks(tryPlayAgainRunnable);
		tryPlayAgainHandler.postDelayed(tryPlayAgainRunnable, delayMillis);
	}

	/**
	 * Reuses the current PARAMS, which belong to the last ID passed to getParamsAuthentication.
	 * Exceptions are caught and dropped.
	 */
	private void replayMedia() {
		try {
			mMediaPlayer.reset();
			PATH = STREAMER_URL
					+ getProfileUrl(arrLstListSection[mediaIndex]) + PARAMS;
			mMediaPlayer.setDataSource(PATH);
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * Seeks to a saved position first, then starts playback, the progress loop and the hide
	 * countdown with the bar visible.
	 */
	private void startVideoPlayback() {
		Log.d(TAG_DEBUG, "startVideoPlayback");
		if (savedPosition != -1) {
			mMediaPlayer.seekTo(savedPosition);
			savedPosition = -1;
		}
		mMediaPlayer.start();
		updateMediaProgress();
		linearLayoutMediaController.setVisibility(View.VISIBLE);
		delayedIdle(USER_INTERACTION_TIMEOUT); 
	}

	/**
	 * Portrait gives the surface the full width and 35% of the height, for example 1080x1920
	 * becomes 1080x672; landscape uses the whole display.
	 */
	private void resizeHolder() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float scaledWidth = metrics.widthPixels;
		float scaledHeight = metrics.heightPixels;

		float surfaceHeight = scaledHeight;
		// in portrait the video takes 35% of the screen height
		if (scaledWidth < scaledHeight) {
			surfaceHeight = scaledHeight * 35 / 100;
		}
		mHolder.setFixedSize((int) scaledWidth, (int) surfaceHeight);

		Log.i(TAG_DEBUG,
				String.format("Scaled to %dx%d", (int) scaledWidth,
						(int) surfaceHeight));
	}

	/**
	 * Same steps as changeNextVideo, but jumps straight to the tapped position.
	 */
	@Override
	public void OnSectionSelectedListener(int position) {
		try {
			CDRVODEndLog(myApp.khachHangID, mVODBE.ID, 0);
			// position is used directly as an index into arrLstListSection, so it must be
			// within the list.
			mediaIndex = position;
			if (isForwardBackward) {
				handler.removeCallbacks(forwardRunnable);
				handler.removeCallbacks(backwardRunnable);
				updateCleanForwardBackwardSpeed();

			}
			mVODBE = arrLstListSection[mediaIndex];
			getParamsAuthentication(mVODBE.ID);
			PATH = STREAMER_URL + getProfileUrl(mVODBE) + PARAMS;
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mProgressBarWait.setVisibility(View.VISIBLE);
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(PATH);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Joins userName, userID, androidID, the constant 2 and vodID with hyphens, for example
	 * "name-5-abc-2-42", encrypts this with the pin and iv from listPinBE, and appends
	 * listPinBE.id after another hyphen.
	 */
	private void getParamsAuthentication(int vodID) {
		String qs = myApp.userName + "-" + myApp.userID + "-" + myApp.androidID
				+ "-" + 2 + "-" + vodID;
		qs = Utilities.EncryptString(myApp.listPinBE.pin,
				myApp.listPinBE.iv, qs);

		PARAMS = "?us=" + qs + "-" + myApp.listPinBE.id;
	}

	/**
	 * Creates the CDRManager on first use; the end log shares the same instance.
	 */
	private void CDRVODBeginLog(int UserID, int VODID) {
		if (cdrManager == null) {
			cdrManager = new CDRManager(this);
		}
		cdrManager.USP_CDRVOD_Begin(UserID, VODID);
	}

	/**
	 * Called on next, previous, section tap, completion, error and every onPause, so one item can
	 * get more than one end record.
	 */
	private void CDRVODEndLog(int UserID, int VODID, int CDRStatusID) {
		if (cdrManager == null) {
			cdrManager = new CDRManager(this);
		}
		cdrManager.USP_CDRVOD_End(UserID, VODID, CDRStatusID);
	}

}
