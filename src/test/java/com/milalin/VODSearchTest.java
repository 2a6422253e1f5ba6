/*
 * Tests VOD search from the main screen's search action, through SearchResultsActivity, to
 * MediaPlayerVODActivity, which plays through the platform MediaPlayer under Robolectric's shadow.
 * search builds the ACTION_SEARCH intent used both by the manifest lookup and by the activities.
 * results returns the row of found titles, and dataSource reads the URL the shadow player holds.
 * The player tests give the shadow a media info provider before building the activity and create
 * its surface. They then check the begin and end records sent to the portal as sections change and
 * when the activity pauses.
 */
package com.milalin;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.milalin.manager.vod.VODVideoSearchManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: VOD search (SearchResultsActivity, VODSearchFragment) and MediaPlayerVODActivity. */
@RunWith(RobolectricTestRunner.class)
public class VODSearchTest {

	@Before
	public void setUp() {
		TestSupport.startPortal();
		TestSupport.signIn();
	}

	private static Intent search(String query) {
		return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
	}

	private static ViewGroup results(SearchResultsActivity activity) {
		return activity.findViewById(R.id.Slider_Container_Vod);
	}

	/** The URL the platform player was last given. */
	private static String dataSource(MediaPlayer player) {
		// The shadow keeps the source as an object whose dataSource field holds the URL, so that
		// field is read by reflection.
		return ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource");
	}

	@Test
	public void searchShowsMatchingTitlesAndOnePlaysWithItsSections() throws Exception {
		// MainActivity's search action: the platform's search goes to the default searchable.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idleFor(600);
		TestSupport.waitUntil(() -> !main.findViewById(R.id.Progressbar_Loading).isShown());
		// The menu click is only checked for being handled. The routing is then checked in the
		// manifest: MainActivity names .SearchResultsActivity as its default searchable, and a
		// search intent for this package resolves to that activity with R.xml.searchable.
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_search));
		PackageManager pm = main.getPackageManager();
		String searchable = pm.getActivityInfo(main.getComponentName(), PackageManager.GET_META_DATA)
				.metaData.getString("android.app.default_searchable");
		assertEquals(".SearchResultsActivity", searchable);
		ActivityInfo info = pm.resolveActivity(search("sông").setPackage(main.getPackageName()), PackageManager.GET_META_DATA).activityInfo;
		assertEquals(SearchResultsActivity.class.getName(), info.name);
		assertEquals(R.xml.searchable, info.metaData.getInt("android.app.searchable"));

		SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class, search("sông")).setup().get();
		TestSupport.idle();
		// The query is shown on the screen and sent to the portal as VODName. One title matches
		// it.
		assertEquals("sông", ((TextView) activity.findViewById(R.id.txtQuery)).getText().toString());
		assertEquals("sông", TestSupport.lastCall("USP_VOD_SearchClient_Mobile").params().get("VODName"));
		assertEquals(1, results(activity).getChildCount());
		assertEquals("Ngôi nhà bên sông\n", TestSupport.texts(results(activity)));

		results(activity).getChildAt(0).findViewById(R.id.ImageView_Channel_Vod).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaPlayerVODActivity.class.getName(), intent.getComponent().getClassName());

		// Every source reports a 60000 ms duration and no preparation delay, so the shadow player
		// can prepare and start at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<MediaPlayerVODActivity> controller = Robolectric.buildActivity(MediaPlayerVODActivity.class, intent).setup();
		MediaPlayerVODActivity player = controller.get();
		// The surface is created before idling, so that the player can reach STARTED during the
		// 200 ms that follow.
		TestSupport.createSurface(player);
		TestSupport.idleFor(200);
		MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mMediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());
		assertTrue(dataSource(mediaPlayer).startsWith("http://127.0.0.1:18080/vod/2001/lowest.m3u8?us="));
		assertEquals(TestSupport.USER + "-" + TestSupport.USER_ID + "-android-1-2-2001", VODPlayerTest.us(dataSource(mediaPlayer)));
		// Opening the title fetches its sections by ID and sends a begin record for user 5001 and
		// title 2001.
		assertEquals("2001", TestSupport.lastCall("USP_VOD_GetListSection_Mobile").params().get("ID"));
		assertEquals("5001", TestSupport.lastCall("USP_CDRVOD_Begin").params().get("UserID"));
		assertEquals("2001", TestSupport.lastCall("USP_CDRVOD_Begin").params().get("VODID"));

		TestSupport.waitUntil(() -> ((GridView) player.findViewById(R.id.gridView_vod)).getAdapter() != null);
		assertTrue(TestSupport.texts(player.getWindow().getDecorView()).endsWith("Tập 1\nTập 2\nTập 3\nTập 4\n"));

		// Next first ends the record for 2001, then plays 2012, the next section, and begins a
		// record for it.
		player.findViewById(R.id.bt_next).performClick();
		TestSupport.idleFor(200);
		assertEquals("2001", TestSupport.lastCall("USP_CDRVOD_End").params().get("VODID"));
		assertTrue(dataSource(mediaPlayer).startsWith("http://127.0.0.1:18080/vod/2012/lowest.m3u8?us="));
		assertTrue(VODPlayerTest.us(dataSource(mediaPlayer)).endsWith("-2-2012"));
		assertEquals("2012", TestSupport.lastCall("USP_CDRVOD_Begin").params().get("VODID"));

		((GridView) player.findViewById(R.id.gridView_vod)).performItemClick(null, 3, 0);
		TestSupport.idleFor(200);
		// Grid position 3 plays 2014, and previous then plays 2013. Playback stays STARTED through
		// these switches.
		assertTrue(dataSource(mediaPlayer).startsWith("http://127.0.0.1:18080/vod/2014/lowest.m3u8?us="));
		player.findViewById(R.id.bt_previous).performClick();
		TestSupport.idleFor(200);
		assertTrue(dataSource(mediaPlayer).startsWith("http://127.0.0.1:18080/vod/2013/lowest.m3u8?us="));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());

		// Clearing the calls means the end record checked next can only come from the pause, and
		// it names the section that was last playing, 2013.
		portal.PortalServer.clearCalls();
		controller.pause();
		assertEquals("2013", TestSupport.lastCall("USP_CDRVOD_End").params().get("VODID"));
	}

	@Test
	public void aQueryWithNoMatchShowsAnEmptyRowAndANewQueryReplacesIt() {
		ActivityController<SearchResultsActivity> controller = Robolectric.buildActivity(SearchResultsActivity.class, search("không có phim này")).setup();
		TestSupport.idle();
		SearchResultsActivity activity = controller.get();
		// No title matches, so the row is empty, while the container still shows its heading text
		// twice.
		assertEquals(0, results(activity).getChildCount());
		assertEquals("Kết quả tìm kiếm\nKết quả tìm kiếm\n", TestSupport.texts(activity.findViewById(R.id.VOD_Container)));

		// newIntent delivers a new query to the same activity, which replaces the query text and
		// the results. Three titles contain the new query.
		controller.newIntent(search("mùa"));
		TestSupport.idle();
		assertEquals("mùa", ((TextView) activity.findViewById(R.id.txtQuery)).getText().toString());
		assertEquals("Mùa hè xanh\nBến cảng mùa thu\nĐêm nhạc mùa xuân\n", TestSupport.texts(results(activity)));
	}

	@Test
	public void leavingThePlayerStopsItsProgressLoopAndPlayingAgainRestartsIt() throws Exception {
		// The intent is built from the search manager's first result, which skips the results
		// screen.
		VODVideoSearchManager search = new VODVideoSearchManager(TestSupport.app());
		search.loadData("sông");
		Intent intent = new Intent(TestSupport.app(), MediaPlayerVODActivity.class)
				.putExtra("MEDIA_OBJECT_KEY", search.getData()[0]);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<MediaPlayerVODActivity> controller = Robolectric.buildActivity(MediaPlayerVODActivity.class, intent).setup();
		MediaPlayerVODActivity player = controller.get();
		TestSupport.createSurface(player);
		TestSupport.idleFor(200);
		// The lambda reads the player afresh from its field each time it runs and requires it to
		// be STARTED.
		TestSupport.assertProgressLoopStopsAndRestarts(controller, () -> {
			MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mMediaPlayer");
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());
		});
	}
}
