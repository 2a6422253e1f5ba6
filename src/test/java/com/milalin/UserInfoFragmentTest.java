/*
 * Drives the account screen of MainActivity through Robolectric against the portal that setUp
 * starts, and checks what the screen shows and what it sends. Each test builds the main screen and
 * picks drawer entry 4, and open also waits for the account lookup to reach the portal before any
 * view is read. The two press helpers work as a pair: one clicks a button on the screen and
 * returns the dialog it opened, and the other clicks a button inside that dialog and waits for any
 * progress dialog to close before reading the dialog's info text. TestSupport.lastCall reads back
 * the parameters that reached the portal.
 */
package com.milalin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milalin.utilities.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 and 16: the account, UserInfoFragment (drawer entry 4), and its charge-code field. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {
	/**
	 * Set by pickAccountEntry. Every helper that finds views reads it, so pickAccountEntry or open
	 * must run first in each test.
	 */
	private MainActivity activity;

	@Before
	public void setUp() {
		// Each test needs the portal that the account screen calls, so it is started before any
		// activity is built.
		TestSupport.startPortal();
	}

	/** Starts the main screen and picks the account entry (4); answers the drawer. */
	private ListView pickAccountEntry() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the main screen's first entry settle before the drawer is used.
		TestSupport.idleFor(1000);
		ListView drawer = activity.findViewById(R.id.list_slidermenu);
		// performItemClick takes the row view, its position and its id. All three are 4 here, the
		// place of the account entry in the drawer list.
		drawer.performItemClick(drawer.getChildAt(4), 4, 4);
		return drawer;
	}

	private void open() throws InterruptedException {
		pickAccountEntry();
		// The screen starts its load 500 ms after the entry is picked (see
		// leavingBeforeTheLoadDropsIt), so 1000 ms of idling lets that delay pass before the wait
		// below begins.
		TestSupport.idleFor(1000);
		// The account is fetched on a thread.
		TestSupport.waitUntil(() -> TestSupport.lastCall("USP_KhachHangNapCode_GetByID") != null);
	}

	/**
	 * Clicks a button on the activity itself and returns the dialog it opened, for the second
	 * press overload to act on.
	 */
	private Dialog press(int button) {
		activity.findViewById(button).performClick();
		return TestSupport.shownDialog();
	}

	/** Presses a dialog's button and answers the message it shows, once the task's progress dialog is gone. */
	private static String press(Dialog dialog, int button) throws InterruptedException {
		dialog.findViewById(button).performClick();
		// While a progress dialog is showing, the portal task has not finished and the info text
		// would still be empty. The wait ends once the latest dialog is not a ProgressDialog or is
		// no longer showing.
		TestSupport.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) dialog.findViewById(R.id.TextView_Info)).getText().toString();
	}

	/**
	 * setText replaces the field's whole text, so each call sets the value rather than adding to
	 * it.
	 */
	private static void type(Dialog dialog, int field, String text) {
		((EditText) dialog.findViewById(field)).setText(text);
	}

	@Test
	public void showsTheSignedInAccount() throws InterruptedException {
		TestSupport.signIn();
		open();
		DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		// Built the way the screen formats it. Amounts use grouping separators and no decimals
		// under the default locale, so 150000.0 becomes "150,000" in an English locale. Dates are
		// day/month/year counted from today: 180 days back for the start and 185 days ahead for
		// the end.
		String expected = "tv000101\nSố điện thoại:\n0912345678\nTiền tài khoản:\n" + String.format("%,.0f", 150000.0)
				+ " VND\nTiền khuyến mãi:\n" + String.format("%,.0f", 20000.0) + " VND\nNgày bắt đầu:\n"
				+ LocalDate.now().minusDays(180).format(dmy) + "\nNgày hết hạn:\n" + LocalDate.now().plusDays(185).format(dmy);
		// The account arrives on a thread, so the test waits for the text first. The assertion
		// repeats the check so that a failure prints what was shown.
		TestSupport.waitUntil(() -> TestSupport.texts(activity.findViewById(R.id.frame_container)).contains(expected));
		String shown = TestSupport.texts(activity.findViewById(R.id.frame_container));
		assertTrue(shown, shown.contains(expected));
		// The signed-in account's id reaches the portal as the string "101".
		assertEquals("101", TestSupport.lastCall("USP_KhachHangNapCode_GetByID").params().get("KhachHangNapCodeID"));
	}

	/** The e-mail sign-in leaves userID 0: no account comes back (it stopped the app), the buttons still work. */
	@Test
	public void withoutAnAccountOnlyTheNameShows() throws InterruptedException {
		// No signIn here: only the name is set, so the name field shows this value while the
		// account fields stay unfilled.
		TestSupport.app().userName = "an@example.com";
		open();
		assertEquals("an@example.com", ((TextView) activity.findViewById(R.id.TextView_Username_Value)).getText().toString());
		// An empty balance means the field was never filled. It does not mean a balance of zero.
		assertEquals("", ((TextView) activity.findViewById(R.id.TextView_TienTaiKhoan_Value)).getText().toString());
		// The password button still opens its dialog when no account was loaded.
		assertTrue(press(R.id.Button_ChangePassword).isShowing());
	}

	@Test
	public void chargeSendsTheEncryptedCodeAndShowsThePortalsMessage() throws InterruptedException {
		MyApp app = TestSupport.signIn();
		open();
		Dialog dialog = press(R.id.Button_Charge);
		// Three spaces count as empty. The message appears, and no charge call is made.
		type(dialog, R.id.EditText_ChargeCode, "   ");
		assertEquals(activity.getString(R.string.toast_charge_code_empty), press(dialog, R.id.Button_Charge));
		assertNull(TestSupport.lastCall("USP_KhachHangNapCode_Charge"));

		// Spaces around the code are trimmed before it is sent. They stay in the field, which
		// keeps what was typed when the charge fails.
		type(dialog, R.id.EditText_ChargeCode, " 1234-5678 ");
		assertEquals("Mã nạp tiền không đúng hoặc đã được sử dụng", press(dialog, R.id.Button_Charge));
		Map<String, String> sent = TestSupport.lastCall("USP_KhachHangNapCode_Charge").params();
		assertEquals("101", sent.get("arg0"));
		String[] parts = sent.get("arg1").split("\\|");
		assertEquals("" + app.listPinBE.id, parts[1]);
		// arg1 is the encrypted code, then "|", then the PIN id. Decrypting part 0 with the id in
		// part 1 gives back the trimmed code.
		assertEquals("1234-5678", portal.PortalServer.decrypt(app.listPinBE.id, parts[0]));
		assertEquals(" 1234-5678 ", ((EditText) dialog.findViewById(R.id.EditText_ChargeCode)).getText().toString());

		// The portal now accepts the code. After a success the field is cleared, ready for the
		// next code.
		portal.PortalServer.paid = true;
		assertTrue(press(dialog, R.id.Button_Charge).startsWith("Nạp tiền thành công"));
		assertEquals("", ((EditText) dialog.findViewById(R.id.EditText_ChargeCode)).getText().toString());
	}

	/** Job 16: the charge-code field (showKeyboardEditText) shows the keyboard on focus, hides it after. */
	@Test
	public void chargeCodeFieldShowsTheKeyboardWhileFocused() throws InterruptedException {
		TestSupport.signIn();
		open();
		Dialog dialog = press(R.id.Button_Charge);
		EditText code = dialog.findViewById(R.id.EditText_ChargeCode);
		// The field must be the showKeyboardEditText class for the focus behaviour below to be its
		// own.
		assertTrue(code instanceof showKeyboardEditText);
		ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
		// The keyboard starts hidden, so the true that follows can only come from requestFocus.
		assertFalse(keyboard.isSoftInputVisible());
		code.requestFocus();
		assertTrue(keyboard.isSoftInputVisible());
		code.clearFocus();
		assertFalse(keyboard.isSoftInputVisible());
	}

	@Test
	public void changePasswordChecksInOrderThenAsksThePortal() throws InterruptedException {
		MyApp app = TestSupport.signIn();
		open();
		Dialog dialog = press(R.id.Button_ChangePassword);
		// Each message names the first check that fails, in this order: old password, new
		// password, confirmation, then match. A new password of two spaces counts as missing, so
		// blanks are trimmed before the check.
		type(dialog, R.id.EditText_NewPassword, "a");
		type(dialog, R.id.EditText_ConfirmPassword, "b");
		assertEquals("Mật khẩu cũ chưa nhập", press(dialog, R.id.Button_OK));
		type(dialog, R.id.EditText_OldPassword, "999999");
		type(dialog, R.id.EditText_NewPassword, "  ");
		assertEquals("Mật khẩu mới chưa nhập", press(dialog, R.id.Button_OK));
		type(dialog, R.id.EditText_NewPassword, "abcdef");
		type(dialog, R.id.EditText_ConfirmPassword, "");
		assertEquals("Xác nhận lại mật khẩu mới chưa nhập", press(dialog, R.id.Button_OK));
		type(dialog, R.id.EditText_ConfirmPassword, "abcdeg");
		assertEquals("Mật khẩu mới và xác nhận lại mật khẩu mới không đúng", press(dialog, R.id.Button_OK));
		// While any of the four checks fails, no change-password call reaches the portal.
		assertNull(TestSupport.lastCall("USP_KhachHangNapCode_ChangePassword"));

		type(dialog, R.id.EditText_ConfirmPassword, "abcdef");
		// Only now is the portal asked. It rejects old password 999999 and then accepts 123456,
		// and the new password is sent as typed.
		assertEquals("Mật khẩu cũ không đúng", press(dialog, R.id.Button_OK));
		type(dialog, R.id.EditText_OldPassword, "123456");
		assertEquals("Đổi mật khẩu thành công", press(dialog, R.id.Button_OK));
		Map<String, String> sent = TestSupport.lastCall("USP_KhachHangNapCode_ChangePassword").params();
		assertEquals("101", sent.get("KhachHangNapCodeID"));
		assertEquals("abcdef", sent.get("NewPassword"));

		// An account the portal doesn't know ("-1") is a failure.
		app.userID = 999;
		// The same fields that just succeeded now fail, so the failure comes only from the account
		// id.
		assertEquals("Đổi mật khẩu không thành công", press(dialog, R.id.Button_OK));
	}

	/** A charge that gets no answer (a path the portal doesn't serve) closes its progress dialog. */
	@Test
	public void aChargeWithNoAnswerClosesItsProgressDialog() throws Exception {
		TestSupport.signIn();
		open();
		com.milalin.khachhangnapcode.KhachHangNapCodeChargeCodeTask task =
				new com.milalin.khachhangnapcode.KhachHangNapCodeChargeCodeTask(activity);
		// Runs the charge task directly against a URL whose "Service" part is replaced by "Gone",
		// so no answer comes. The arguments follow the shape of the real charge: URL, account id,
		// then code|PIN id.
		task.execute(activity.getString(R.string.webservice_url).replace("Service", "Gone"), "101", "code|1");
		Dialog progress = TestSupport.shownDialog();
		assertTrue(progress instanceof android.app.ProgressDialog);
		// get throws CancellationException if the task cancels itself, and the test accepts that
		// outcome.
		try {
			task.get();
		} catch (java.util.concurrent.CancellationException e) {
			// no answer: the task cancels itself
		}
		// Idling lets the main thread run the task's onCancelled or onPostExecute, which is where
		// the progress dialog must close.
		TestSupport.idle();
		assertFalse(progress.isShowing());
	}

	/** The account, the charge and the password change wait for the portal off the main thread. */
	@Test
	public void thePortalsAnswersComeAfterTheMainThreadMovesOn() throws InterruptedException {
		TestSupport.signIn();
		pickAccountEntry();
		// 600 ms is past the screen's 500 ms delay, yet the phone field is still empty. The answer
		// has not been applied, which shows the main thread did not block waiting for it.
		TestSupport.idleFor(600);
		TextView phone = activity.findViewById(R.id.TextView_Phone_Value);
		assertEquals("", phone.getText().toString());
		TestSupport.waitUntil(() -> phone.length() > 0);
		assertEquals("0912345678", phone.getText().toString());

		Dialog dialog = press(R.id.Button_Charge);
		type(dialog, R.id.EditText_ChargeCode, "1234-5678");
		// Clicked directly instead of through press, which would wait for the answer. An empty
		// info text right after the click shows the charge runs off the main thread.
		dialog.findViewById(R.id.Button_Charge).performClick();
		TextView info = dialog.findViewById(R.id.TextView_Info);
		assertEquals("", info.getText().toString());
		TestSupport.waitUntil(() -> info.length() > 0);
		assertEquals("Mã nạp tiền không đúng hoặc đã được sử dụng", info.getText().toString());

		dialog = press(R.id.Button_ChangePassword);
		type(dialog, R.id.EditText_OldPassword, "123456");
		type(dialog, R.id.EditText_NewPassword, "abcdef");
		type(dialog, R.id.EditText_ConfirmPassword, "abcdef");
		// The same check for the password change: the click returns before the portal answers.
		dialog.findViewById(R.id.Button_OK).performClick();
		TextView passwordInfo = dialog.findViewById(R.id.TextView_Info);
		assertEquals("", passwordInfo.getText().toString());
		TestSupport.waitUntil(() -> passwordInfo.length() > 0);
		assertEquals("Đổi mật khẩu thành công", passwordInfo.getText().toString());
	}

	/** Another entry picked within the 500 ms drops the account screen's load with its view. */
	@Test
	public void leavingBeforeTheLoadDropsIt() {
		TestSupport.signIn();
		ListView drawer = pickAccountEntry();
		TestSupport.idle();
		// Entry 3 is picked before any time passes, so it falls inside the 500 ms delay. After a
		// further 1000 ms no lookup call has been made, which shows the pending load was dropped.
		drawer.performItemClick(drawer.getChildAt(3), 3, 3);
		TestSupport.idleFor(1000);
		assertNull(TestSupport.lastCall("USP_KhachHangNapCode_GetByID"));
	}
}
