/*
 * Starts SplashActivityAutoGenUser against the local portal with a fixed device id. It checks the
 * portal calls the activity makes, what it saves to the obscured preferences and whether
 * MainActivity opens. The three tests cover an incomplete saved account, a complete one and a
 * phone number the portal refuses. assertSessionAndMain checks the shared ending: the session
 * begun for the customer, the PIN fetched with the account's name and id, a single start of
 * MainActivity, and the splash finishing.
 */
package com.milalin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.milalin.utilities.ObscuredSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the start with an automatic account, SplashActivityAutoGenUser. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityAutoGenUserTest {

	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		TestSupport.startPortal();
		context = TestSupport.app();
		// This fixed device id is what the account creation call must send as ThietBiUID.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60999");
		// Values go through ObscuredSharedPreferences over the app's preference file, so the tests
		// read and write them the way the activity does.
		prefs = new ObscuredSharedPreferences(context, context.getSharedPreferences(
				context.getString(R.string.my_prefer_file_name), Context.MODE_PRIVATE));
	}

	@Test
	public void withoutASavedAccountOneIsMadeSavedAndTheSessionStarts() {
		// A name saved without its account id counts as no account.
		prefs.edit().putString(context.getString(R.string.my_prefer_tk_key), "tv000101").commit();
		SplashActivityAutoGenUser activity = Robolectric.buildActivity(SplashActivityAutoGenUser.class).setup().get();
		TestSupport.idle();

		// The calls come in exact order: update check, account creation, session begin, then PIN.
		// The session is begun with customer id 5004, the one creation returned.
		assertEquals(Arrays.asList("USP_ListCheckUpdate_CheckADPhone", "USP_KhachHangNapCode_Insert",
				"USP_CDRSession_Begin", "USP_GetGenPIN"), TestSupport.calledMethods());
		Map<String, String> insert = TestSupport.lastCall("USP_KhachHangNapCode_Insert").params();
		assertEquals("a1b2c3d4e5f60999", insert.get("ThietBiUID"));
		assertEquals("ADPHONE", insert.get("LoaiThietBi"));
		// The saved name is replaced by the created account's values: name, account id 104 and
		// customer id 5004.
		assertEquals("tv000104", prefs.getString(context.getString(R.string.my_prefer_tk_key), ""));
		assertEquals(104, prefs.getInt(context.getString(R.string.my_prefer_tkid_key), 0));
		assertEquals(5004, prefs.getInt(context.getString(R.string.my_prefer_khid_key), 0));
		assertSessionAndMain(activity, "5004", "tv000104", "104");
	}

	@Test
	public void withASavedAccountTheSessionStartsAndMainOpensAfterTwoSeconds() {
		prefs.edit().putString(context.getString(R.string.my_prefer_tk_key), "tv000101")
				.putInt(context.getString(R.string.my_prefer_tkid_key), 101)
				.putInt(context.getString(R.string.my_prefer_khid_key), 5001).commit();
		SplashActivityAutoGenUser activity = Robolectric.buildActivity(SplashActivityAutoGenUser.class).setup().get();
		// At 1.9 s the session has begun, but the PIN and MainActivity wait for the two-second
		// mark. Another 200 ms passes it.
		TestSupport.idleFor(1900);
		assertTrue(TestSupport.calledMethods().contains("USP_CDRSession_Begin"));
		assertFalse(TestSupport.calledMethods().contains("USP_GetGenPIN"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		TestSupport.idleFor(200);
		assertFalse(TestSupport.calledMethods().contains("USP_KhachHangNapCode_Insert"));
		assertSessionAndMain(activity, "5001", "tv000101", "101");
	}

	@Test
	public void anAccountTheServiceRefusesIsNeitherSavedNorStarted() {
		// The phone number 12345 is sent as SoDT, and the portal data refuses an account for it.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("12345");
		SplashActivityAutoGenUser activity = Robolectric.buildActivity(SplashActivityAutoGenUser.class).setup().get();
		// Three seconds pass any two-second wait, so the absence of a start is final for this run.
		TestSupport.idleFor(3000);

		assertEquals("12345", TestSupport.lastCall("USP_KhachHangNapCode_Insert").params().get("SoDT"));
		// Nothing was saved, so the name still reads as the empty default.
		assertEquals("", prefs.getString(context.getString(R.string.my_prefer_tk_key), ""));
		assertFalse(TestSupport.calledMethods().contains("USP_CDRSession_Begin"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		// The sign-in dialog shows instead, whose Register makes an account by a typed number.
		assertNotNull(TestSupport.shownDialog().findViewById(R.id.Button_Register));
	}

	/** The session began for the customer, the account's PIN was fetched, MainActivity opened. */
	private static void assertSessionAndMain(SplashActivityAutoGenUser activity, String khachHangID, String user,
			String userID) {
		Map<String, String> session = TestSupport.lastCall("USP_CDRSession_Begin").params();
		assertEquals(khachHangID, session.get("KhachHangID"));
		assertEquals("1", session.get("Status"));
		Map<String, String> pin = TestSupport.lastCall("USP_GetGenPIN").params();
		// The PIN request carries the account name as arg0 and its numeric id as arg5.
		assertEquals(user, pin.get("arg0"));
		assertEquals(userID, pin.get("arg5"));
		assertTrue(TestSupport.app().listPinBE.id > 0);
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// A second read is null, so MainActivity was started only once.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
