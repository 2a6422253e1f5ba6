/*
 * Tests MediaPlayerLiveActivity3 with the 14 channels loaded through ListChannelManager in setUp.
 * start() builds the intent with the string keys LiveFragment uses and waits for the side list,
 * which fills on another thread. assertPlays reads the player's URL and decrypts the middle part,
 * which here joins its fields with "-". The tests cover switching by list, next and previous with
 * wrap-round at both ends, the profile choice, play and pause only once the player is ready, and
 * the full-screen orientation switch.
 */
package com.milalin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;

import com.google.android.exoplayer.ExoPlayer;
import com.milalin.be.ListChannelBE;
import com.milalin.manager.live.ListChannelManager;
import com.milalin.utilities.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5: the live player, MediaPlayerLiveActivity3, on the ExoPlayer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerLiveActivity3Test {

	private MyApp app;
	private ListChannelBE[] channels;
	private MediaPlayerLiveActivity3 activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.startPortal();
		app = TestSupport.signIn();
		ListChannelManager manager = new ListChannelManager(app);
		manager.getListChannel();
		channels = manager.getData();
		// Ids run 1 to 14, one above the index.
		assertEquals(14, channels.length);
	}

	/** Starts the player with channel index as LiveFragment does and waits for its list. */
	private ListView start(int index) throws InterruptedException {
		Intent intent = new Intent(app, MediaPlayerLiveActivity3.class)
				.putExtra("MEDIA_TYPE_KEY", "1")
				.putExtra("MEDIA_ID_KEY", "" + channels[index].id)
				.putExtra("MEDIA_OBJECT_KEY", channels[index]);
		activity = Robolectric.buildActivity(MediaPlayerLiveActivity3.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listView_live);
		// The list's adapter is set from another thread, so the test polls for it.
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	private ExoPlayer player() {
		return ReflectionHelpers.getField(activity, "player");
	}

	/**
	 * The player's URL is path + "?us=" + the encrypted user-userID-androidID-1-channelID + "-" +
	 * the PIN id; the portal, which made the PIN, reads the text back.
	 */
	private void assertPlays(String path, int channelId) {
		String url = player().getUrl();
		String pinId = "-" + app.listPinBE.id;
		assertTrue(url, url.startsWith(path + "?us=") && url.endsWith(pinId));
		// path.length() + 4 skips "?us=", which is four characters; cutting the "-" + PIN id
		// suffix leaves the ciphertext.
		String encrypted = url.substring(path.length() + 4, url.length() - pinId.length());
		// The same fields as the platform player's URL, separated by "-" instead of "|".
		assertEquals("tv000101-101-android-1-1-" + channelId, portal.PortalServer.decrypt(app.listPinBE.id, encrypted));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void playsTheChannelAndSwitchesByListNextAndPrevious() throws Exception {
		ListView list = start(2);
		assertPlays(channels[2].urliOSLowest, 3);
		assertEquals(14, list.getCount());
		assertEquals(channels[13].channelName, ((ListChannelBE) list.getItemAtPosition(13)).channelName);

		// Position 12 holds channel id 13.
		list.performItemClick(list.getChildAt(12), 12, list.getItemIdAtPosition(12));
		assertPlays(channels[12].urliOSLowest, 13);
		click(R.id.bt_next);
		assertPlays(channels[13].urliOSLowest, 14);
		click(R.id.bt_next);
		// Next from index 13 wraps round to index 0, id 1.
		assertPlays(channels[0].urliOSLowest, 1);
		click(R.id.bt_previous);
		assertPlays(channels[13].urliOSLowest, 14);

		// Any profile other than the lowest plays urliOS.
		app.profileLIVEType = MyApp.PROFILE_HIGH;
		click(R.id.bt_previous);
		assertPlays(channels[12].urliOS, 13);
	}

	@Test
	public void playPauseActsWhenReadyAndFullScreenHidesTheList() throws Exception {
		start(0);
		TestSupport.idle();
		// After idling, the player is STATE_READY, so the play button toggles playWhenReady.
		assertEquals(ExoPlayer.STATE_READY, player().getPlaybackState());
		click(R.id.bt_play);
		assertTrue(player().getPlayWhenReady());
		click(R.id.bt_play);
		assertFalse(player().getPlayWhenReady());
		// While the next channel prepares the button does nothing.
		click(R.id.bt_next);
		click(R.id.bt_play);
		assertFalse(player().getPlayWhenReady());
		TestSupport.idle();
		click(R.id.bt_play);
		assertTrue(player().getPlayWhenReady());

		click(R.id.bt_fullscreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(View.GONE, activity.findViewById(R.id.frameLayoutList).getVisibility());
		// Sets the configuration to landscape so the next full-screen press sees landscape, asks
		// for portrait and shows the list again.
		RuntimeEnvironment.setQualifiers("+land");
		click(R.id.bt_fullscreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.frameLayoutList).getVisibility());
	}

	@Test
	public void nextAndPreviousGoOnFromTheChannelItWasOpenedWith() throws Exception {
		start(5);
		assertPlays(channels[5].urliOSLowest, 6);
		click(R.id.bt_next);
		assertPlays(channels[6].urliOSLowest, 7);
		click(R.id.bt_previous);
		// Two presses of previous from index 6 reach index 4, id 5.
		click(R.id.bt_previous);
		assertPlays(channels[4].urliOSLowest, 5);
	}
}
