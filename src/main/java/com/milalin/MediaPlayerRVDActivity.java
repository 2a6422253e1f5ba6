/*
 * Plays one section of a video series full-screen on a SurfaceView with the platform MediaPlayer,
 * with controls for play and pause, previous and next, seeking, and choosing a section. In
 * onCreate it reads the VideoBE from the intent, fetches the streaming base URL, builds the
 * encrypted query string, reads the ad settings, loads the section list and finds the current
 * index. It then builds the UI. When the surface is created, the player is built from STREAMER_URL
 * + profile path + PARAMS and prepared asynchronously, and onPrepared starts playback and writes a
 * begin record through CDRManager. Switching sections writes an end record and reloads the same
 * player. Pausing, stopping or destroying the activity releases the player and cancels the pending
 * callbacks.
 */
package com.milalin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.milalin.adapter.TabsPagerAdapterRVD;
import com.milalin.be.VideoBE;
import com.milalin.fragment.SectionFragmentRVD;
import com.milalin.manager.rvd.RVDVideoManager;
import com.milalin.manager.system.CDRManager;
import com.milalin.manager.system.ServerStreamingUrl_MobileManager;
import com.milalin.task.others.MobileAdTask;
import com.milalin.utilities.MyApp;
import com.milalin.utilities.Utilities;

import java.io.IOException;

/**
 * The activity registers itself as the listener for the seek bar, the MediaPlayer callbacks, the
 * surface holder, the hide animation and the section fragment, so those events all arrive as
 * methods of this class; several of them, such as onBufferingUpdate and onClick, are left empty.
 */
public class MediaPlayerRVDActivity extends FragmentActivity implements
		SeekBar.OnSeekBarChangeListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener,
		MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener,
		SurfaceHolder.Callback, Animation.AnimationListener,
		SectionFragmentRVD.OnSectionSelectedListener {

	/**
	 * loadAds parses the LOAD_AD_MODE_KEY string extra: "1" selects manual mode and any other
	 * number falls back to auto, so "5" gives AUTO_LOAD_URL_AD_MODE.
	 */
	public static final int AUTO_LOAD_URL_AD_MODE = 0;
	public static final int MANUAL_LOAD_URL_AD_MODE = 1;

	/**
	 * Keys for intent extras; MEDIA_OBJECT_KEY carries the serialized VideoBE and is also reused
	 * as the key in the bundle handed to the pager adapter.
	 */
	public static final String LOAD_AD_MODE_KEY = "LOAD_AD_MODE_KEY";
	public static final String URL_VIDEO_KEY = "URL_VIDEO_KEY";
	public static final String LOAD_AD_TYPE_KEY = "LOAD_AD_TYPE_KEY";
	public static final String URL_VIDEO_AD_KEY = "URL_VIDEO_AD_KEY";
	public static final String URL_IMAGE_AD_KEY = "URL_IMAGE_AD_KEY";
	public static final String MEDIA_ID_KEY = "MEDIA_ID_KEY";
	public static final String MEDIA_PARENT_ID_KEY = "MEDIA_PARENT_ID_KEY";
	public static final String MEDIA_TYPE_KEY = "MEDIA_TYPE_KEY";
	public static final String MEDIA_OBJECT_KEY = "MEDIA_OBJECT_KEY";

	/**
	 * loadAds maps LOAD_AD_TYPE_KEY "0" to image and "1" to video; any other number, such as "2",
	 * gives NONE_AD_TYPE.
	 */
	public static final int NONE_AD_TYPE = -1;
	public static final int IMAGE_AD_TYPE = 0;
	public static final int VIDEO_AD_TYPE = 1;

	private static final int REPLAYMEDIA_WAIT = 3000;

	private static final int maxSpeedIndex = 4;
	/**
	 * These three are static, so they outlive one activity instance and are shared with any later
	 * one; PATH is always rebuilt as STREAMER_URL + profile path + PARAMS just before a data
	 * source is set.
	 */
	private static String STREAMER_URL = "";
	private static String PATH = "";
	private static String PARAMS = "";

	private static final String[] arrSeekSpeedLabel = new String[] { "x2", "x4",
			"x8", "x16", "x32" };
	private static final int[] arrSeekSpeedValue = new int[] { 10000, 20000,
			30000, 40000, 50000 };

	/**
	 * Timings in milliseconds: repeated seek step, progress refresh, controller auto-hide,
	 * video-name display and the delay before the player is built after surfaceCreated.
	 */
	private static final int INTERVALREPEAT = 2000;
	private static final int INTERVALUPDATEPROCESS = 1000;
	private static final int USER_INTERACTION_TIMEOUT = 6000;
	private static final int VIDEONAME_TIMEOUT = 3000;
	private static final int INIT_MEDIAPLAYER_WAIT = 100;

	private SeekBar mSeekBarProcess;
	private TextView mTextPlayed;
	private TextView mTextLength;
	private SurfaceView mSurfaceView;
	private TextView mVideoNameLabel;
	private TextView mSpeedLabel;
	private SurfaceHolder mHolder;
	private ImageButton mButton_Play;
	private ImageButton mButton_Next;
	private ImageButton mButton_Previous;
	private FrameLayout frameLayoutRoot;
	private FrameLayout frameLayoutList;
	private ProgressBar mProgressBarWait;
	private MediaPlayer mMediaPlayer;

	private Handler handler;
	private Runnable updateProcessRunnable;
	private Runnable forwardRunnable;
	private Runnable backwardRunnable;
	private Dialog dialogListSection;

	private ViewPager viewPager;

	private LinearLayout linearLayoutMediaController;
	private Animation animationHideMediaController;
	/**
	 * Ad settings filled from intent extras by loadAds; the URL fields are filled by loadImageAd
	 * and loadVideoAd, either from MobileAdTask in auto mode or from extras in manual mode.
	 */
	public int loadAdMode = AUTO_LOAD_URL_AD_MODE;
	public int loadAdType = IMAGE_AD_TYPE;
	public String urlVideoAd = "";
	public String urlImageAd = "";

	/**
	 * mVideoBE is the video now loaded, arrLstListSection the sections of its series, and
	 * mediaIndex its position in that array; the switching methods keep mVideoBE equal to
	 * arrLstListSection[mediaIndex].
	 */
	private VideoBE mVideoBE;
	private VideoBE[] arrLstListSection;
	private int mediaIndex = 0;
	/**
	 * While isChangeProfile is true, onPrepared writes no begin record, and onVideoSizeChanged
	 * seeks back to lastPositionChangeProfile once and then clears both fields.
	 */
	private boolean isChangeProfile = false;
	private int mVideoWidth;
	private int mVideoHeight;
	private int lastPositionChangeProfile = 0;
	private String TAG_DEBUG = "SCTVOnline";

	/**
	 * onVideoSizeChanged resizes the surface and restores a saved position only when both flags
	 * are true; doCleanUp sets both back to false.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;

	/**
	 * Each repeated forward or backward step moves 10 000 ms; isForwardBackward marks that such a
	 * repeat is running, and play, next, previous and section selection all cancel it first.
	 */
	private int seekForwardTime = 10 * 1000;
	private int seekBackwardTime = 10 * 1000;
	private int speedForwardIndex = -1;
	private int speedBackwardIndex = -1;
	private boolean isForwardBackward = false;

	/**
	 * Full-width layout parameters built in onCreate, with weight 1 for landscape and 0.5 for
	 * portrait.
	 */
	private LayoutParams layoutParamsLandscape;
	private LayoutParams layoutParamsPortrait;

	private int replayMediaCount = 0;
	/**
	 * Hides the controller; delayedIdle removes any pending run before posting, so only one hide
	 * is ever pending.
	 */
	private Handler idleHandler = new Handler();
	private Runnable idleRunnable = new Runnable() {
		@Override
		public void run() {
			hideMediaController();
		}
	};
	
	/**
	 * Dismisses the section dialog if one exists; doCleanUp cancels any pending run.
	 */
	private Handler dialogHandler = new Handler();
	private Runnable dialogRunnable = new Runnable() {
		@Override
		public void run() {
			if (dialogListSection != null)
				dialogListSection.dismiss();
		}
	};

	private Handler videoNameHandler = new Handler();
	private Runnable videoNameRunnable = new Runnable() {
		@Override
		public void run() {
			mVideoNameLabel.setVisibility(View.GONE);
		}
	};

	/**
	 * Runs replayMedia after the delay given to delayedReplayMedia, which first drops any pending
	 * retry.
	 */
	private Handler tryPlayAgainHandler = new Handler();
	private Runnable tryPlayAgainRunnable = new Runnable() {
		@Override
		public void run() {
			replayMedia();
		}
	};

	/**
	 * Builds the player a short delay after surfaceCreated instead of inside the callback itself.
	 */
	private Handler initMediaPlayerHandler = new Handler();
	private Runnable initMediaPlayerRunnable = new Runnable() {
		@Override
		public void run() {
			initMediaplayer();
		}
	};

	/**
	 * Both managers are created lazily on first use and then reused by this instance.
	 */
	private CDRManager cdrManager;
	private ServerStreamingUrl_MobileManager serverStreamingUrlManager;
	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or the platform throws instead
		// of removing the title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_player_vod);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// Raises the calling thread, the UI thread here, to foreground priority.
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Hides the navigation bar. The listener below shows the controller again only when the
		// visibility becomes exactly SYSTEM_UI_FLAG_VISIBLE (0), for example after the user swipes
		// the bars back, and restarts the 6 s hide timer.
		getWindow()
				.getDecorView()
				.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {

							linearLayoutMediaController
									.setVisibility(View.VISIBLE);
							delayedIdle(USER_INTERACTION_TIMEOUT);
						}
					}
				});

		this.TAG_DEBUG = this.getString(R.string.tag_debug);

		// mVideoBE is set only when the MEDIA_OBJECT_KEY extra is present; the same object is then
		// put in a new bundle so the pager's fragments get it too.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getSerializable(MEDIA_OBJECT_KEY) != null) {
				mVideoBE = (VideoBE) bundle.getSerializable(MEDIA_OBJECT_KEY);
			}
		}

		Bundle dataBundle = new Bundle();
		dataBundle.putSerializable(MEDIA_OBJECT_KEY, mVideoBE);

		viewPager.setAdapter(new TabsPagerAdapterRVD(
				getSupportFragmentManager(), dataBundle));

		layoutParamsLandscape = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1f);
		layoutParamsPortrait = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 0.5f);

		// Order matters: STREAMER_URL comes first, myApp must be set before
		// getParamsAuthentication reads the user fields, and initUI runs last; no playback starts
		// here, since the player is only prepared once the surface exists.
		loadStreamUrl();

		myApp = (MyApp) getApplicationContext();
		getParamsAuthentication();
		loadAds();
		loadListSection();
		initUI();
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.media_player_vod, menu);
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}

	/**
	 * Any exception here is logged and the remaining steps are skipped, which can leave later
	 * fields unset.
	 */
	private void initUI() {
		try {
			handler = new Handler();

			frameLayoutRoot = (FrameLayout) findViewById(R.id.frameLayoutRoot);
			frameLayoutList = (FrameLayout) findViewById(R.id.frameLayoutList);

			// Each runnable does one seek step and re-posts itself every 2000 ms, so the repeat
			// runs until handler.removeCallbacks is called for it.
			forwardRunnable = new Runnable() {
				public void run() {
					forwardVideo();
					handler.postDelayed(forwardRunnable, INTERVALREPEAT);
				}
			};
			backwardRunnable = new Runnable() {
				public void run() {
					backwardVideo();
					handler.postDelayed(backwardRunnable, INTERVALREPEAT);
				}
			};

			linearLayoutMediaController = (LinearLayout) findViewById(R.id.linearLayoutMediaController);
			// The fade-out animation is the only way the controller gets hidden: onAnimationStart
			// sets the layout GONE, which onUserInteraction then checks.
			animationHideMediaController = AnimationUtils.loadAnimation(this,
					R.anim.disapearing);
			animationHideMediaController.setAnimationListener(this);

			mVideoNameLabel = (TextView) findViewById(R.id.textview_videoname_mediaplayer);

			mButton_Play = (ImageButton) findViewById(R.id.bt_play);
			mButton_Play.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					playPauseVideo();
				}
			});

			mButton_Previous = (ImageButton) findViewById(R.id.bt_previous);
			mButton_Previous.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					changePreviousVideo();
				}
			});

			mButton_Next = (ImageButton) findViewById(R.id.bt_next);
			mButton_Next.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					changeNextVideo();
				}
			});

			mProgressBarWait = (ProgressBar) findViewById(R.id.progressBar1);
			mSeekBarProcess = (SeekBar) findViewById(R.id.seekBarProcess);
			mSeekBarProcess.setProgress(0);
			mSeekBarProcess.setOnSeekBarChangeListener(this);

			mTextPlayed = (TextView) findViewById(R.id.textViewPlayed);
			mTextLength = (TextView) findViewById(R.id.textViewLength);

			// Adding the callback leads to surfaceCreated, which schedules initMediaplayer;
			// resizeHolder needs mHolder assigned first.
			mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
			mSurfaceView.setClickable(true);
			mSurfaceView.setOnClickListener(this);
			mHolder = mSurfaceView.getHolder();
			mHolder.setKeepScreenOn(true);
			mHolder.addCallback(this);
			resizeHolder();

			// This first player gets no data source here; initMediaplayer releases it and creates
			// a new one.
			mMediaPlayer = new MediaPlayer();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Builds a fresh player for the current video and profile. The display is the holder whose
	 * surface now exists, which is why this runs from surfaceCreated. prepareAsync returns at
	 * once, and onPrepared starts playback; any exception, such as a bad URL in setDataSource, is
	 * only printed.
	 */
	private void initMediaplayer() {
		try {
			PATH = STREAMER_URL + getProfileUrl(mVideoBE) + PARAMS;
			releaseMediaPlayer();
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(PATH);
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

			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves the defaults (auto mode, image type) when an extra is missing or empty; for example,
	 * LOAD_AD_TYPE_KEY "1" gives VIDEO_AD_TYPE.
	 */
	private void loadAds() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString(LOAD_AD_MODE_KEY) != null
					&& !bundle.getString(LOAD_AD_MODE_KEY).equals("")) {
				int mode = Integer.parseInt(bundle.getString(LOAD_AD_MODE_KEY));
				if (mode == MANUAL_LOAD_URL_AD_MODE) {
					loadAdMode = MANUAL_LOAD_URL_AD_MODE;
				} else {
					loadAdMode = AUTO_LOAD_URL_AD_MODE;
				}
			}

			if (bundle.getString(LOAD_AD_TYPE_KEY) != null
					&& !bundle.getString(LOAD_AD_TYPE_KEY).equals("")) {
				int type = Integer.parseInt(bundle.getString(LOAD_AD_TYPE_KEY));
				if (type == VIDEO_AD_TYPE) {
					loadAdType = VIDEO_AD_TYPE;
				} else if (type == IMAGE_AD_TYPE) {
					loadAdType = IMAGE_AD_TYPE;
				} else {
					loadAdType = NONE_AD_TYPE;
				}
			}
		}
	}

	/**
	 * In auto mode it runs MobileAdTask with type "0" and the web-service URL, and get() blocks
	 * the calling thread until the task returns the URL. In manual mode an empty or missing extra
	 * keeps the previous urlImageAd.
	 */
	private void loadImageAd() {
		try {
			if (loadAdMode == AUTO_LOAD_URL_AD_MODE) {
				MobileAdTask task = new MobileAdTask(this);
				urlImageAd = task.execute(new String[] { "0",
						getString(R.string.webservice_url) }).get();
			} else {
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					if (bundle.getString(URL_IMAGE_AD_KEY) != null
							&& !bundle.getString(URL_IMAGE_AD_KEY).equals("")) {
						urlImageAd = bundle.getString(URL_IMAGE_AD_KEY);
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
	 * Same as loadImageAd but passes type "1" and fills urlVideoAd from MobileAdTask or
	 * URL_VIDEO_AD_KEY.
	 */
	private void loadVideoAd() {
		try {
			if (loadAdMode == AUTO_LOAD_URL_AD_MODE) {
				MobileAdTask task = new MobileAdTask(this);
				urlVideoAd = task.execute(new String[] { "1",
						getString(R.string.webservice_url) }).get();
			} else {
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					if (bundle.getString(URL_VIDEO_AD_KEY) != null
							&& !bundle.getString(URL_VIDEO_AD_KEY).equals("")) {
						urlVideoAd = bundle.getString(URL_VIDEO_AD_KEY);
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
	 * The series key is ParentID when it is non-zero, otherwise the video's own ID. A video with
	 * ID 42 and ParentID 0, or one with ID 57 and ParentID 42, both load the sections of 42. A
	 * linear search then sets mediaIndex; if no section has the same ID, mediaIndex stays at 0.
	 */
	private void loadListSection() {
		try {
			RVDVideoManager rvdVideoManager = new RVDVideoManager(this);
			if (mVideoBE.ParentID == 0) {
				rvdVideoManager.USP_Video_GetListSection_Mobile(mVideoBE.ID);
				arrLstListSection = rvdVideoManager.getData();
			} else {
				rvdVideoManager.USP_Video_GetListSection_Mobile(mVideoBE.ParentID);
				arrLstListSection = rvdVideoManager.getData();
			}
			if (arrLstListSection.length > 0) {
				for (int i = 0; i < arrLstListSection.length; i++) {
					if (arrLstListSection[i].ID == mVideoBE.ID) {
						mediaIndex = i;
						break;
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
	 * While a repeated seek runs, a press only stops the repeat and shows the pause icon, leaving
	 * the player's state alone; otherwise it toggles pause and start and swaps the icon to match.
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
	 * The end record is written before the bounds check, so Next on the last section writes a
	 * record but changes nothing. Otherwise the same player is stopped, reset and given the new
	 * PATH; onPrepared later starts it and writes the begin record, and the progress bar stays
	 * visible until onVideoSizeChanged hides it.
	 */
	private void changeNextVideo() {
		try {
			CDRRVDEndLog(myApp.khachHangID, mVideoBE.ID, 0);
			if (mediaIndex < arrLstListSection.length - 1) {
				mediaIndex++;
				if (isForwardBackward) {
					handler.removeCallbacks(forwardRunnable);
					handler.removeCallbacks(backwardRunnable);
					updateCleanForwardBackwardSpeed();
				}
				mVideoBE = arrLstListSection[mediaIndex];
				PATH = STREAMER_URL + getProfileUrl(mVideoBE) + PARAMS;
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
	 * Mirrors changeNextVideo: at index 0 only the end record is written, otherwise the player is
	 * reloaded with the previous section.
	 */
	private void changePreviousVideo() {
		try {
			CDRRVDEndLog(myApp.khachHangID, mVideoBE.ID, 0);
			if (mediaIndex > 0) {
				mediaIndex--;
				if (isForwardBackward) {
					handler.removeCallbacks(forwardRunnable);
					handler.removeCallbacks(backwardRunnable);
					updateCleanForwardBackwardSpeed();
				}
				mVideoBE = arrLstListSection[mediaIndex];
				PATH = STREAMER_URL + getProfileUrl(mVideoBE) + PARAMS;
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
	 * Seeks are clamped to the duration: at 95 000 ms of a 100 000 ms video, 95 000 + 10 000
	 * exceeds the end, so it seeks to 100 000.
	 */
	private void forwardVideo() {
		try {
			int currentPosition = mMediaPlayer.getCurrentPosition();
			// seek forward 10 seconds
			if (currentPosition + seekForwardTime <= mMediaPlayer.getDuration()) {
				// forward video
				mMediaPlayer.seekTo(currentPosition + seekForwardTime);
			} else {
				// forward to end position
				mMediaPlayer.seekTo(mMediaPlayer.getDuration());
			}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Seeks are clamped at zero: at 4 000 ms, 4 000 - 10 000 is negative, so it seeks to 0.
	 */
	private void backwardVideo() {
		try {
			int currentPosition = mMediaPlayer.getCurrentPosition();
			// check if seekBackward time is greater than 0 sec
			if (currentPosition - seekBackwardTime >= 0) {
				// backward video
				mMediaPlayer.seekTo(currentPosition - seekBackwardTime);
			} else {
				// backward to starting position
				mMediaPlayer.seekTo(0);
			}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Hides and clears the speed label and marks the repeated seek as stopped; callers remove the
	 * runnables themselves beforehand.
	 */
	private void updateCleanForwardBackwardSpeed() {
		mSpeedLabel.setVisibility(View.INVISIBLE);
		mSpeedLabel.setText("");
		isForwardBackward = false;
	}

	/**
	 * On failure STREAMER_URL keeps its earlier static value, which is "" on first use or whatever
	 * a previous instance fetched.
	 */
	private void loadStreamUrl() {
		try {
			if (serverStreamingUrlManager == null)
				serverStreamingUrlManager = new ServerStreamingUrl_MobileManager(
						this);
			STREAMER_URL = serverStreamingUrlManager
					.USP_ServerStreamingUrl_Mobile_GetVODUrl().url;
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Chooses PathIOSLowest only when the app profile is PROFILE_LOWEST, and PathIOS in every
	 * other case, including when myApp is still null.
	 */
	private String getProfileUrl(VideoBE video) {
		String result = video.PathIOS;
		if (myApp != null) {
			if (myApp.profileRVDType == MyApp.PROFILE_LOWEST) {
				result = video.PathIOSLowest;
			} else {
				result = video.PathIOS;
			}
		}
		return result;
	}

	/**
	 * The label is hidden again by videoNameRunnable 3000 ms after this call.
	 */
	private void showVideoName() {
		mVideoNameLabel.setText(mVideoBE.VideoName);
		mVideoNameLabel.setVisibility(View.VISIBLE);
		videoNameHandler.postDelayed(videoNameRunnable, VIDEONAME_TIMEOUT);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d(TAG_DEBUG, "surfaceChanged called");
	}

	/**
	 * Every surface creation, including one after the activity returns to the foreground,
	 * schedules a new player 100 ms later.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			Log.d(TAG_DEBUG, "surfaceCreated called");
			initMediaPlayerHandler.postDelayed(initMediaPlayerRunnable, INIT_MEDIAPLAYER_WAIT);
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Only logs; the player is released in onPause, onStop and onDestroy instead.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG_DEBUG, "surfaceDestroyed called");
	}

	/**
	 * The platform reports 0 when the size is not yet known or there is no video track, so such
	 * calls change nothing. The seek bar works in whole seconds: a duration of 125 400 ms gives a
	 * max of 125. mIsVideoSizeKnown is set just above, so the block below waits only on
	 * onPrepared.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.d(TAG_DEBUG, "onVideoSizeChanged called");
		if (width == 0 || height == 0) {
			Log.e(TAG_DEBUG, "invalid video width(" + width + ") or height("
					+ height + ")");
			return;
		}
		mVideoWidth = width;
		mVideoHeight = height;
		Log.d(TAG_DEBUG, "video width(" + width + ") or height(" + height + ")");
		int secs = mp.getDuration() / 1000;
		mSeekBarProcess.setMax(secs);
		Log.d(TAG_DEBUG, "mp.getDuration() = " + mp.getDuration() + " duration = "
				+ secs);
		mTextLength.setText(Utilities.durationInSecondsToString(secs));

		mIsVideoSizeKnown = true;

		mProgressBarWait.setVisibility(View.INVISIBLE);

		// show the pause icon unless forward / backward is active
		if (!isForwardBackward)
			mButton_Play.setImageResource(R.drawable.btn_pause);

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
	 * Showing the name, setting the ready flag and writing the begin record all happen before
	 * playback starts.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG_DEBUG, "onPrepared called");
		showVideoName();
		mIsVideoReadyToBePlayed = true;
		if (!isChangeProfile)
			CDRRVDBeginLog(myApp.khachHangID, mVideoBE.ID);
		Log.d(TAG_DEBUG, mp.getVideoWidth() + "x" + mp.getVideoHeight());
		startVideoPlayback();
	}

	/**
	 * At the last section it writes the end record itself and stops the player, leaving the
	 * controls as they are.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG_DEBUG, "onCompletion called");
		// changeNextVideo writes the end record of a section that has a next one.
		if (arrLstListSection != null && mediaIndex < arrLstListSection.length - 1) {
			changeNextVideo();
		} else {
			CDRRVDEndLog(myApp.khachHangID, mVideoBE.ID, 0);
			mp.stop();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	/**
	 * Progress is in seconds. A user drag seeks on every change, so progress 90 seeks to 90 000
	 * ms; updates from the refresh runnable only rewrite the played-time label.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Log.d(TAG_DEBUG, "========== onProgressChanged : " + progress
				+ " from user: " + fromUser);

		if (!fromUser) {
			// Progress of this seekBar is changed by MediaPlayer
			mTextPlayed.setText(Utilities
					.durationInSecondsToString(progress));
		} else {
			// Progress of this seekBar is changed by user
			mTextPlayed.setText(Utilities.durationInSecondsToString(progress));
			mMediaPlayer.seekTo(progress * 1000);
		}
	}

	/**
	 * Any finished seek resumes a paused player, including seeks from the seek bar or the forward
	 * and backward steps, and switches the icon to pause.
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
	 * Seeks again to the released position, but only while playing, and shows the progress bar
	 * until onSeekComplete hides it.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mMediaPlayer.isPlaying()) {
			mProgressBarWait.setVisibility(View.VISIBLE);
			mMediaPlayer.seekTo(seekBar.getProgress() * 1000);
			Log.d(TAG_DEBUG, "========== SeekTo : " + seekBar.getProgress());
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Setting GONE at the start, not the end, makes the controller count as hidden at once, so the
	 * next interaction shows it again.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		linearLayoutMediaController.setVisibility(View.GONE);
	}

	/**
	 * releaseMediaPlayer is null-guarded, so running it again after onPause or onStop does
	 * nothing.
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
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Each pause also writes the end record for the current video.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		releaseMediaPlayer();
		doCleanUp();
		CDRRVDEndLog(myApp.khachHangID, mVideoBE.ID, 0);
	}

	/**
	 * Returning true marks every error as handled, so the platform does not go on to call
	 * onCompletion. Code -38 is ignored silently; any other code writes the end record and shows a
	 * non-cancelable dialog whose only button finishes the activity.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case -38:
			break;
		default:
			try {
				CDRRVDEndLog(myApp.khachHangID, mVideoBE.ID, 0);
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setCancelable(false)
						.setIcon(R.drawable.ic_logo)
						.setTitle(this.getString(R.string.app_name))
						.setMessage(R.string.alert_error_media_play)
						.setPositiveButton(R.string.dialog_button_exit,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										MediaPlayerRVDActivity.this.finish();
									}
								});
				builder.show();
			} catch (Exception e) {
				Log.d(TAG_DEBUG, "onError: " + e.getMessage());
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Activity calls this for each key, touch or trackball event it dispatches. A hidden
	 * controller is shown again with focus on play and the system bars revealed, and in both
	 * branches the 6 s hide timer restarts.
	 */
	@Override
	public void onUserInteraction() {
		Log.d(TAG_DEBUG, "UserInteraction");
		// When the user makes contact with the UI:
		if (linearLayoutMediaController.getVisibility() == View.GONE) {
			// To show:
			linearLayoutMediaController.setVisibility(View.VISIBLE);
			mButton_Play.requestFocus();

			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_VISIBLE);
			delayedIdle(USER_INTERACTION_TIMEOUT);
		} else {
			delayedIdle(USER_INTERACTION_TIMEOUT);
		}
	}

	/**
	 * Setting the field to null lets the refresh runnable and the other null checks see that there
	 * is no player.
	 */
	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Nulling updateProcessRunnable after removing it lets updateMediaProgress build and start a
	 * new one on the next playback.
	 */
	private void doCleanUp() {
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
		// The runnable is created and started once per playback, so later calls do nothing; doCleanUp
		// stops it and the next playback starts it again. It re-posts itself every 1000 ms. The null
		// check covers the period after release, when mMediaPlayer is null.
		if (updateProcessRunnable == null) {
			updateProcessRunnable = new Runnable() {
				@Override
				public void run() {
					// For example, a position of 65 432 ms sets progress 65, which calls
					// onProgressChanged with fromUser false.
					if (mSeekBarProcess != null && mMediaPlayer != null) {
						mSeekBarProcess
								.setProgress(mMediaPlayer.getCurrentPosition()
										/ 1000);
					}
					handler.postDelayed(updateProcessRunnable,
							INTERVALUPDATEPROCESS);
				}
			};
			handler.postDelayed(updateProcessRunnable, INTERVALUPDATEPROCESS);
		}
	}

	/**
	 * Starts the fade, after which onAnimationStart removes the controller, and hides the
	 * navigation bar again.
	 */
	private void hideMediaController() {
		try {
			linearLayoutMediaController.startAnimation(animationHideMediaController);
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Removing before posting means each interaction pushes the hide deadline a full delay further
	 * out instead of adding a second hide.
	 */
	private void delayedIdle(int delayMillis) {
		idleHandler.removeCallbacks(idleRunnable);
		idleHandler.postDelayed(idleRunnable, delayMillis);
	}
	
	private void delayedReplayMedia(int delayMillis) {
		tryPlayAgainHandler.removeCallbacks(tryPlayAgainRunnable);
		tryPlayAgainHandler.postDelayed(tryPlayAgainRunnable, delayMillis);
	}

	/**
	 * Reloads the section at mediaIndex at the current profile on the existing player; playback
	 * resumes only through onPrepared. Only the three listed exception types are caught.
	 */
	private void replayMedia() {
		try {
			// to replay current media
			mMediaPlayer.reset();			
			PATH = STREAMER_URL + getProfileUrl(arrLstListSection[mediaIndex]) + PARAMS;
			mMediaPlayer.setDataSource(PATH);
			mMediaPlayer.prepareAsync();
			// when prepared, choose play video
		} catch (IllegalArgumentException e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		} catch (IllegalStateException e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		} catch (IOException e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Besides starting the player, this begins the one-second progress refresh and shows the
	 * controller with the 6 s auto-hide armed.
	 */
	private void startVideoPlayback() {
		Log.d(TAG_DEBUG, "startVideoPlayback");
		mMediaPlayer.start();
		updateMediaProgress();
		linearLayoutMediaController.setVisibility(View.VISIBLE);
		delayedIdle(USER_INTERACTION_TIMEOUT);
	}

	// Resize SurfaceView
	private void resizeHolder() {
		// In portrait the surface gets the full width and 35% of the height, so 1080x1920 becomes
		// 1080x672; in landscape or on a square screen it gets the full display size.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		float scaleWidth = width;
		float scaleHeight = height;
		if (width < height) {
			// change the size of holder to be smaller
			scaleHeight = (float) height * 35 / 100;
		}
		mHolder.setFixedSize((int) scaleWidth, (int) scaleHeight);
		Log.i(TAG_DEBUG,
				String.format("Scaled to %dx%d", (int) scaleWidth,
						(int) scaleHeight));
	}

	/**
	 * The position from the fragment is used directly as an index. An out-of-range value is caught
	 * and logged, but only after the end record is written. Unlike next and previous, this reloads
	 * even when the same section is chosen again.
	 */
	@Override
	public void OnSectionSelectedListener(int position) {
		try {
			CDRRVDEndLog(myApp.khachHangID, mVideoBE.ID, 0);
			mediaIndex = position;
			if (isForwardBackward) {
				handler.removeCallbacks(forwardRunnable);
				handler.removeCallbacks(backwardRunnable);
				updateCleanForwardBackwardSpeed();
			}
			mVideoBE = arrLstListSection[mediaIndex];
			PATH = STREAMER_URL + getProfileUrl(mVideoBE) + PARAMS;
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
	 * Joins user name, user ID and Android ID with "|" (for example "a|7|x"), encrypts that with
	 * the stored pin and IV, and appends "|" plus the pin ID, giving the "us" query parameter that
	 * is added to every stream URL.
	 */
	private void getParamsAuthentication() {
		String params_string = myApp.userName + "|" + myApp.userID
				+ "|" + myApp.androidID;
		params_string = Utilities.EncryptString(myApp.listPinBE.pin,
				myApp.listPinBE.iv, params_string);
		PARAMS = "?us=" + params_string + "|" + myApp.listPinBE.id;
	}

	/**
	 * Every call site in this class passes CDRStatusID 0 to the end log; both methods share one
	 * lazily created CDRManager.
	 */
	private void CDRRVDBeginLog(int UserID, int VODID) {
		if (cdrManager == null)
			cdrManager = new CDRManager(this);
		cdrManager.USP_CDRRecording_Begin(UserID, VODID);
	}

	private void CDRRVDEndLog(int UserID, int VODID, int CDRStatusID) {
		if (cdrManager == null)
			cdrManager = new CDRManager(this);
		cdrManager.USP_CDRRecording_End(UserID, VODID, CDRStatusID);
	}
}
