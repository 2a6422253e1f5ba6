/*
 * Tests MediaPlayerActivity on Robolectric's ShadowMediaPlayer. setUp loads the 14-channel list
 * through ListChannelManager and makes every data source prepare, with a 60 s duration. start()
 * opens the player for one channel, checks that the portal was asked for that channel's live URL,
 * brings up the surface and waits for the channel list. assertPlays decrypts the data source the
 * player was given, and records() turns the portal's channel CDR calls into "Begin id" and "End
 * id" strings so the order of switches can be checked.
 */
package com.milalin;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.milalin.be.ListChannelBE;
import com.milalin.manager.live.ListChannelManager;
import com.milalin.utilities.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the live player on the platform MediaPlayer, MediaPlayerActivity. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {

	private MyApp app;
	private ListChannelBE[] channels;
	private ActivityController<MediaPlayerActivity> controller;
	private MediaPlayerActivity activity;

	@Before
	public void setUp() {
		TestSupport.startPortal();
		app = TestSupport.signIn();
		ListChannelManager manager = new ListChannelManager(app);
		manager.getListChannel();
		// Channel index i has id i + 1 here: channels[0] is 1 and channels[13] is 14.
		channels = manager.getData();
		// Every stream prepares (ShadowMediaPlayer prepares only what it is told of).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Starts the player with channel index, and the surface comes up as on a phone. */
	private ListView start(int index) throws InterruptedException {
		Intent intent = new Intent(app, MediaPlayerActivity.class)
				.putExtra(MediaPlayerActivity.MEDIA_ID_KEY, "" + channels[index].id)
				.putExtra(MediaPlayerActivity.MEDIA_OBJECT_KEY, channels[index]);
		controller = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup();
		activity = controller.get();
		// The live-URL request goes out during setup, before the surface exists.
		assertEquals("" + channels[index].id,
				TestSupport.lastCall("USP_ServerStreamingUrl_Mobile_GetLiveUrl").params().get("ChannelId"));
		// The surface is made after setup, as on a phone, and only then can playback begin.
		TestSupport.createSurface(activity);
		TestSupport.idleFor(50);
		final ListView list = (ListView) activity.findViewById(R.id.listView_live);
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	private MediaPlayer player() {
		return ReflectionHelpers.getField(activity, "mMediaPlayer");
	}

	/**
	 * The source is the channel's own URL field + "?us=" + the encrypted
	 * user|userID|androidID|1|channelID + "|" + the PIN id, as this player joins them.
	 */
	private void assertPlays(String field, int channelId) {
		TestSupport.idle();
		// The shadow's DataSource keeps the URL in its dataSource field.
		String url = ReflectionHelpers.getField(shadowOf(player()).getDataSource(), "dataSource");
		// For example, with PIN id 7 the URL must start with the field's URL plus "?us=" and end
		// with "|7".
		String prefix = field + "?us=", pinId = "|" + app.listPinBE.id;
		assertTrue(url, url.startsWith(prefix) && url.endsWith(pinId));
		// What lies between the prefix and the PIN suffix is the ciphertext, decrypted with the
		// PIN id as the key.
		String encrypted = url.substring(prefix.length(), url.length() - pinId.length());
		assertEquals("tv000101|101|android-1|1|" + channelId, portal.PortalServer.decrypt(app.listPinBE.id, encrypted));
		assertTrue(player().isPlaying());
	}

	/** The channel records of the signed-in customer, as "Begin 3" and "End 3". */
	private List<String> records() {
		List<String> out = new ArrayList<>();
		for (portal.PortalServer.Call call : portal.PortalServer.calls()) {
			if (call.method().startsWith("USP_CDRChannel_")) {
				assertEquals("" + TestSupport.KHACH_HANG_ID, call.params().get("UserID"));
				// substring(15) drops "USP_CDRChannel_", which is 15 characters, leaving "Begin"
				// or "End".
				out.add(call.method().substring(15) + " " + call.params().get("ChannelID"));
			}
		}
		return out;
	}

	@Test
	public void playsTheChannelsUrlSwitchesChannelsAndRecordsThem() throws Exception {
		ListView list = start(0);
		assertPlays(channels[0].urliOSLowest, 1);
		// All 14 channels are listed.
		assertEquals(14, list.getCount());

		activity.findViewById(R.id.bt_next).performClick();
		assertPlays(channels[1].urliOSLowest, 2);
		activity.findViewById(R.id.bt_previous).performClick();
		assertPlays(channels[0].urliOSLowest, 1);
		activity.findViewById(R.id.bt_previous).performClick();
		// Previous at channel index 0 wraps round to index 13, id 14.
		assertPlays(channels[13].urliOSLowest, 14);
		list.performItemClick(list.getChildAt(5), 5, list.getItemIdAtPosition(5));
		assertPlays(channels[5].urliOSLowest, 6);
		controller.pause();
		// Each switch ends the old channel before beginning the new one, and pausing ends the last
		// one.
		assertEquals(List.of("Begin 1", "End 1", "Begin 2", "End 2", "Begin 1", "End 1", "Begin 14",
				"End 14", "Begin 6", "End 6"), records());
	}

	@Test
	public void otherProfilesPlayUrliOSAndAPlayErrorEndsTheChannel() throws Exception {
		// Any profile other than the lowest plays urliOS.
		app.profileLIVEType = MyApp.PROFILE_MEDIUM;
		start(8);
		assertPlays(channels[8].urliOS, 9);

		// The "invalid state" code (-38) is passed over; any other error shows the exit dialog.
		List<String> before = records();
		// Code -38 is passed over: no dialog and no new record.
		shadowOf(player()).invokeErrorListener(-38, 0);
		assertNull(TestSupport.shownDialog());
		assertEquals(before, records());
		shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		Dialog dialog = TestSupport.shownDialog();
		assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.alert_error_channel_play)));
		// Any other error adds exactly one record, the End of the playing channel.
		assertEquals(before.size() + 1, records().size());
		assertTrue(records().get(before.size()).startsWith("End "));
		// button1 is the positive button, and it closes the player.
		dialog.findViewById(android.R.id.button1).performClick();
		TestSupport.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nextGoesOnFromTheChannelItWasOpenedWith() throws Exception {
		start(8);
		assertPlays(channels[8].urliOSLowest, 9);
		activity.findViewById(R.id.bt_next).performClick();
		assertPlays(channels[9].urliOSLowest, 10);
		// No "End 10" yet, because nothing paused or switched after it began.
		assertEquals(List.of("Begin 9", "End 9", "Begin 10"), records());
	}

	@Test
	public void leavingStopsTheProgressLoopAndPlayingAgainRestartsIt() throws Exception {
		start(0);
		assertPlays(channels[0].urliOSLowest, 1);
		// The check passed in is run again once playback restarts.
		TestSupport.assertProgressLoopStopsAndRestarts(controller, () -> {
			assertPlays(channels[0].urliOSLowest, 1);
		});
	}
}
