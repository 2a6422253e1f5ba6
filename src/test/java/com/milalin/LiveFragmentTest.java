/*
 * Checks the live page shown inside MainActivity against the portal started in setUp: each test
 * signs in, builds the activity and waits in load() until the progress bar leaves before reading
 * the row container. The helpers tie the views to the channel records behind them: strip() gives a
 * row's channel images, openGroup() clicks a row's group button and returns the grid that replaces
 * the rows, and started() reads the player launch that a channel click leaves behind. The last
 * test swaps the default uncaught-exception handler to catch failures on other threads, so
 * tearDown puts the saved one back.
 */
package com.milalin;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milalin.be.ListChannelBE;
import com.milalin.fragment.LiveFragment;
import com.milalin.fragment.LiveGridFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: live browsing, LiveFragment and LiveGridFragment in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

	/**
	 * Read when the test instance is made, before setUp or any test changes the default handler,
	 * so tearDown restores the handler that was in place.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	private MainActivity activity;
	/**
	 * Assigned by load() and assigned again after each reload, because coming back from the grid
	 * builds new rows and the old container would be stale.
	 */
	private LinearLayout rows;

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.startPortal();
		TestSupport.signIn();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		load();
	}

	/** The live page loads 500 ms after it shows; its rows fill from threads. */
	private void load() throws InterruptedException {
		TestSupport.idleFor(500);
		final android.view.View bar = activity.findViewById(R.id.Progressbar_Loading);
		// The bar is looked up once and then polled, since the rows fill from other threads and
		// are only complete once the bar stops being VISIBLE.
		TestSupport.waitUntil(() -> bar.getVisibility() != android.view.View.VISIBLE);
		rows = (LinearLayout) activity.findViewById(R.id.Live_Container);
	}

	private GridView openGroup(int row) {
		// The assertion fails here, before the grid lookup, if the click did not put a
		// LiveGridFragment into frame_container.
		rows.getChildAt(row).findViewById(R.id.Button_Group).performClick();
		TestSupport.idle();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof LiveGridFragment);
		return (GridView) activity.findViewById(R.id.GridView_Live);
	}

	private ViewGroup strip(int row) {
		return (ViewGroup) rows.getChildAt(row).findViewById(R.id.Slider_Container_Channel);
	}

	/** The channel that the player was started with, under both keys. */
	private ListChannelBE started() {
		// getNextStartedActivity takes the intent off the queue, so each channel click can be
		// checked exactly once.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaPlayerLiveActivity3.class.getName(), intent.getComponent().getClassName());
		ListChannelBE be = (ListChannelBE) intent.getSerializableExtra("MEDIA_OBJECT_KEY");
		// The id key holds the same id as text, for example 8 becomes "8".
		assertEquals("" + be.id, intent.getStringExtra("MEDIA_ID_KEY"));
		return be;
	}

	@Test
	public void aRowPerGroupWithItsTopChannelsAndAChannelOpensThePlayer() {
		// One row per channel group; each strip holds four channels, while the third group's grid
		// in the next test holds five (10 to 14), so a strip shows a shorter top list, not the
		// whole group.
		assertEquals(3, rows.getChildCount());
		String[] names = { "Kênh quốc gia", "Kênh địa phương", "Kênh giải trí" };
		int[][] ids = { { 1, 2, 3, 4 }, { 6, 7, 8, 9 }, { 10, 11, 12, 13 } };
		for (int row = 0; row < 3; row++) {
			assertEquals(names[row], ((TextView) rows.getChildAt(row).findViewById(R.id.Button_ChannelGroup)).getText());
			assertEquals(ids[row].length, strip(row).getChildCount());
			for (int i = 0; i < ids[row].length; i++) {
				ListChannelBE be = (ListChannelBE) strip(row).getChildAt(i).findViewById(R.id.ImageView_Channel_Live).getTag();
				assertEquals(ids[row][i], be.id);
			}
		}
		// One top-channels request per row: three rows, three calls.
		assertEquals(3, java.util.Collections.frequency(TestSupport.calledMethods(), "USP_Channel_GetByGroupId_Top_ADPhone"));

		// Row 1, image 2 is the third entry of {6, 7, 8, 9}, so channel 8 must reach the player.
		strip(1).getChildAt(2).findViewById(R.id.ImageView_Channel_Live).performClick();
		ListChannelBE be = started();
		assertEquals(8, be.id);
		assertEquals("Đà Nẵng", be.channelName);
		assertTrue(be.urliOS.endsWith("/dn/index.m3u8"));
	}

	@Test
	public void theGroupButtonOpensAllItsChannelsAndOneOpensThePlayer() throws Exception {
		GridView grid = openGroup(2);
		// The third row, index 2, sends GroupId "3".
		assertEquals("3", TestSupport.lastCall("USP_Channel_GetByGroupId_ADPhone").params().get("GroupId"));
		assertEquals(5, grid.getCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(10 + i, ((ListChannelBE) grid.getItemAtPosition(i)).id);
		}
		// Position 4 holds id 10 + 4 = 14, the channel that must start.
		grid.performItemClick(grid.getChildAt(4), 4, grid.getItemIdAtPosition(4));
		assertEquals(14, started().id);

		// Back to the rows, and another group's button shows that group instead.
		activity.onBackPressed();
		TestSupport.idle();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof LiveFragment);
		// Back shows a fresh LiveFragment, which loads again after its delay, so load() waits and
		// re-reads the rows.
		load();
		// The rows made again get their channels.
		assertEquals(4, strip(0).getChildCount());
		grid = openGroup(1);
		assertEquals(4, grid.getCount());
		assertEquals(6, ((ListChannelBE) grid.getItemAtPosition(0)).id);
	}

	/** Another entry picked within the 500 ms, or while the channels load: the load is dropped, or goes on, without a crash. */
	@Test
	public void leavingEarlyDropsOrFinishesTheLoad() throws Exception {
		// A one-element array lets the handler lambda store the exception, since a lambda can only
		// capture effectively final locals.
		final Throwable[] thrown = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
		android.widget.ListView drawer = activity.findViewById(R.id.list_slidermenu);
		// Entry 0 reloads the live page; clearing the calls afterwards leaves only the requests
		// made after the next pick.
		drawer.performItemClick(null, 0, 0);
		TestSupport.idle();
		portal.PortalServer.clearCalls();
		drawer.performItemClick(null, 3, 0);
		// Entry 3 is picked before the 500 ms pass, so the schedule page makes its request and the
		// dropped live load never asks for the group list.
		TestSupport.idleFor(1000);
		assertTrue(TestSupport.calledMethods().contains("USP_ListChannel_GetInSchedule"));
		assertFalse(TestSupport.calledMethods().contains("USP_ChannelGroup_GetListAll_ADPhone"));

		drawer.performItemClick(null, 0, 0);
		// This time 600 ms pass first, so the live load has started; leaving now lets it finish,
		// and its three top-channel requests still arrive.
		TestSupport.idleFor(600);
		drawer.performItemClick(null, 3, 0);
		TestSupport.idle();
		TestSupport.waitUntil(() -> java.util.Collections.frequency(TestSupport.calledMethods(), "USP_Channel_GetByGroupId_Top_ADPhone") == 3);
		// A short pause gives any thread still running time to throw before the handler is
		// checked.
		Thread.sleep(200);
		assertNull(thrown[0]);
	}
}
