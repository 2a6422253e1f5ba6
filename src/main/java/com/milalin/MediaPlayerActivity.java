/*
 * Plays a live channel in a full-screen SurfaceView through MediaPlayer, with a channel list, next
 * and previous buttons, a seek bar and a controller that hides itself after a period without
 * touches. onCreate reads the channel from the intent, fetches the base stream URL, reads the ad
 * settings and builds the views. Creating the surface schedules initMediaplayer, which builds the
 * stream address from STREAMER_URL, the profile URL and the encrypted PARAMS, then prepares
 * asynchronously; onPrepared logs the channel start and starts playback. Switching channels logs
 * the end of the old one and re-prepares the same player with a new address. The static URL parts
 * are shared by every instance, and pause, stop and destroy release the player and cancel the
 * pending callbacks.
 */
package com.milalin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.milalin.adapter.LiveListChannelAdapter;
import com.milalin.be.ListChannelBE;
import com.milalin.manager.live.ListChannelManager;
import com.milalin.manager.system.CDRManager;
import com.milalin.manager.system.ServerStreamingUrl_MobileManager;
import com.milalin.task.others.MobileAdTask;
import com.milalin.utilities.MyApp;
import com.milalin.utilities.Utilities;

import java.io.IOException;

/**
 * The activity itself is the listener for the player, the seek bar, the surface holder and the
 * hide animation, so every callback below reads and writes the same fields.
 */
@SuppressLint("InlinedApi")
public class MediaPlayerActivity extends Activity implements
		OnSeekBarChangeListener, OnSeekCompleteListener,
		OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener,
		OnClickListener, OnVideoSizeChangedListener, OnErrorListener,
		OnInfoListener, SurfaceHolder.Callback, AnimationListener {

	/**
	 * loadAds maps any mode other than manual to auto.
	 */
	public static final int AUTO_LOAD_URL_AD_MODE = 0;
	public static final int MANUAL_LOAD_URL_AD_MODE = 1;
	public static final String LOAD_AD_MODE_KEY = "LOAD_AD_MODE_KEY";
	public static final String LOAD_AD_TYPE_KEY = "LOAD_AD_TYPE_KEY";
	/**
	 * loadAds maps any type other than image or video to none, and only the video type leads to
	 * loading an ad.
	 */
	public static final int NONE_AD_TYPE = -1;
	public static final int IMAGE_AD_TYPE = 0;
	public static final int VIDEO_AD_TYPE = 1;
	public static final String URL_VIDEO_AD_KEY = "URL_VIDEO_AD_KEY";
	public static final String URL_IMAGE_AD_KEY = "URL_IMAGE_AD_KEY";

	/**
	 * MEDIA_ID_KEY holds the id as a string that is parsed to an int; MEDIA_OBJECT_KEY holds a
	 * serializable ListChannelBE.
	 */
	public static final String MEDIA_ID_KEY = "MEDIA_ID_KEY";
	public static final String MEDIA_TYPE_KEY = "MEDIA_TYPE_KEY";
	public static final String GROUP_ID_KEY = "GROUP_ID_KEY";
	public static final String MEDIA_OBJECT_KEY = "MEDIA_OBJECT_KEY";

	/**
	 * Milliseconds between surfaceCreated and initMediaplayer.
	 */
	private static final int INIT_MEDIAPLAYER_WAIT = 50;
	/**
	 * Progress loop period in milliseconds; the seek bar counts whole seconds, so it moves by one
	 * step per tick.
	 */
	private static final int INTERVALUPDATEPROCESS = 1000;
	/**
	 * Milliseconds without interaction before the controller fades out.
	 */
	private static final int USER_INTERACTION_TIMEOUT = 6 * 1000;

	/**
	 * These are static, so every instance shares them; PATH must be rebuilt from the current three
	 * values before each setDataSource.
	 */
	private static String STREAMER_URL = "";
	private static String PATH = "";
	private static String PARAMS = "";

	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mHolder;

	private ProgressBar mProgressBarWait;
	private ProgressBar mProgressBarWait1;
	private SeekBar mSeekBarProcess;
	private SurfaceView mSurfaceView;
	private TextView mTextLength;
	private TextView mTextPlayed;
	private ImageButton mButton_Play;
	private ImageButton mButton_Prev;
	private ImageButton mButton_FullScreen;
	private ImageButton mButton_Next;

	private ListView listViewListChannel;
	
	private Handler handler;
	private Runnable updateProcessRunnable;

	public int loadAdMode = 0;
	public int loadAdType = -1;
	public String urlVideoAd = "";
	public String urlImageAd = "";

	/**
	 * mediaID only selects the base stream URL; mediaIndex is the playing channel's position in
	 * arrLstListChannel and stays 0 until the list has loaded.
	 */
	private int mediaID = 0;
	private int mediaIndex = 0;
	private String TAG_DEBUG = "SCTVOnline";
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * onVideoSizeChanged starts playback only when both flags are true; doCleanUp clears both.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;

	public String urlVideo = "";

	private Dialog dialogListChannel;

	private FrameLayout frameLayoutRoot;
	private FrameLayout frameLayoutList;
	private LinearLayout linearLayoutMediaController;
	private Animation animationHideMediaController;

	/**
	 * Each of these pairs pairs a runnable with its own Handler, so removing one kind of pending
	 * work never cancels another.
	 */
	private Handler idleHandler = new Handler();
	private Runnable idleRunnable = new Runnable() {
		public void run() {
			hideMediaController();
		}
	};

	private Handler dialogHandler = new Handler();
	private Runnable dialogRunnable = new Runnable() {
		public void run() {
			if (dialogListChannel != null)
				dialogListChannel.dismiss();
		}
	};

	private Handler tryPlayAgainHandler = new Handler();
	private Runnable tryPlayAgainRunnable = new Runnable() {
		public void run() {
			replayMedia();
		}
	};

	/**
	 * Defers player setup after surface creation; see surfaceCreated.
	 */
	private Handler initMediaPlayerHandler = new Handler();
	private Runnable initMediaPlayerRunnable = new Runnable() {
		public void run() {
			initMediaplayer();
		}
	};

	private ServerStreamingUrl_MobileManager serverStreamingUrlManager;

	/**
	 * Starts as the intent's channel and is replaced on each switch; initMediaplayer needs it to
	 * be non-null.
	 */
	private ListChannelBE mListChannelBE;
	/**
	 * Filled by the background thread in loadListChannelList; stays null until then, which
	 * onPrepared and onPause check.
	 */
	private ListChannelBE[] arrLstListChannel;

	private LinearLayout.LayoutParams layoutParamsLandscape;
	private LinearLayout.LayoutParams layoutParamsPortrait;
	private CDRManager cdrManager;
	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_player);

		// Raises the priority of the calling thread, which here is the UI thread.
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Hiding the navigation bar lasts only until the next touch, when the system clears the
		// flag and the listener below reacts.
		getWindow()
				.getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new OnSystemUiVisibilityChangeListener() {
					@SuppressWarnings("deprecation")
					@SuppressLint("NewApi")
					@Override
					public void onSystemUiVisibilityChange(int visibility) {

						// When the system bars come back, the controller is shown too and the
						// six-second hide timer restarts.
						if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
							linearLayoutMediaController.setVisibility(View.VISIBLE);
							mButton_Play.requestFocus();
							delayedIdle(USER_INTERACTION_TIMEOUT);
						}
					}
				});

		TAG_DEBUG = getString(R.string.tag_debug);

		Bundle extras = getIntent().getExtras();
		// A missing or empty id leaves mediaID at 0.
		if (extras != null) {
			if (extras.getString(MEDIA_ID_KEY) != null && !(extras.getString(MEDIA_ID_KEY).equals("")))
				mediaID = Integer.parseInt(extras.getString(MEDIA_ID_KEY));
			if (extras.getSerializable(MEDIA_OBJECT_KEY) != null)
				mListChannelBE = (ListChannelBE) extras.getSerializable(MEDIA_OBJECT_KEY);
		}
		// Same size, weight 1 versus 2.
		layoutParamsLandscape = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		layoutParamsPortrait = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2);

		// The base URL must be fetched before any surface callback builds PATH; myApp is set
		// before initMediaplayer can reach getParamsAuthentication.
		loadStreamUrl(mediaID);
		myApp = (MyApp) getApplicationContext();
		loadAds();
		initUI();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.media_player, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Any exception is only printed, which would leave later views null.
	 */
	private void initUI() {
		try {
			handler = new Handler();
			frameLayoutRoot = (FrameLayout) findViewById(R.id.frameLayoutRoot);
			frameLayoutList = (FrameLayout) findViewById(R.id.frameLayoutList);
			linearLayoutMediaController = (LinearLayout) findViewById(R.id.linearLayoutMediaController);
			animationHideMediaController = AnimationUtils.loadAnimation(this,
					R.anim.disapearing);
			animationHideMediaController.setAnimationListener(this);

			mButton_Play = (ImageButton) findViewById(R.id.bt_play);
			mButton_Play.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					playPauseChannel();
				}
			});

			mButton_Prev = (ImageButton) findViewById(R.id.bt_previous);
			mButton_Prev.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changePreviousChannel();
				}
			});

			mButton_Next = (ImageButton) findViewById(R.id.bt_next);
			mButton_Next.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changeNextChannel();
				}
			});

			mButton_FullScreen = (ImageButton) findViewById(R.id.bt_fullscreen);
			mButton_FullScreen.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button turns the current orientation into the other one; in landscape
					// the list is hidden and the icon changes.
					switch (getResources().getConfiguration().orientation) {
						case Configuration.ORIENTATION_PORTRAIT:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							frameLayoutList.setVisibility(View.GONE);
							mButton_FullScreen.setImageResource(R.drawable.btn_zoomout);
							resizeHolder();
							break;
						case Configuration.ORIENTATION_LANDSCAPE:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							frameLayoutList.setVisibility(View.VISIBLE);
							mButton_FullScreen.setImageResource(R.drawable.btn_full_green);
							resizeHolder();
							break;
					}
				}
			});

			mProgressBarWait = (ProgressBar) findViewById(R.id.progressBar1);
			mProgressBarWait1 = (ProgressBar) findViewById(R.id.progressBar2);

			mSeekBarProcess = (SeekBar) findViewById(R.id.seekBarProcess);
			mSeekBarProcess.setProgress(0);
			mSeekBarProcess.setOnSeekBarChangeListener(this);

			mTextPlayed = (TextView) findViewById(R.id.textViewPlayed);
			mTextLength = (TextView) findViewById(R.id.textViewLength);

			mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
			// Touches on the surface also reach onUserInteraction, which shows the controller.
			mSurfaceView.setClickable(true);
			mSurfaceView.setOnClickListener(this);

			mHolder = mSurfaceView.getHolder();
			mHolder.setKeepScreenOn(true);
			// With this callback, surface creation is what starts playback.
			mHolder.addCallback(this);
			resizeHolder();

			// Create a new media player
			mMediaPlayer = new MediaPlayer();
			listViewListChannel = (ListView) findViewById(R.id.listView_live);

			Log.d(TAG_DEBUG, "init UI");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs 50 ms after each surface creation, so returning to the activity builds a fresh player.
	 * A failure is printed, yet the channel list still loads and the second spinner still hides.
	 */
	private void initMediaplayer() {

		try {

			// Sets PARAMS for this channel; it must come before PATH is built.
			getParamsAuthentication(mListChannelBE.id);
			PATH = STREAMER_URL + getProfileUrl(mListChannelBE) + PARAMS;

			// Releases any earlier player, including the one made in initUI, before replacing it.
			releaseMediaPlayer();
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(PATH);
			// Safe to bind here because this method runs only after surfaceCreated.
			mMediaPlayer.setDisplay(mHolder);
			// A partial wake lock keeps the CPU running during playback; the platform requires the
			// WAKE_LOCK permission for it.
			mMediaPlayer.setWakeMode(getApplicationContext(),
					PowerManager.PARTIAL_WAKE_LOCK);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnSeekCompleteListener(this);
			mMediaPlayer.setOnInfoListener(this);

			// Returns at once; onPrepared or onError follows.
			mMediaPlayer.prepareAsync();

		} catch (Exception e) {
			e.printStackTrace();
		}

		loadListChannelList();

		mProgressBarWait1.setVisibility(View.GONE);
	}

	/**
	 * Numeric strings from the intent pick the mode and type; a missing or empty extra keeps the
	 * field's default of auto mode and no ad.
	 */
	private void loadAds() {
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// load ad mode
			if (extras.getString(LOAD_AD_MODE_KEY) != null
					&& !(extras.getString(LOAD_AD_MODE_KEY).equals(""))) {
				int value = Integer.parseInt(extras.getString(LOAD_AD_MODE_KEY));

				if (value == MANUAL_LOAD_URL_AD_MODE)
					loadAdMode = MANUAL_LOAD_URL_AD_MODE;
				else
					loadAdMode = AUTO_LOAD_URL_AD_MODE;
			}

			// load ad type
			if (extras.getString(LOAD_AD_TYPE_KEY) != null
					&& !(extras.getString(LOAD_AD_TYPE_KEY).equals(""))) {
				int value = Integer.parseInt(extras.getString(LOAD_AD_TYPE_KEY));

				if (value == VIDEO_AD_TYPE) {
					loadAdType = VIDEO_AD_TYPE;
				} else if (value == IMAGE_AD_TYPE) {
					loadAdType = IMAGE_AD_TYPE;
				} else {
					loadAdType = NONE_AD_TYPE;
				}
			}
		}

		if (loadAdType == VIDEO_AD_TYPE)
			loadVideoAd();
	}

	private void loadVideoAd() {
		try {
			// In auto mode the ad URL is the task's result, set when the task ends so that onCreate
			// does not wait on the network; in manual mode it is read from the intent. A failure is
			// only logged, and urlVideoAd keeps its previous value.
			if (loadAdMode == AUTO_LOAD_URL_AD_MODE) {
				// Only the result is used, and it replaces urlVideoAd.
				MobileAdTask task = new MobileAdTask(MediaPlayerActivity.this) {
					@Override
					protected void onPostExecute(String result) {
						urlVideoAd = result;
					}
				};
				task.execute(
						new String[] { "1", getString(R.string.webservice_url) });
			} else {
				Bundle extras = getIntent().getExtras();
				if (extras != null && extras.getString(URL_VIDEO_AD_KEY) != null
						&& !(extras.getString(URL_VIDEO_AD_KEY).equals("")))
					urlVideoAd = extras.getString(URL_VIDEO_AD_KEY);
			}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}

	}

	// Async get List channel list 
	private void loadListChannelList() {
		try {
			// The list is fetched off the UI thread; the adapter is then attached on the UI
			// thread.
			Thread background = new Thread(new Runnable() {
				@Override
				public void run() {
					ListChannelManager listChannelManager = new ListChannelManager(
							MediaPlayerActivity.this);
					listChannelManager.getListChannel();

					arrLstListChannel = listChannelManager.getData();
					// Next, previous and the records go on from the channel that plays, wherever it
					// sits in the list.
					for (int i = 0; arrLstListChannel != null && i < arrLstListChannel.length; i++)
						if (mListChannelBE != null && arrLstListChannel[i].id == mListChannelBE.id)
							mediaIndex = i;

					listViewListChannel
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									// The end record is written before mediaIndex changes, so it
									// names the channel being left.
									CDRChannelEndLog(myApp.khachHangID, arrLstListChannel[mediaIndex].id,0);
									mediaIndex = position;

									LiveListChannelAdapter adapter = ((LiveListChannelAdapter) parent.getAdapter());
									adapter.setSelectedPosition(position);
									mListChannelBE = adapter.getItem(position);

									getParamsAuthentication(mListChannelBE.id);
									PATH = STREAMER_URL
											+ getProfileUrl(mListChannelBE)
											+ PARAMS;
									// The same player is reused: reset returns it to the idle
									// state that setDataSource needs, and onPrepared then logs the
									// new channel and starts it.
									try {
										if (mMediaPlayer.isPlaying()) {
											mMediaPlayer.stop();
										}
										mProgressBarWait
												.setVisibility(View.VISIBLE);
										mMediaPlayer.reset();
										mMediaPlayer.setDataSource(PATH);
										mMediaPlayer.prepareAsync();
									} catch (Exception e) {
										if (e != null && e.getMessage() != null) {
											Log.e(TAG_DEBUG, e.getMessage());
										}
									}
								}
							});

					// Views may only be touched on the UI thread, hence runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							LiveListChannelAdapter adapter = new LiveListChannelAdapter(
									MediaPlayerActivity.this,
									arrLstListChannel);
							// Highlights the playing channel found by the loop above.
							adapter.setSelectedPosition(mediaIndex);
							listViewListChannel.setAdapter(adapter);
						}
					});
				}
			});
			background.start();
		} catch (Exception ex) {
		}
	}

	/**
	 * The icon shows the action the next tap takes: play while paused, pause while playing.
	 */
	private void playPauseChannel() {
		try {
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
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Wraps to the first channel after the last; with 5 channels, index 4 becomes 0. It needs the
	 * list to be loaded, and errors are only logged.
	 */
	private void changeNextChannel() {
		try {
			CDRChannelEndLog(myApp.khachHangID, arrLstListChannel[mediaIndex].id,0);
			if (mediaIndex < arrLstListChannel.length - 1)
				mediaIndex++;
			else
				mediaIndex = 0;
			mListChannelBE = arrLstListChannel[mediaIndex];
			getParamsAuthentication(mListChannelBE.id);
			PATH = STREAMER_URL + getProfileUrl(mListChannelBE) + PARAMS;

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
	 * Wraps to the last channel before the first; with 5 channels, index 0 becomes 4.
	 */
	private void changePreviousChannel() {
		try {

			CDRChannelEndLog(myApp.khachHangID, arrLstListChannel[mediaIndex].id,0);
			if (mediaIndex > 0)
				mediaIndex--;
			else
				mediaIndex = arrLstListChannel.length - 1;

			mListChannelBE = arrLstListChannel[mediaIndex];
			getParamsAuthentication(mListChannelBE.id);
			PATH = STREAMER_URL + getProfileUrl(mListChannelBE) + PARAMS;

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
	 * The manager is created once and reused. On failure STREAMER_URL keeps its earlier value,
	 * which may come from another instance because the field is static.
	 */
	private void loadStreamUrl(int channelId) {
		try {
			if (serverStreamingUrlManager == null) {
				serverStreamingUrlManager = new ServerStreamingUrl_MobileManager(
						MediaPlayerActivity.this);
			}
			STREAMER_URL = serverStreamingUrlManager.USP_ServerStreamingUrl_Mobile_GetLiveUrl(channelId).url;
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Falls back to urliOS when myApp is null or the profile is not the lowest.
	 */
	private String getProfileUrl(ListChannelBE be) {
		String url = be.urliOS;
		if (myApp != null) {
			// profile type 1 selects the lowest quality stream
			if (myApp.profileLIVEType == MyApp.PROFILE_LOWEST)
				url = be.urliOSLowest;
			else
				url = be.urliOS;
		}
		return url;
	}

	/**
	 * Only logs; the surface size is set in resizeHolder.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d(TAG_DEBUG, "surfaceChanged called");
	}

	/**
	 * The delay defers player setup; each new surface posts again.
	 */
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

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d(TAG_DEBUG, "surfaceDestroyed called");
	}

	/**
	 * Zero sizes are ignored. Otherwise the duration becomes whole seconds, so 125000 ms gives a
	 * seek bar maximum of 125, and playback starts once onPrepared has run.
	 */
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
		int duration = mp.getDuration() / 1000;
		mSeekBarProcess.setMax(duration);
		Log.d(TAG_DEBUG, "mp.getDuration() = " + mp.getDuration()
				+ " duration = " + duration);
		mTextLength.setText(Utilities.durationInSecondsToString(duration));
		mIsVideoSizeKnown = true;
		mProgressBarWait.setVisibility(View.INVISIBLE);
		mButton_Play.setImageResource(R.drawable.btn_pause);
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
			resizeHolder();
		}

	}

	/**
	 * The start record uses the list entry once the list has loaded, or else the intent's channel.
	 */
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG_DEBUG, "onPrepared called");
		mIsVideoReadyToBePlayed = true;
		if (arrLstListChannel != null && arrLstListChannel[mediaIndex] != null) {
			CDRChannelBeginLog(myApp.khachHangID, arrLstListChannel[mediaIndex].id);
		} else {
			CDRChannelBeginLog(myApp.khachHangID, mListChannelBE.id);
		}
		
		Log.d(TAG_DEBUG, mp.getVideoWidth() + "x" + mp.getVideoHeight());

		startVideoPlayback();

	}

	/**
	 * Playback stops at the end; nothing moves on to another channel.
	 */
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG_DEBUG, "onCompletion called");
		mp.stop();
	}

	@SuppressWarnings("deprecation")
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// The buffering spinner follows the player's start and end notices.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			mProgressBarWait.setVisibility(View.VISIBLE);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			mProgressBarWait.setVisibility(View.GONE);
		} else if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
			Log.d(TAG_DEBUG, "OnInfo: " + what);
		}

		Log.d(TAG_DEBUG, "OnInfo: " + what);

		// Returning false tells MediaPlayer the notice was not consumed.
		return false;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Log.d(TAG_DEBUG, "========== onProgressChanged : " + progress
				+ " from user: " + fromUser);

		// Each change made by dragging seeks at once, in milliseconds: progress 90 seeks to 90000.
		if (fromUser) {
			mTextPlayed.setText(Utilities.durationInSecondsToString(progress));
			mMediaPlayer.seekTo(progress * 1000);
		} else {
			mTextPlayed.setText(Utilities.durationInSecondsToString(progress));
		}
	}

	/**
	 * A finished seek hides the spinner and restarts a paused player.
	 */
	public void onSeekComplete(MediaPlayer mp) {
		mProgressBarWait.setVisibility(View.GONE);
		if (!mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
			mButton_Play.setImageResource(R.drawable.btn_pause);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * On release, the final position is sought again, but only while playing.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mMediaPlayer.isPlaying()) {
			mProgressBarWait.setVisibility(View.VISIBLE);
			mMediaPlayer.seekTo(seekBar.getProgress() * 1000);
			Log.d(TAG_DEBUG, "========== SeekTo : " + seekBar.getProgress());
		}
	}

	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * The controller goes GONE as soon as the fade starts; onUserInteraction checks for GONE to
	 * show it again.
	 */
	public void onAnimationStart(Animation animation) {
		linearLayoutMediaController.setVisibility(View.GONE);
	}

	/**
	 * releaseMediaPlayer does nothing once the player is null, so repeating the teardown after
	 * onStop is harmless.
	 */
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

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		releaseMediaPlayer();
		doCleanUp();
		
		if (arrLstListChannel != null)
			CDRChannelEndLog(myApp.khachHangID, arrLstListChannel[mediaIndex].id,0);
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call
	 * onCompletion. The dialog cannot be cancelled, and its only button finishes the activity.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		// -38 is reported for calls made in an invalid player state; it is ignored
		if (what != -38) {
			try {
				if (arrLstListChannel != null)
					CDRChannelEndLog(myApp.khachHangID, arrLstListChannel[mediaIndex].id,0);
				new AlertDialog.Builder(this)
						.setCancelable(false)
						.setIcon(R.drawable.ic_logo)
						.setTitle(getString(R.string.app_name))
						.setMessage(R.string.alert_error_channel_play)
						.setPositiveButton(R.string.dialog_button_exit,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										MediaPlayerActivity.this.finish();
									}
								}).show();
			} catch (Exception ex) {
				Log.d(TAG_DEBUG, "onError: " + ex.getMessage());
			}
		}
		return true;
	}

	public void onClick(View v) {

	}

	/**
	 * Called for every touch or key. It shows the controller and system bars if hidden, and either
	 * way pushes the hide back by six seconds.
	 */
	public void onUserInteraction() {
		Log.d(TAG_DEBUG, "UserInteraction");
		if (linearLayoutMediaController.getVisibility() == View.GONE) {
			linearLayoutMediaController.setVisibility(View.VISIBLE);
			mButton_Play.requestFocus();
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_VISIBLE);
			delayedIdle(USER_INTERACTION_TIMEOUT);
		} else
			delayedIdle(USER_INTERACTION_TIMEOUT);
	}

	/**
	 * The field is nulled after release so that later checks see no player and repeated calls do
	 * nothing.
	 */
	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Clears the readiness flags, stops the progress loop and drops the pending hide, dialog and
	 * retry callbacks.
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
		tryPlayAgainHandler.removeCallbacks(tryPlayAgainRunnable);

		Log.d(TAG_DEBUG, "doCleanUp");
	}

	/**
	 * The runnable is created once per playback and reposts itself every second, so later calls do
	 * not start a second loop; doCleanUp stops it and the next playback starts it again. For
	 * example, a position of 61500 ms shows as 61.
	 */
	private void updateMediaProgress() {
		if (updateProcessRunnable == null) {
			updateProcessRunnable = new Runnable() {
				public void run() {
					// Skips the update once the player has been released.
					if (mSeekBarProcess != null && mMediaPlayer != null) {
						mSeekBarProcess.setProgress(mMediaPlayer
								.getCurrentPosition() / 1000);
					}
					handler.postDelayed(updateProcessRunnable,
							INTERVALUPDATEPROCESS);
				}
			};

			handler.postDelayed(updateProcessRunnable, INTERVALUPDATEPROCESS);
		}
	}

	/**
	 * Starts the fade, whose start hides the controller, and hides the navigation bar again so the
	 * next touch brings it back.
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

	/**
	 * Removing before posting keeps at most one hide pending, so each interaction restarts the
	 * six-second count.
	 */
	private void delayedIdle(int delayMillis) {
		idleHandler.removeCallbacks(idleRunnable);
		idleHandler.postDelayed(idleRunnable, delayMillis);
	}

	/**
	 * The same remove-then-post pattern, for the replay runnable.
	 */
	private void delayedReplayMedia(int delayMillis) {
		tryPlayAgainHandler.removeCallbacks(tryPlayAgainRunnable);
		tryPlayAgainHandler.postDelayed(tryPlayAgainRunnable, delayMillis);
	}

	/**
	 * Rebuilds the address from the current list entry using the PARAMS last computed; it needs
	 * the list to be loaded.
	 */
	private void replayMedia() {
		try {
			mMediaPlayer.reset();
			PATH = STREAMER_URL
					+ getProfileUrl(arrLstListChannel[mediaIndex]) + PARAMS;
			mMediaPlayer.setDataSource(PATH);
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * The video keeps the full width; in portrait only the height shrinks, for example 1080x1920
	 * becomes 1080x672 because 1920 * 35 / 100 = 672 in integer maths.
	 */
	@SuppressWarnings("deprecation")
	private void resizeHolder() {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;

		// In portrait the video takes 35% of the screen height
		if (width < height) {
			height = height * 35 / 100;
		}

		mHolder.setFixedSize(width, height);
		Log.i(TAG_DEBUG, String.format("Scaled to %dx%d", width, height));
	}

	// Start video playback
	private void startVideoPlayback() {
		Log.d(TAG_DEBUG, "startVideoPlayback");
		mMediaPlayer.start();

		mButton_Play.setImageResource(R.drawable.btn_pause);
		updateMediaProgress();
		linearLayoutMediaController.setVisibility(View.VISIBLE);
		delayedIdle(USER_INTERACTION_TIMEOUT);
	}

	/**
	 * Joins userName, userID, androidID, the literal 1 and the channel id with pipes, encrypts the
	 * result with the pin and iv from listPinBE, and stores it with the pin record's id as the
	 * query string in static PARAMS.
	 */
	private void getParamsAuthentication(int channelID) {
		String params = myApp.userName +"|" +
				myApp.userID +"|" +
				myApp.androidID +"|"+1+"|"+channelID;
		params = Utilities.EncryptString(myApp.listPinBE.pin, myApp.listPinBE.iv, params);
		PARAMS = "?us="+params+"|"+myApp.listPinBE.id;

	}

	/**
	 * The CDR manager is created on first use and reused for both begin and end records.
	 */
	private void CDRChannelBeginLog(int UserID, int ChannelID) {
		if (cdrManager == null) {
			cdrManager = new CDRManager(MediaPlayerActivity.this);
		}
		cdrManager.USP_CDRChannel_Begin(UserID, ChannelID);
	}

	private void CDRChannelEndLog(int UserID, int ChannelID, int CDRStatusID) {
		if (cdrManager == null) {
			cdrManager = new CDRManager(MediaPlayerActivity.this);
		}
		cdrManager.USP_CDRChannel_End(UserID, ChannelID,CDRStatusID);
	}
}
