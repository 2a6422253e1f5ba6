/*
 * Drives MainActivity's replay entry against the local portal and checks what the rows show and
 * which portal calls the fragment made, with which parameters. Each test starts signed in with the
 * live entry loaded. showReplay then picks entry 2, clears the recorded calls and waits for the
 * rows, and openChannel switches to one channel's paged list. Paging is checked through the First
 * and Count values of successive paging calls and the final list count. The portal's data file can
 * be swapped through the portal.data system property, which tearDown clears.
 */
package com.milalin;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.milalin.be.VideoBE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: replay browsing, RVDFragment (drawer entry 2) and RVDListFragment. */
@RunWith(RobolectricTestRunner.class)
public class RVDFragmentTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.startPortal();
		TestSupport.signIn();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first entry (live) loads before another is picked.
		showRows();
	}

	@After
	public void tearDown() {
		// Undoes the swapped data file of aTotalOneMoreThanAPageLoadsTheLastRow, so later tests
		// read the default portal data again.
		System.clearProperty("portal.data");
		portal.PortalServer.reload();
	}

	@Test
	public void listsEachChannelWithItsTopVideosAndAVideoOpensThePlayer() throws Exception {
		ViewGroup rows = showReplay();
		String texts = TestSupport.texts(rows);
		assertTrue(texts, texts.startsWith("Thời sự 1\nXem tất cả\nThời sự sáng\n"));
		assertTrue(texts, texts.contains("Phóng sự làng nghề\nPhim Việt\nXem tất cả\nPhim truyện Dòng sông\n"));
		// There is one top-videos call per channel, in row order: channel 1 for the first row and
		// channel 10 for the second.
		assertEquals(List.of("1", "10"), params("USP_Video_GetListByTypeTop15_Mobile", "ChannelID"));

		((ViewGroup) rows.getChildAt(1).findViewById(R.id.Slider_Container_Vod)).getChildAt(1)
				.findViewById(R.id.ImageView_Channel_Vod).performClick();
		// The click was on the second thumbnail of the second channel row, which is video 5102 in
		// the portal data.
		assertPlays(5102);
	}

	@Test
	public void aChannelPagesUntilItsTotalAndBackShowsTheRowsAgain() throws Exception {
		ListView list = openChannel(showReplay(), 0);
		assertEquals(List.of("1"), params("USP_Video_GetListParentPaging_Mobile", "First"));
		assertEquals("4", TestSupport.lastCall("USP_Video_GetListParentPaging_Mobile").params().get("Count"));
		TestSupport.idleFor(1100);
		TestSupport.idleFor(1100);
		// Two pages of 4 cover the 6 rows. The second call starts at 1 + 4 = 5, and once the total
		// is reached no loading footer remains.
		assertEquals(List.of("1", "5"), params("USP_Video_GetListParentPaging_Mobile", "First"));
		assertEquals(6, list.getCount());
		assertEquals(0, list.getFooterViewsCount());

		// Position 5 is the sixth and last row, which came with the second page.
		list.performItemClick(null, 5, 0);
		assertPlays(5006);

		main.onBackPressed();
		String texts = TestSupport.texts(showRows());
		assertTrue(texts, texts.contains("Thời sự sáng") && texts.contains("Điện ảnh cuối tuần"));

		// A channel of one page asks for no second one.
		list = openChannel(showRows(), 1);
		TestSupport.idleFor(1100);
		assertEquals(3, list.getCount());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(List.of("1"), params("USP_Video_GetListParentPaging_Mobile", "First"));
	}

	@Test
	public void aTotalOneMoreThanAPageLoadsTheLastRow() throws Exception {
		File data = File.createTempFile("portal-data", ".xml");
		data.deleteOnExit();
		String xml = new String(Files.readAllBytes(new File("stubs/portal/portal-data.xml").toPath()), StandardCharsets.UTF_8);
		// Raising the page size from 4 to 5 makes the 6 rows one more than a page, so the second
		// page starts at row 6 and holds a single row.
		Files.write(data.toPath(), xml.replace("countPerPage=\"4\"", "countPerPage=\"5\"").getBytes(StandardCharsets.UTF_8));
		System.setProperty("portal.data", data.getPath());
		portal.PortalServer.reload();

		ListView list = openChannel(showReplay(), 0);
		TestSupport.idleFor(1100);
		TestSupport.idleFor(1100);
		assertEquals(6, list.getCount());
		assertEquals(List.of("1", "6"), params("USP_Video_GetListParentPaging_Mobile", "First"));
	}

	/** Picks drawer entry 2 and waits for the rows. */
	private ViewGroup showReplay() throws Exception {
		ListView drawer = main.findViewById(R.id.list_slidermenu);
		drawer.performItemClick(null, 2, 0);
		// Clearing after the click but before the looper runs drops the live entry's calls, while
		// the replay load, posted for later, is still recorded.
		portal.PortalServer.clearCalls();
		return showRows();
	}

	/** Runs the fragment's 500 ms post and waits for its loading threads to hide the progress bar. */
	private ViewGroup showRows() throws Exception {
		TestSupport.idleFor(600);
		TestSupport.waitUntil(() -> main.findViewById(R.id.Progressbar_Loading).getVisibility() == View.INVISIBLE);
		return main.findViewById(R.id.VOD_Container);
	}

	private ListView openChannel(ViewGroup rows, int row) {
		rows.getChildAt(row).findViewById(R.id.Button_Group).performClick();
		// As in showReplay, the calls are cleared before idling, so only the channel's own paging
		// calls are kept.
		portal.PortalServer.clearCalls();
		TestSupport.idle();
		return main.findViewById(R.id.listView_Vod);
	}

	private void assertPlays(int videoID) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaPlayerRVDActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(videoID, ((VideoBE) intent.getSerializableExtra(MediaPlayerRVDActivity.MEDIA_OBJECT_KEY)).ID);
	}

	/** The values of one parameter over the calls of a method, in order. */
	private static List<String> params(String method, String name) {
		List<String> values = new ArrayList<>();
		for (portal.PortalServer.Call call : portal.PortalServer.calls()) {
			// A matching call without the parameter adds null, so the list length still counts
			// every call of the method.
			if (call.method().equals(method)) values.add(call.params().get(name));
		}
		return values;
	}

	/** A page-size call that fails (here interrupted) gives 1 a page, as the task's own fallback does, not 0. */
	@Test
	public void aFailedPageSizeCallGivesOneAPage() {
		com.milalin.manager.rvd.RVDVideoPagingManager manager = new com.milalin.manager.rvd.RVDVideoPagingManager(TestSupport.app());
		// The interrupt flag makes the page-size call fail, and Thread.interrupted then clears it
		// so later code runs normally. With 1 a page, 3 records give 3 pages.
		Thread.currentThread().interrupt();
		manager.getCountPerPage();
		Thread.interrupted();
		com.milalin.manager.rvd.RVDVideoPagingManager.TOTAL_RECORDS = 3;
		com.milalin.manager.rvd.RVDVideoPagingManager.CalTotalPages();
		assertEquals(3, com.milalin.manager.rvd.RVDVideoPagingManager.TOTAL_PAGES);
	}
}
