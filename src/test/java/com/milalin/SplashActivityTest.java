/*
 * Launches SplashActivity against the local portal in several starting states: no saved login, a
 * saved one, no network and a newer app version. Sign-in goes through the dialog by way of signIn,
 * which fills both fields, presses Login, idles and returns the dialog's info text. Each refusal
 * is checked by that text. A successful sign-in, or a saved login after two seconds, saves or
 * reads the login through ObscuredSharedPreferences, fetches the PIN into MyApp and starts
 * MainActivity once. The last test calls ListPinManager directly.
 */
package com.milalin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.milalin.utilities.ObscuredSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher, SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		// Each test gets a reset portal: stock data, no version override and an empty call record.
		TestSupport.startPortal();
	}

	@Test
	public void startsAndShowsTheSignInDialogWithoutASavedLogin() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.idle();

		// The splash window shows the app name while the sign-in dialog is up.
		assertTrue(TestSupport.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.app_name)));
		Dialog dialog = TestSupport.shownDialog();
		assertNotNull(dialog);
		assertNotNull(dialog.findViewById(R.id.Button_Login));
		assertTrue(TestSupport.calledMethods().contains("USP_ListCheckUpdate_CheckADPhone"));
	}

	@Test
	public void signInChecksEachCaseThenSavesTheLoginFetchesThePinAndOpensMain() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.idle();
		Dialog dialog = TestSupport.shownDialog();

		// A name of only a space gets the empty-name message, so blanks do not count as a name.
		assertEquals(activity.getString(R.string.toast_username_empty), signIn(dialog, " ", "matkhau123"));
		assertEquals(activity.getString(R.string.toast_password_empty), signIn(dialog, "an@example.com", ""));
		// A wrong password and each refused account return their own message in the info text, and
		// the dialog stays open.
		assertEquals("Email đăng nhập hoặc Mật khẩu không đúng", signIn(dialog, "an@example.com", "sai"));
		assertEquals("Tài khoản đã bị khóa", signIn(dialog, "binh@example.com", "matkhau123"));
		assertEquals("Tài khoản chưa kích hoạt. Vui lòng check mail để kích hoạt",
				signIn(dialog, "cuong@example.com", "matkhau123"));
		// After all refusals the dialog is still open and no PIN was requested.
		assertTrue(dialog.isShowing());
		assertFalse(TestSupport.calledMethods().contains("USP_GetGenPIN"));

		signIn(dialog, " an@example.com ", "matkhau123");
		// The spaces around the typed name are dropped before it is sent as Email.
		assertEquals("an@example.com", TestSupport.lastCall("USP_UserAccount_Login").params().get("Email"));
		assertFalse(dialog.isShowing());
		SharedPreferences plain = activity.getSharedPreferences(activity.getString(R.string.my_prefer_file_name),
				Context.MODE_PRIVATE);
		String stored = plain.getString(activity.getString(R.string.my_prefer_tk_key), "");
		// The raw preference value is neither empty nor the plain name, while the wrapper below
		// reads it back as the plain name.
		assertFalse(stored.isEmpty() || stored.contains("an@example.com"));
		SharedPreferences prefs = new ObscuredSharedPreferences(activity, plain);
		assertEquals("an@example.com", prefs.getString(activity.getString(R.string.my_prefer_tk_key), ""));
		assertEquals("Nguyễn Văn An", prefs.getString(activity.getString(R.string.my_prefer_fullname_key), ""));
		assertEquals("an@example.com", TestSupport.lastCall("USP_GetGenPIN").params().get("arg0"));
		assertTrue(TestSupport.app().listPinBE.id > 0);
		assertMainOpened(activity);
	}

	@Test
	public void aSavedLoginOpensMainAfterTwoSecondsWithoutTheDialog() {
		Context context = TestSupport.app();
		new ObscuredSharedPreferences(context, context.getSharedPreferences(
				context.getString(R.string.my_prefer_file_name), Context.MODE_PRIVATE)).edit()
				.putString(context.getString(R.string.my_prefer_tk_key), "an@example.com").commit();
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// At 1.9 s after start nothing has shown or started. 200 ms more crosses two seconds, and
		// MainActivity opens.
		TestSupport.idleFor(1900);
		assertNull(TestSupport.shownDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());

		TestSupport.idleFor(200);
		// The saved name is placed in MyApp.userName and used as arg0 of the PIN request.
		assertEquals("an@example.com", TestSupport.app().userName);
		assertEquals("an@example.com", TestSupport.lastCall("USP_GetGenPIN").params().get("arg0"));
		assertMainOpened(activity);
	}

	@Test
	public void registerOpensTheRegistrationPage() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.idle();
		TestSupport.shownDialog().findViewById(R.id.Button_Register).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("https://"));
	}

	@Test
	public void offlineShowsOnlyTheDialogWhoseButtonClosesTheScreen() {
		// A null active network makes the device look offline.
		shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.idle();

		AlertDialog dialog = (AlertDialog) TestSupport.shownDialog();
		assertEquals(activity.getString(R.string.dialog_msg_not_net), shadowOf(dialog).getMessage());
		// Offline, the portal was not called at all, not even for the update check.
		assertEquals("[]", TestSupport.calledMethods().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aNewerVersionShowsOnlyTheUpdateDialogWhichOpensTheStore() {
		// A version code of 2 from the portal brings up the update dialog instead of sign-in.
		portal.PortalServer.versionCodeOverride = 2;
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.idle();

		AlertDialog dialog = (AlertDialog) TestSupport.shownDialog();
		assertEquals(activity.getString(R.string.dialog_msg_update_app), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.milalin", intent.getDataString());
		TestSupport.idleFor(3000);
		// Three more seconds start nothing else, and no PIN is requested while the update dialog
		// stands.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(TestSupport.calledMethods().contains("USP_GetGenPIN"));
	}

	/** Types a name and a password into the sign-in dialog, presses Login and gives its message. */
	private static String signIn(Dialog dialog, String name, String password) {
		((EditText) dialog.findViewById(R.id.EditText_Username)).setText(name);
		((EditText) dialog.findViewById(R.id.EditText_Password)).setText(password);
		dialog.findViewById(R.id.Button_Login).performClick();
		// idle lets the login call's result reach the dialog before TextView_Info is read.
		TestSupport.idle();
		return ((TextView) dialog.findViewById(R.id.TextView_Info)).getText().toString();
	}

	/** MainActivity was started once, and the splash screen closed. */
	private static void assertMainOpened(SplashActivity activity) {
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// A second read returns null, so MainActivity was started exactly once.
		assertNull(shadow.getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	/** A PIN request that fails (here interrupted) answers an empty PIN, not the one the request before got. */
	@Test
	public void aFailedPinRequestAnswersNoPinNotTheEarlierOne() throws Exception {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		com.milalin.manager.pin.ListPinManager manager = new com.milalin.manager.pin.ListPinManager(activity);
		// The first request, with the test account, gets a PIN with a positive id, so a later
		// empty answer cannot be a leftover of no request.
		assertTrue(manager.USP_GetGenPIN(TestSupport.USER, "", "android-1", "", "", "" + TestSupport.USER_ID).id > 0);
		// The interrupt flag makes the next request fail, and Thread.interrupted clears it right
		// after.
		Thread.currentThread().interrupt();
		com.milalin.be.ListPinBE second = manager.USP_GetGenPIN("an@example.com", "", "android-2", "", "", "0");
		Thread.interrupted();
		assertEquals(0, second.id);
		assertNull(second.pin);
		// AsyncTask runs one task at a time: once this one is done, the interrupted request has posted its end.
		new android.os.AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				return null;
			}
		}.execute().get();
		// Running the looper once more delivers that posted end inside this test.
		TestSupport.idle();
	}
}
