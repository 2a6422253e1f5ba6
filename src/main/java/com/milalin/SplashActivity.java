/*
 * Launch screen that restores a remembered login from obscured preferences into the shared MyApp
 * object and then decides how to start. initStuff checks the network, then checks for a new
 * version, then collects device identifiers and either shows the login dialog or schedules runMain
 * after a delay. runMain asks ListPinManager for the PIN list using those identifiers and the user
 * fields in MyApp. The order matters: getRememberLoginInfo must fill myApp.userName before
 * initStuff branches on it, and the identifiers must be stored before getGenPIN reads them. While
 * started, the activity is published in MyApp.splashActivity.
 */
package com.milalin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.milalin.be.BEUserAccount;
import com.milalin.manager.account.UserAccountManager;
import com.milalin.manager.pin.ListPinManager;
import com.milalin.utilities.CheckVersion;
import com.milalin.utilities.MyApp;
import com.milalin.utilities.ObscuredSharedPreferences;
import com.milalin.utilities.Utilities;

public class SplashActivity extends Activity {
	/**
	 * Delay in ms before runMain when a remembered user name exists.
	 */
	private final static int WAIT_TO_MAIN_TIMEOUT = 2000;
	private SplashActivity thisActivity;

	private SharedPreferences prefs;

	private ListPinManager listPinManager = null;
	/**
	 * Filled from a string resource in onCreate and used as the log tag for login errors.
	 */
	private String TAG_DEBUG = "";

	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//Tăng độ ưu tiên
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);

		TAG_DEBUG = getString(R.string.tag_debug);

		thisActivity = this;

		myApp = (MyApp)this.getApplication();

		// Every preference read and write in this class goes through this
		// ObscuredSharedPreferences wrapper around the private preferences file.
		prefs = new ObscuredSharedPreferences(
				this, this.getSharedPreferences(getString(R.string.my_prefer_file_name),
				Context.MODE_PRIVATE));

		// Must run before initStuff, because initStuff chooses between the login dialog and the
		// delayed start from myApp.userName.
		getRememberLoginInfo();

		initStuff();

	}

	@Override
	protected void onStart() {
		super.onStart();
		MyApp.splashActivity = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference set in onStart, and removes a pending waitRunnable so
		// runMain cannot fire after destruction.
		MyApp.splashActivity = null;
		waitHandler.removeCallbacks(waitRunnable);
	}

	/**
	 * Outcomes: no network shows a non-cancelable dialog whose only button finishes the activity.
	 * A newer version shows the update dialog and stops there. Otherwise the identifiers are
	 * collected and login or the delayed start follows. Any exception shows the network toast and
	 * finishes.
	 */
	private void initStuff(){
		try {
			if (! Utilities.isNetAvailable(getApplicationContext())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.ic_logo)
						.setTitle("")
						.setMessage(getString(R.string.dialog_msg_not_net))
						.setCancelable(false)
						.setPositiveButton("Thoát", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SplashActivity.this.finish();
							}
						});
				AlertDialog aDialog = builder.create();
				aDialog.show();

			} else {

				CheckVersion checkVersion = new CheckVersion(thisActivity);
				// In the update branch no identifiers are collected and runMain is never
				// scheduled.
				if (checkVersion.checkHaveNewVersion()){
					updateAppViaGPlay();
				}else{
					getAndroidID();
					getMacAddress();
					getIMEI();

					// An empty name means getRememberLoginInfo restored nothing, so the user must
					// log in first.
					if (myApp.userName.equals("")){
						loadRegisterLoginDialog();
					} else {
						waitHandler.postDelayed(waitRunnable, WAIT_TO_MAIN_TIMEOUT );
					}
				}
			}


		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.dialog_msg_not_net), Toast.LENGTH_LONG).show();
			finish();
		}

	}
	/**
	 * Created when the activity is constructed on the main thread, so waitRunnable and runMain run
	 * on the UI thread.
	 */
	private Handler waitHandler = new Handler();
	private Runnable waitRunnable = new Runnable(){
		public void run(){
			runMain();
		}
	};
	/**
	 * Reached from the delayed runnable or after a successful login. myApp.listPinBE is set before
	 * MainActivity starts: the PIN task opens it and closes this screen.
	 */
	private void runMain(){

		getGenPIN();
	}

	private void getAndroidID(){
		myApp.androidID = Utilities.getAndroidID(this);
	}

	private void getIMEI(){
		myApp.iMEI = Utilities.getIMEI(this);
	}

	private void getMacAddress(){
		// The wired and Wi-Fi interfaces are read separately and both are sent with the PIN
		// request.
		myApp.macAddress = Utilities.getMACAddress("eth0");
		myApp.macAddressWifi = Utilities.getMACAddress("wlan0");
	}

	private void getGenPIN(){
		// The manager is created on the first call and reused afterwards. The call's result is
		// stored in myApp.listPinBE, and userID is sent as text, so 0 becomes "0".
		if (listPinManager == null){
			listPinManager = new ListPinManager(this);
		}

		myApp.listPinBE = listPinManager.USP_GetGenPIN(
		myApp.userName,myApp.macAddress, myApp.androidID,myApp.macAddressWifi,myApp.iMEI,
		myApp.userID+"");
	}

	/**
	 * Reads four keys with "" and 0 as defaults. MyApp is changed only when the stored user name
	 * is non-empty, so a saved full name or ids without a name are ignored.
	 */
	private void getRememberLoginInfo(){
		String userName = prefs.getString(getString(R.string.my_prefer_tk_key), "");
		String fullName = prefs.getString(getString(R.string.my_prefer_fullname_key),"");
		int userID = prefs.getInt(getString(R.string.my_prefer_tkid_key), 0);
		int khachHangID = prefs.getInt(getString(R.string.my_prefer_khid_key),0);

		if (!userName.equals("")){
			myApp.userName = userName;
			myApp.fullname = fullName;
			myApp.userID = userID;
			myApp.khachHangID = khachHangID;
		}
	}

	/**
	 * Non-cancelable dialog whose only button opens the store page for this package through a
	 * market URI. If no app can handle it, a toast is shown; the activity itself is not finished
	 * here.
	 */
	private void updateAppViaGPlay(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_logo)
				.setTitle("Cập nhập phiên bản mới")
				.setMessage(getString(R.string.dialog_msg_update_app))
				.setCancelable(false)
				.setPositiveButton("Cập nhập", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
						Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
						try {
							startActivity(myAppLinkToMarket);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(SplashActivity.this, "Google Play không có trên máy để cập nhập!", Toast.LENGTH_LONG).show();
						}
					}
				});
		AlertDialog aDialog = builder.create();
		aDialog.show();
	}

	private Dialog registerLoginDialog;
	/**
	 * The dialog is built once and kept, while its button listeners are attached again on each
	 * call.
	 */
	private void loadRegisterLoginDialog(){
		if (registerLoginDialog == null){
			registerLoginDialog = new Dialog(this,R.style.ThemeWithCorners);
			registerLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			registerLoginDialog.setContentView(R.layout.cusdialog_signin_login);
			registerLoginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			registerLoginDialog.setCancelable(false);
		}

		BootstrapButton bt_Login = (BootstrapButton)registerLoginDialog.findViewById(R.id.Button_Login);
		BootstrapButton bt_Register = (BootstrapButton)registerLoginDialog.findViewById(R.id.Button_Register);

		final TextView textView_Info  = (TextView)registerLoginDialog.findViewById(R.id.TextView_Info);

		final BootstrapEditText edittext_UserName = (BootstrapEditText)registerLoginDialog.findViewById(R.id.EditText_Username);
		final BootstrapEditText edittext_Password = (BootstrapEditText)registerLoginDialog.findViewById(R.id.EditText_Password);

		bt_Login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = edittext_UserName.getText().toString().trim();
				String password = edittext_Password.getText().toString().trim();

				// The user name is checked before the password, and each failure only writes a
				// message into TextView_Info.
				if (username.equals("")) {
					textView_Info.setText(R.string.toast_username_empty);
				}else if(password.equals("")) {
					textView_Info.setText(R.string.toast_password_empty);
				} else {
					try {
						UserAccountManager userAccountManager = new UserAccountManager(SplashActivity.this);
						// The login request runs synchronously inside the click handler on the UI
						// thread.
						BEUserAccount be = userAccountManager.USP_UserAccount_Login(username, password);

						// Only "1" counts as success; "-2" and "-3" each get their own message,
						// and any other result gets the generic failure text.
						if (be.result.equals("1")) {
							//successfully
							myApp.userName = username;
							myApp.fullname = be.fullName;

							//store login info
							prefs.edit().putString(getString(R.string.my_prefer_tk_key), myApp.userName).commit();
							prefs.edit().putString(getString(R.string.my_prefer_fullname_key), myApp.fullname).commit();
							prefs.edit().putInt(getString(R.string.my_prefer_tkid_key), myApp.userID).commit();
							prefs.edit().putInt(getString(R.string.my_prefer_khid_key), myApp.khachHangID).commit();

							// The dialog is closed before runMain, which starts the PIN request.
							registerLoginDialog.cancel();

							runMain();

						} else if (be.result.equals("-2")) {
							textView_Info.setText("Tài khoản đã bị khóa");
						} else if (be.result.equals("-3")) {
							textView_Info.setText("Tài khoản chưa kích hoạt. Vui lòng check mail để kích hoạt");
						} else {
							//failed
							textView_Info.setText("Email đăng nhập hoặc Mật khẩu không đúng");
						}
					}catch (Exception e){
						// Any failure, including a null result, ends here, is shown as the network
						// message, and is logged only when it has a message.
						if (e != null && e.getMessage() != null){
							Log.e(TAG_DEBUG,e.getMessage());
						}
						textView_Info.setText(R.string.dialog_msg_not_net);
					}
				}
			}
		});

		bt_Register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registration happens outside the app in a browser, and the dialog stays open.
				Intent viewIntent =
						new Intent("android.intent.action.VIEW",
								Uri.parse("https://id.tvportal.example/dang-ky-tai-khoan/index.html"));
				startActivity(viewIntent);
			}
		});

		registerLoginDialog.show();
	}

	/**
	 * Broadcasts the launcher's install-shortcut action with an intent that reopens this activity
	 * with NEW_TASK and CLEAR_TOP, then records in preferences that the shortcut was made.
	 */
	private void createShortcut() {
		Intent shortcutIntent = new Intent(getApplicationContext(),
				SplashActivity.class);

		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Intent addIntent = new Intent();
		addIntent
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
				.fromContext(getApplicationContext(), R.drawable.ic_logo));

		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(addIntent);

		prefs.edit().putBoolean(getString(R.string.my_prefer_shorcut_key), true).commit();
	}

}//end class
