/*
 * Checks the schedule entry of MainActivity against the local portal. The checks cover the channel
 * spinner and its programmes for a date, and the picked date as shown and as sent. They also
 * confirm that leaving the entry before its delayed load drops that load. setUp signs in, lets the
 * first entry load, then picks entry 3 and idles past the schedule's delayed start. The tests then
 * read the frame's visible texts and the recorded portal calls.
 */
package com.milalin;

import android.app.DatePickerDialog;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 12: the schedule, ScheduleFragment (drawer entry 3 of MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		TestSupport.startPortal();
		TestSupport.signIn();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A second of looper time lets the first drawer entry finish loading before the schedule
		// is picked.
		TestSupport.idleFor(1000);
		ListView drawer = activity.findViewById(R.id.list_slidermenu);
		drawer.performItemClick(drawer.getChildAt(3), 3, 3);
		// Another second passes the schedule's 500 ms post, so channels and programmes are loaded
		// before any test runs.
		TestSupport.idleFor(1000);
	}

	private String shown() {
		return TestSupport.texts(activity.findViewById(R.id.frame_container));
	}

	private static String day(int days, String pattern) {
		// The same day is checked in two patterns: yyyy-MM-dd as sent to the portal and dd/MM/yyyy
		// as shown. For example, day(1, ...) is tomorrow.
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern(pattern));
	}

	@Test
	public void listsTodaysChannelsAndTheChosenChannelsProgrammes() {
		Spinner spinner = activity.findViewById(R.id.spinner_schedule);
		// Three channels broadcast on today's date in the portal data.
		assertEquals(3, spinner.getCount());
		assertEquals(day(0, "yyyy-MM-dd"), TestSupport.lastCall("USP_ListChannel_GetInSchedule").params().get("BroadcastDate"));
		assertEquals(day(0, "dd/MM/yyyy"), ((TextView) activity.findViewById(R.id.dateDisplay)).getText().toString());
		assertTrue(shown().contains("Thời sự 1\n"));
		assertTrue(shown().contains("07:00\nChào buổi sáng\n"));

		// Position 2 is the third channel, whose ID is 10. Picking it requests that channel's
		// programmes for the same date.
		spinner.setSelection(2);
		TestSupport.idle();
		assertEquals("10", TestSupport.lastCall("USP_BroadcastSchedule_GetChannelDate").params().get("ChannelID"));
		assertTrue(shown().contains("Phim Việt\n"));
		assertTrue(shown().contains("14:00\nHậu trường phim\n21:00\nPhim truyện Dòng sông tập 5\n"));
		assertFalse(shown().contains("Chào buổi sáng"));
	}

	/** The date picker (it stopped the app: a non-static DialogFragment) relists for the picked date. */
	@Test
	public void anotherDateShowsAsDayMonthYearAndRelists() {
		activity.findViewById(R.id.bt_pickDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) TestSupport.shownDialog();
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		// DatePickerDialog counts months from 0, while LocalDate counts from 1, hence the minus
		// one.
		picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(day(1, "dd/MM/yyyy"), ((TextView) activity.findViewById(R.id.dateDisplay)).getText().toString());
		// Only the first ten characters, the date, are compared, so whatever the parameter carries
		// after them does not matter.
		assertEquals(day(1, "yyyy-MM-dd"), TestSupport.lastCall("USP_BroadcastSchedule_GetChannelDate").params().get("BroadcastDate").substring(0, 10));
		assertTrue(shown().contains("08:00\nNông thôn ngày nay\n19:00\nThời sự tối\n"));
		assertFalse(shown().contains("Chào buổi sáng"));

		// A day with nothing scheduled empties the list.
		activity.findViewById(R.id.bt_pickDate).performClick();
		picker = (DatePickerDialog) TestSupport.shownDialog();
		LocalDate later = tomorrow.plusDays(1);
		picker.updateDate(later.getYear(), later.getMonthValue() - 1, later.getDayOfMonth());
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(0, ((ListView) activity.findViewById(R.id.listView_schedule)).getCount());
	}

	/** Another entry picked within the 500 ms drops the schedule's load with its view. */
	@Test
	public void leavingBeforeTheLoadDropsIt() {
		ListView drawer = activity.findViewById(R.id.list_slidermenu);
		drawer.performItemClick(drawer.getChildAt(3), 3, 3);
		// idle runs only what is due now, so the schedule's 500 ms post is still pending when
		// entry 4 is picked.
		TestSupport.idle();
		portal.PortalServer.clearCalls();
		drawer.performItemClick(drawer.getChildAt(4), 4, 4);
		TestSupport.idleFor(1000);
		// The full second has passed the post, yet no channel list was requested.
		assertFalse(TestSupport.calledMethods().contains("USP_ListChannel_GetInSchedule"));
	}
}
