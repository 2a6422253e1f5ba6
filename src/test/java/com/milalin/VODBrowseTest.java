/*
 * Checks VOD browsing on the main screen against the local portal. setUp signs in, lets the live
 * entry finish, picks drawer entry 1 and clears the recorded calls, so each test sees only the
 * calls its own actions make. The first test reads the rows of VOD_Container and opens the player
 * from a title. The paging tests open a type's list, either through a row's Button_Group or by
 * building VODListFragment with arguments, and count its rows and footers as pages load.
 */
package com.milalin;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.milalin.be.VODBE;
import com.milalin.fragment.VODListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the VOD entry of the main screen (VODFragment) and a type's paged list (VODListFragment). */
@RunWith(RobolectricTestRunner.class)
public class VODBrowseTest {

	private MainActivity main;

	@Before
	public void setUp() throws InterruptedException {
		TestSupport.startPortal();
		TestSupport.signIn();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The live entry shows first; it is let finish before the VOD entry replaces it.
		TestSupport.idleFor(600);
		// The progress bar being hidden marks the end of the live entry's load.
		TestSupport.waitUntil(() -> !main.findViewById(R.id.Progressbar_Loading).isShown());
		ListView drawer = main.findViewById(R.id.list_slidermenu);
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		TestSupport.idleFor(600);
		TestSupport.waitUntil(() -> !main.findViewById(R.id.Progressbar_Loading).isShown());
		// Cleared after setup, so calledMethods and lastCall reflect the test alone.
		portal.PortalServer.clearCalls();
	}

	/**
	 * A row's child index follows its place in the container: 0, 1 and 2 for the three rows.
	 */
	private ViewGroup row(int type) {
		return (ViewGroup) ((ViewGroup) main.findViewById(R.id.VOD_Container)).getChildAt(type);
	}

	@Test
	public void showsARowPerTypeWithItsTopTitlesAndATitleOpensThePlayerWithItsPaths() {
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.VOD_Container)).getChildCount());
		assertEquals("Phim lẻ\nXem tất cả\nMùa hè xanh\nCánh đồng gió\nNgười lái đò\nBến cảng mùa thu\nChuyến tàu đêm\n",
				TestSupport.texts(row(0)));
		assertTrue(TestSupport.texts(row(2)).startsWith("Ca nhạc\nXem tất cả\nĐêm nhạc mùa xuân\nGiai điệu quê hương\n"));

		ViewGroup titles = row(1).findViewById(R.id.Slider_Container_Vod);
		// The second title of row 1. Clicking its image looks up its paths (VODID 2002) before the
		// player starts.
		titles.getChildAt(1).findViewById(R.id.ImageView_Channel_Vod).performClick();

		assertEquals("2002", TestSupport.lastCall("USP_VOD_GetUrlByVODID_ADPhone").params().get("VODID"));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaPlayerVODActivity3.class.getName(), intent.getComponent().getClassName());
		// MEDIA_TYPE_KEY carries the string "2", and the title travels as a serializable VODBE
		// with both paths filled in.
		assertEquals("2", intent.getStringExtra("MEDIA_TYPE_KEY"));
		VODBE title = (VODBE) intent.getSerializableExtra("MEDIA_OBJECT_KEY");
		assertEquals("Tình yêu phố cổ", title.Name);
		assertEquals("http://127.0.0.1:18080/vod/2002/lowest.m3u8", title.PathIOSLowest);
		assertEquals("http://127.0.0.1:18080/vod/2002/index.m3u8", title.PathIOS);
	}

	@Test
	public void aTypesListLoadsTheNextPageNearItsEndAndStopsAtItsTotal() throws InterruptedException {
		row(0).findViewById(R.id.Button_Group).performClick();
		TestSupport.idle();
		ListView list = main.findViewById(R.id.listView_Vod);
		// A page of USP_Paging_GetCountPerPage (4) rows and the loading footer.
		assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(1, list.getFooterViewsCount());

		// After 1000 ms the second page has arrived: 6 rows in all and no footer, because the list
		// has reached the type's total.
		TestSupport.idleFor(1000);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(0, list.getFooterViewsCount());
		// A further 3000 ms adds no call. The record holds one count call and two page calls, and
		// the second page call starts at First 5, the row after the first page of 4.
		TestSupport.idleFor(3000);
		assertEquals("[USP_Paging_GetCountPerPage, USP_VOD_GetTopByDeviceTypePackPaging_ADPhone, "
				+ "USP_VOD_GetTopByDeviceTypePackPaging_ADPhone]", TestSupport.calledMethods().toString());
		assertEquals("5", TestSupport.lastCall("USP_VOD_GetTopByDeviceTypePackPaging_ADPhone").params().get("First"));

		// Position 5 is the sixth row, which came with the second page.
		list.performItemClick(null, 5, 0);
		VODBE title = (VODBE) shadowOf(main).getNextStartedActivity().getSerializableExtra("MEDIA_OBJECT_KEY");
		assertEquals("Hoa sen trắng", title.Name);
		assertEquals("http://127.0.0.1:18080/vod/1006/lowest.m3u8", title.PathIOSLowest);

	}

	@Test
	public void pagingCountsRowsWithoutTheFooterAndBackShowsTheRowsAgain() throws InterruptedException {
		row(2).findViewById(R.id.Button_Group).performClick();
		TestSupport.idle();
		TestSupport.idleFor(3000);
		ListView list = main.findViewById(R.id.listView_Vod);
		// Row 2's type has 3 titles, fewer than a page, so one page call loads them all and no
		// footer stays.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(1, java.util.Collections.frequency(TestSupport.calledMethods(),
				"USP_VOD_GetTopByDeviceTypePackPaging_ADPhone"));

		main.onBackPressed();
		TestSupport.idleFor(600);
		TestSupport.waitUntil(() -> ((ViewGroup) main.findViewById(R.id.VOD_Container)).getChildCount() == 3);
		// A total one past a full page: the footer is no row, so the next page still loads.
		Bundle arguments = new Bundle();
		arguments.putInt(VODListFragment.VODTYPE_ID_KEY, 1);
		// A total of 5 with a page size of 4. The first page plus its footer gives an adapter
		// count of 5, so counting the footer would look as if the total were reached. The 6 rows
		// after loading show that the footer was left out of the count.
		arguments.putInt(VODListFragment.TOTAL_PARENT_KEY, 5);
		VODListFragment fragment = new VODListFragment();
		fragment.setArguments(arguments);
		main.showFragment(fragment, VODListFragment.FRAGMENT_TAG);
		TestSupport.idle();
		TestSupport.idleFor(1000);
		list = main.findViewById(R.id.listView_Vod);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(0, list.getFooterViewsCount());
	}
}
