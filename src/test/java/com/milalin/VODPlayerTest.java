/*
 * Plays VOD titles in MediaPlayerVODActivity3 and checks which URL the player is given as the user
 * picks titles and sections. open builds the intent the way the browse screen does, with a title
 * from the portal and its paths, then waits for the section grid. url reads the activity's private
 * player field by reflection. us decrypts the query parameter the URL carries, so the tests can
 * check which user, media type and title each URL plays.
 */
package com.milalin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.google.android.exoplayer.ExoPlayer;
import com.milalin.be.VODBE;
import com.milalin.manager.vod.VODVideoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 8: the VOD player on ExoPlayer, MediaPlayerVODActivity3. */
@RunWith(RobolectricTestRunner.class)
public class VODPlayerTest {

	@Before
	public void setUp() {
		TestSupport.startPortal();
		TestSupport.signIn();
	}

	/** What the `us` query of url says, decrypted by the portal with the PIN id that ends it. */
	static String us(String url) {
		// The us value is the encrypted text, a dash, then the PIN id. Splitting on the last dash
		// means only the final part is read as the id.
		String us = Uri.parse(url).getQueryParameter("us");
		int dash = us.lastIndexOf('-');
		return portal.PortalServer.decrypt(Integer.parseInt(us.substring(dash + 1)), us.substring(0, dash));
	}

	/** Opens the player as VODFragment does: a top title of the type with its paths looked up. */
	private MediaPlayerVODActivity3 open(int type, int index) throws InterruptedException {
		VODVideoManager manager = new VODVideoManager(TestSupport.app());
		// type and index choose the title from the top titles that the manager returns for that
		// type.
		VODBE title = manager.USP_VOD_GetTopByDeviceTypePack_ADPhone(type)[index];
		VODBE paths = manager.USP_VOD_GetUrlByVODID(title.ID);
		title.PathIOS = paths.PathIOS;
		title.PathIOSLowest = paths.PathIOSLowest;
		Intent intent = new Intent(TestSupport.app(), MediaPlayerVODActivity3.class)
				.putExtra("MEDIA_TYPE_KEY", "2").putExtra("MEDIA_OBJECT_KEY", title);
		MediaPlayerVODActivity3 player = Robolectric.buildActivity(MediaPlayerVODActivity3.class, intent).setup().get();
		// The grid's adapter is set once the sections arrive. Waiting for it gives the player its
		// URL before the tests read it.
		TestSupport.waitUntil(() -> ((GridView) player.findViewById(R.id.gridView_vod)).getAdapter() != null);
		TestSupport.idle();
		return player;
	}

	private static String url(Activity player) {
		// player is a private field of the activity, so it is read by reflection.
		return ((ExoPlayer) ReflectionHelpers.getField(player, "player")).getUrl();
	}

	@Test
	public void playsTheTitleThenATappedSectionNextAndPrevious() throws InterruptedException {
		MediaPlayerVODActivity3 player = open(2, 0);
		assertEquals(ExoPlayer.STATE_READY, ((ExoPlayer) ReflectionHelpers.getField(player, "player")).getPlaybackState());
		assertTrue(url(player).startsWith("http://127.0.0.1:18080/vod/2001/lowest.m3u8?us="));
		// The decrypted query starts with the user name and user id and ends with -2- and the
		// title id. The checks below repeat this for each section the player switches to.
		assertEquals(TestSupport.USER + "-" + TestSupport.USER_ID + "-android-1-2-2001", us(url(player)));
		assertTrue(TestSupport.texts(player.getWindow().getDecorView())
				.endsWith("Ngôi nhà bên sông\nTập 1\nTập 2\nTập 3\nTập 4\n"));

		GridView sections = player.findViewById(R.id.gridView_vod);
		// Position 2 is the third section, id 2013.
		sections.performItemClick(null, 2, 0);
		TestSupport.idle();
		assertEquals("2013", TestSupport.lastCall("USP_VOD_GetUrlByVODID_ADPhone").params().get("VODID"));
		assertTrue(url(player).startsWith("http://127.0.0.1:18080/vod/2013/lowest.m3u8?us="));
		assertTrue(us(url(player)).endsWith("-2-2013"));

		player.findViewById(R.id.bt_next).performClick();
		TestSupport.idle();
		assertTrue(url(player).startsWith("http://127.0.0.1:18080/vod/2014/"));
		// The last section: next stays.
		player.findViewById(R.id.bt_next).performClick();
		TestSupport.idle();
		assertTrue(url(player).startsWith("http://127.0.0.1:18080/vod/2014/"));
		// Previous goes back from 2014 to 2013, and the query follows the new title.
		player.findViewById(R.id.bt_previous).performClick();
		TestSupport.idle();
		assertTrue(url(player).startsWith("http://127.0.0.1:18080/vod/2013/"));
		assertTrue(us(url(player)).endsWith("-2-2013"));
	}

	@Test
	public void otherProfilesPlayPathIOSAndATitleWithoutPathsSaysSo() throws InterruptedException {
		TestSupport.app().profileVODType = com.milalin.utilities.MyApp.PROFILE_LOW;
		// With the low profile the player is given PathIOS (index.m3u8) rather than PathIOSLowest.
		assertTrue(url(open(1, 2)).startsWith("http://127.0.0.1:18080/vod/1003/index.m3u8?us="));

		TestSupport.app().profileVODType = 1;
		// A title built by hand with id 9999, an empty name and no MEDIA_TYPE_KEY. Starting it
		// ends in the play-fail toast.
		VODBE unknown = new VODBE();
		unknown.ID = 9999;
		unknown.Name = "";
		Intent intent = new Intent(TestSupport.app(), MediaPlayerVODActivity3.class).putExtra("MEDIA_OBJECT_KEY", unknown);
		Robolectric.buildActivity(MediaPlayerVODActivity3.class, intent).setup();
		TestSupport.idle();
		assertEquals(TestSupport.app().getString(R.string.toast_play_fail), ShadowToast.getTextOfLatestToast());
	}
}
