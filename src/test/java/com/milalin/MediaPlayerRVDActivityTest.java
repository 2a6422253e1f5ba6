/*
 * Tests MediaPlayerRVDActivity, the replay player, on Robolectric's ShadowMediaPlayer. start()
 * takes a video from the top list of replay channel 1, opens the player, reads its PARAMS static
 * and registers only the given video ids' stream URLs, each 60 s long, so only those prepare. It
 * then makes the surface and lays out the section grid so its items can be clicked. assertPlaying
 * compares the player's data source with url() and checks it is STARTED; cdr() lists recording CDR
 * calls as "Begin id" and "End id". The tests cover sections, next and previous at the ends,
 * playing on when a section ends, the last section stopping, the profile path and the error
 * dialog.
 */
package com.milalin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.milalin.be.VideoBE;
import com.milalin.manager.rvd.RVDVideoManager;
import com.milalin.utilities.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the replay player, MediaPlayerRVDActivity, on the platform MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerRVDActivityTest {

	/**
	 * A stream URL is this base + video id + "/" + profile + ".m3u8" + params, for example
	 * VOD_BASE + "5005/lowest.m3u8" + params.
	 */
	private static final String VOD_BASE = "http://127.0.0.1:18080/vod/";

	private MyApp app;
	private ActivityController<MediaPlayerRVDActivity> controller;
	private MediaPlayerRVDActivity activity;
	/**
	 * Read from the activity's PARAMS static after setup; url() appends it to every stream URL.
	 */
	private String params;

	@Before
	public void setUp() {
		TestSupport.startPortal();
		app = TestSupport.signIn();
	}

	@Test
	public void playsTheVideoAndItsSectionsWithNextPreviousAndCDR() throws Exception {
		start(4, "lowest", "5005", "5051", "5052", "5053");
		// PARAMS is "?us=" + ciphertext + "|" + PIN id; the pipe is escaped because split takes a
		// regular expression.
		String[] token = params.substring("?us=".length()).split("\\|");
		assertEquals("" + app.listPinBE.id, token[1]);
		// The text holds only user, user id and the device id, with no channel part.
		assertEquals(TestSupport.USER + "|" + TestSupport.USER_ID + "|android-1",
				portal.PortalServer.decrypt(app.listPinBE.id, token[0]));
		assertPlaying("5005", "lowest");
		assertEquals("Chuyện cuối tuần", ((TextView) activity.findViewById(R.id.textview_videoname_mediaplayer)).getText());
		assertEquals("" + TestSupport.KHACH_HANG_ID, TestSupport.lastCall("USP_CDRRecording_Begin").params().get("UserID"));
		GridView grid = activity.findViewById(R.id.gridView_vod);
		// Three sections, one per line as texts() joins them.
		assertEquals("Phần 1\nPhần 2\nPhần 3\n", TestSupport.texts(grid));

		// Section 0 is video 5051.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		TestSupport.idle();
		assertPlaying("5051", "lowest");
		activity.findViewById(R.id.bt_next).performClick();
		TestSupport.idle();
		assertPlaying("5052", "lowest");
		activity.findViewById(R.id.bt_previous).performClick();
		TestSupport.idle();
		assertPlaying("5051", "lowest");
		// Previous at the first section stays on it.
		activity.findViewById(R.id.bt_previous).performClick();
		TestSupport.idle();
		assertPlaying("5051", "lowest");
		assertEquals(List.of("Begin 5005", "End 5005", "Begin 5051", "End 5051", "Begin 5052", "End 5052",
				"Begin 5051", "End 5051"), cdr());
		// The end of a section plays the next one.
		TestSupport.idleFor(61000);
		assertPlaying("5052", "lowest");
		controller.pause();
		// Pausing ends the section that is playing.
		assertEquals("End 5052", cdr().get(cdr().size() - 1));
	}

	@Test
	public void playsTheMainPathWhenNotLowestAndAnErrorOffersExit() throws Exception {
		// A profile of 0 plays the "index" stream instead of "lowest".
		app.profileRVDType = 0;
		start(0, "index", "5001");
		assertPlaying("5001", "index");
		GridView grid = activity.findViewById(R.id.gridView_vod);
		// A single section, so next stays on 5001.
		assertEquals("Trọn bộ\n", TestSupport.texts(grid));
		activity.findViewById(R.id.bt_next).performClick();
		TestSupport.idle();
		assertPlaying("5001", "index");

		MediaPlayer player = ReflectionHelpers.getField(activity, "mMediaPlayer");
		shadowOf(player).invokeErrorListener(-38, 0);
		assertNull(TestSupport.shownDialog());
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		AlertDialog dialog = (AlertDialog) TestSupport.shownDialog();
		assertNotNull(dialog);
		assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.alert_error_media_play)));
		// The error ends the recording before the dialog waits for an answer.
		assertEquals("End 5001", cdr().get(cdr().size() - 1));
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Opens the player on the top video at index of replay channel 1, registers the given videos'
	 * streams (profile file name) with the platform player, makes the surface and waits for the
	 * sections.
	 */
	private void start(int index, String profile, String... videoIDs) throws Exception {
		// The argument 1 selects replay channel 1, and index picks the video from its top list.
		VideoBE video = new RVDVideoManager(app).USP_Video_GetListByTypeTop15_Mobile(1)[index];
		Intent intent = new Intent(app, MediaPlayerRVDActivity.class);
		intent.putExtra(MediaPlayerRVDActivity.MEDIA_TYPE_KEY, "3");
		intent.putExtra(MediaPlayerRVDActivity.MEDIA_OBJECT_KEY, video);
		// Cleared before setup so cdr() sees only this player's calls.
		portal.PortalServer.clearCalls();
		controller = Robolectric.buildActivity(MediaPlayerRVDActivity.class, intent).setup();
		activity = controller.get();
		// Read after setup, when url() needs the value the activity holds.
		params = ReflectionHelpers.getStaticField(MediaPlayerRVDActivity.class, "PARAMS");
		for (String id : videoIDs) {
			// A source not registered here does not prepare.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(id, profile)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		TestSupport.createSurface(activity);
		TestSupport.idleFor(100);
		GridView grid = activity.findViewById(R.id.gridView_vod);
		TestSupport.waitUntil(() -> grid.getAdapter() != null);
		// Measuring and laying out at 480 by 400 makes the grid create item views, which
		// getChildAt needs for the clicks.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 400);
	}

	private String url(String videoID, String profile) {
		return VOD_BASE + videoID + "/" + profile + ".m3u8" + params;
	}

	private void assertPlaying(String videoID, String profile) {
		MediaPlayer player = ReflectionHelpers.getField(activity, "mMediaPlayer");
		assertEquals(DataSource.toDataSource(url(videoID, profile)), shadowOf(player).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
	}

	/** The recording CDRs the portal got, as "Begin id" and "End id". */
	private static List<String> cdr() {
		List<String> records = new ArrayList<>();
		for (portal.PortalServer.Call call : portal.PortalServer.calls()) {
			if (call.method().startsWith("USP_CDRRecording_")) {
				// Strips the "USP_CDRRecording_" prefix, leaving "Begin" or "End" and the
				// recording id.
				records.add(call.method().substring("USP_CDRRecording_".length()) + " " + call.params().get("RecordingID"));
			}
		}
		return records;
	}

	@Test
	public void anEndedSectionIsRecordedOnceAndTheLastOneStops() throws Exception {
		start(4, "lowest", "5005", "5051", "5052", "5053");
		GridView grid = activity.findViewById(R.id.gridView_vod);
		// Position 1 is section 5052.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		TestSupport.idle();
		assertPlaying("5052", "lowest");
		TestSupport.idleFor(61000);
		assertPlaying("5053", "lowest");
		// 5053 is the last section, so when it ends the player stops instead of moving on.
		TestSupport.idleFor(61000);
		MediaPlayer player = ReflectionHelpers.getField(activity, "mMediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
		// No record for 5051, which was skipped; each played section has one Begin and one End.
		assertEquals(List.of("Begin 5005", "End 5005", "Begin 5052", "End 5052", "Begin 5053", "End 5053"), cdr());
	}

	@Test
	public void leavingStopsTheProgressLoopAndPlayingAgainRestartsIt() throws Exception {
		start(0, "lowest", "5001");
		assertPlaying("5001", "lowest");
		TestSupport.assertProgressLoopStopsAndRestarts(controller, () -> {
			assertPlaying("5001", "lowest");
		});
	}
}
