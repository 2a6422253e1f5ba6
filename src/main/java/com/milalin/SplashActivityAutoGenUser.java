/*
 * Runs the startup decision for the app: it checks for a network connection, then for a newer
 * version, then reads device identifiers into the shared MyApp object, and then decides how to get
 * an account. It can reuse an account remembered in preferences, create one on the server
 * automatically, or fall back to login and register dialogs. Each path that gets an account fills
 * MyApp's userName, userID and khachHangID, logs a session-begin record through
 * CDRSessionBeginLog, and calls ChayMain, which fetches a PIN and finishes this activity. The
 * activityHandler turns download messages into progress dialogs and opens the package installer
 * once a download completes.
 */
package com.milalin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milalin.be.KhachHangNapCodeBE;
import com.milalin.be.ListPinBE;
import com.milalin.be.SessionInfoBE;
import com.milalin.manager.KhachHangNapCodeManager;
import com.milalin.manager.pin.ListPinLoginManager;
import com.milalin.manager.pin.ListPinManager;
import com.milalin.manager.system.CDRManager;
import com.milalin.utilities.CheckVersion;
import com.milalin.utilities.MyApp;
import com.milalin.utilities.ObscuredSharedPreferences;
import com.milalin.utilities.Utilities;

import java.io.File;

public class SplashActivityAutoGenUser extends Activity {
	/**
	 * Loaded from a string resource in onCreate and used as the Log tag when a login attempt
	 * throws.
	 */
	private String TAG_DEBUG = "";

	private MyApp myApp;
	private SplashActivityAutoGenUser thisActivity;
	private SharedPreferences prefs;

	/**
	 * Created on first use in getGenPIN and reused by later calls.
	 */
	private ListPinManager listPinManager = null;
	/**
	 * registerLoginDialog is built once and reused by later calls to loadRegisterLoginDialog, but
	 * registerDialog is rebuilt on every call to loadRegisterDialog.
	 */
	private Dialog registerLoginDialog, registerDialog;
	/**
	 * Holds the password the server generated during registration; the register button only
	 * accepts a typed password equal to this value.
	 */
	private String uPassword = "";

	/**
	 * At most one progress dialog is kept here; dismissCurrentProgressDialog sets it back to null
	 * before a new one is created.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Only read by the MESSAGE_DOWNLOAD_CANCELED case, which interrupts it when it is non-null.
	 */
	private Thread downloaderThread;

	/**
	 * Delay in milliseconds that keeps the splash screen up before a remembered user moves on to
	 * ChayMain.
	 */
	private static final int WAIT_TO_MAIN_TIMEOUT = 2000;
	private Handler waitHandler = new Handler();

	/**
	 * Values of Message.what that activityHandler handles; arg1 carries the maximum or current
	 * progress and obj carries a String.
	 */
	public static final int MESSAGE_DOWNLOAD_STARTED = 1000;
	public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
	public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
	public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
	public static final int MESSAGE_CONNECTING_STARTED = 1004;
	public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;

	private CDRManager cdrManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android throws once the
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);

		TAG_DEBUG = getString(R.string.tag_debug);

		thisActivity = this;
		myApp = (MyApp) SplashActivityAutoGenUser.this.getApplication();
		// Every read and write of account data and of the lockout counters goes through this
		// wrapper around the private preferences file.
		prefs = new ObscuredSharedPreferences(SplashActivityAutoGenUser.this,
												SplashActivityAutoGenUser.this.getSharedPreferences(getString(R.string.my_prefer_file_name), Context.MODE_PRIVATE));

		// This must run before initStuff, because initStuff chooses its branch from
		// myApp.userName, which this call may fill.
		getRememberLoginInfo();
		initStuff();

		Utilities.getPhoneNumber(thisActivity);

	}//End onCreate(Bundle...


	@Override
	protected void onStart()
	{
		super.onStart();	
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes a pending waitRunnable so that ChayMain cannot run after the activity has been
		// destroyed.
		waitHandler.removeCallbacks(waitRunnable);
	}
	
	private void initStuff()
	{
		try
		{
			// With no network, a dialog that cannot be cancelled is shown, and its only button
			// finishes the activity.
			if(Utilities.isNetAvailable(getApplicationContext()) == false)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.ic_logo)
				.setTitle("")
				.setMessage(getString(R.string.dialog_msg_not_net))
				.setCancelable(false)
				.setPositiveButton("Thoát",  new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int id) {
						  finish();
					  }
				});
				AlertDialog aDialog = builder.create();
				aDialog.show();
			}
			else
			{
				CheckVersion checkVersion = new CheckVersion(thisActivity);
				// When a newer version exists, only the update dialog is shown, and no account
				// handling happens for the rest of this start.
				if(checkVersion.checkHaveNewVersion() == true)
				{
					updateAppViaGPlay();
				}
				else
				{
					// The identifiers are gathered before both branches because AutoGenUser, the
					// login dialogs and getGenPIN all send them to the server.
					getAndroidID();
					getMacAddress();
					getIMEI();

					// kiểm tra user, nếu có tồn tại thì chạy main ngay, không thì auto tạo user và chạy main
					if(myApp.userName.equals(""))
					{
						//create taikhoan
						AutoGenUser();
					}
					else
					{
						// A remembered account is always logged with status 1.
						CDRSessionBeginLog(1);
						// Runs ChayMain on this handler's thread after 2000 ms; onDestroy removes
						// the callback if the activity goes away first.
						waitHandler.postDelayed(waitRunnable, WAIT_TO_MAIN_TIMEOUT);
					}
				}
			}
		} catch (Exception e) {
			// Any exception from the version check, the identifier reads or the account calls ends
			// the same way: a toast saying there is no network, then finish.
			displayMessage(getString(R.string.dialog_msg_not_net));
			finish();
		}
	}

	private void ChayMain()
	{
		// Stores the PIN record in myApp.listPinBE before finish, so later screens can read it
		// from the shared MyApp.
		getGenPIN();
		finish();
	}

	private void getAndroidID()
	{
		myApp.androidID = Utilities.getAndroidID(SplashActivityAutoGenUser.this);
	}

	private void getIMEI()
	{
		myApp.iMEI = Utilities.getIMEI(SplashActivityAutoGenUser.this);
	}

	private void getMacAddress()
	{
		// "eth0" and "wlan0" are passed as the interface names for the wired and the Wi-Fi
		// address.
		myApp.macAddress = Utilities.getMACAddress("eth0");
		myApp.macAddressWifi = Utilities.getMACAddress("wlan0");
	}

	private void getGenPIN()
	{
		if(listPinManager == null)
		{
			listPinManager = new ListPinManager(thisActivity);
		}
		// userID is sent as a string, so an unset value of 0 goes out as "0".
		myApp.listPinBE = listPinManager.USP_GetGenPIN(	myApp.userName,
															myApp.macAddress,
															myApp.androidID,
															myApp.macAddressWifi,
															myApp.iMEI,
															myApp.userID + "");
	}

	private void getRememberLoginInfo()
	{
		String userName = prefs.getString(getString(R.string.my_prefer_tk_key), "");
		int userID = prefs.getInt(getString(R.string.my_prefer_tkid_key), 0);
		int khachHangID = prefs.getInt(getString(R.string.my_prefer_khid_key), 0);
		
		// Both values are needed to restore an account: a stored name "abc" with userID 0 is
		// ignored, and MyApp stays as it was. khachHangID is copied without a check and may be 0.
		if(!userName.equals("") && userID > 0)
		{
			myApp.userName = userName;
			myApp.userID = userID;
			myApp.khachHangID = khachHangID;
		}
	}

	/**
	 * Posted with a delay by initStuff; it keeps a reference to this activity until it runs or is
	 * removed.
	 */
	private Runnable waitRunnable = new Runnable()
	{
		public void run()
		{
			ChayMain();
		}	
	};

	private void updateApp()
	{
		// Points the installer at the downloaded file under the SCOLPHONE folder of external
		// storage; the MESSAGE_DOWNLOAD_COMPLETE case calls this method.
		String fileName = Environment.getExternalStorageDirectory() + "/SCOLPHONE/" + MyApp.FILENAME_APP;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(fileName));				
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void updateAppViaGPlay()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivityAutoGenUser.this);
		builder.setIcon(R.drawable.ic_logo)
		.setTitle("Cập nhập phiên bản mới")
		.setMessage(getString(R.string.dialog_msg_update_app))
		.setCancelable(false)
		.setPositiveButton("Cập nhập",  new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {
										Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
										Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
										try {
										    startActivity(myAppLinkToMarket);
										} catch (ActivityNotFoundException e) {
										    Toast.makeText(SplashActivityAutoGenUser.this, "Google Play không có trên máy để cập nhập!", Toast.LENGTH_LONG).show();
										}
									}
		});

		AlertDialog aDialog = builder.create();
		aDialog.show();
	}

	private void loadRegisterLoginDialog()
	{
		final KhachHangNapCodeManager manager = new KhachHangNapCodeManager(this);
		final ListPinLoginManager listPinLoginManager = new ListPinLoginManager(this);
		// A fresh PIN record (pin, iv, id) is fetched each time the dialog is loaded, and the
		// login button's handler uses it to encrypt the credentials.
		final ListPinBE listPinBE = listPinLoginManager.USP_ListPINLogin_Create();
		
		// Only the dialog is cached; the listeners below are set again on each call, so they
		// always capture the latest listPinBE and manager.
		if(registerLoginDialog == null)
		{
			registerLoginDialog = new Dialog(this, R.style.ThemeWithCorners);
			registerLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			registerLoginDialog.setContentView(R.layout.cusdialog_register_login);
			registerLoginDialog.setCancelable(false);
		}
		
		Button bt_Login = (Button) registerLoginDialog.findViewById(R.id.Button_Login);
		Button bt_Register = (Button) registerLoginDialog.findViewById(R.id.Button_Register);
		final TextView textView_Info = (TextView) registerLoginDialog.findViewById(R.id.TextView_Info);
		final EditText edittext_UserName = (EditText) registerLoginDialog.findViewById(R.id.EditText_Username);
		final EditText edittext_Password = (EditText) registerLoginDialog.findViewById(R.id.EditText_Password);
		CheckBox box = (CheckBox) registerLoginDialog.findViewById(R.id.CheckBox_Remember);


		
		bt_Login.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				int status = 0;
				int loginFailCount;
				String thongBao = "";
				String username = edittext_UserName.getText().toString();
				String password = edittext_Password.getText().toString();
				if(username.equals(""))
				{
					textView_Info.setText(R.string.toast_username_empty);
				}
				else
				{
					if(password.equals(""))
					{
						textView_Info.setText(R.string.toast_password_empty);
					}
					else
					{
						loginFailCount = prefs.getInt(getString(R.string.my_prefer_login_fail_count), 0);

						// Lockout: with 5 or more stored failures, login is refused while 60
						// seconds or less have passed since the last failure time. For example, a
						// count of 5 with the last failure 30 s ago is refused; at 61 s the count
						// resets to 0 and the attempt goes on.
						if(loginFailCount >= 5)
						{
							long loginFailTime = prefs.getLong(getString(R.string.my_prefer_login_fail_time), 0);
							long currentTime1 = System.currentTimeMillis();
							long diff = currentTime1 - loginFailTime;
							// Integer division drops the remainder, so a gap of 60999 ms counts as
							// 60 seconds and is still locked.
							long seconds = diff / 1000;
							
							if(seconds <= 60)
							{
								textView_Info.setText(R.string.toast_login_fail_lock);
								return;
							}
							else
							{
								loginFailCount = 0;
								updateLoginFailState(loginFailCount);
							}
						}
						
						try 
						{
							// The name and the password are both encrypted with the same pin and
							// iv, and listPinBE.id is sent along with them.
							String userNameEncrypt = Utilities.EncryptString(listPinBE.pin, listPinBE.iv, username);
							String passwordEncrypt = Utilities.EncryptString(listPinBE.pin, listPinBE.iv, password);
							
							KhachHangNapCodeBE be = manager.USP_KhachHangNapCode_Login(userNameEncrypt, passwordEncrypt, listPinBE.id);

							// ThongBao is read as "status#message". For example, "3#text" gives
							// status 3 and thongBao "text". With no '#', status stays 0 and the
							// generic failure text is shown. A non-numeric first part makes
							// parseInt throw, which lands in the catch below.
							String[] arrTemp = be.ThongBao.split("#");

							if(arrTemp.length > 1)
							{
								status = Integer.parseInt(arrTemp[0]); //lấy mã trạng thái đang nhập
								thongBao = arrTemp[1]; // chuỗi đăng nhập
							}

							// A positive KhachHangNapCodeID marks a successful login, whatever
							// status was parsed.
							if(be.KhachHangNapCodeID > 0)
							{
								myApp.userName = username;
								myApp.userID = be.KhachHangNapCodeID;
								myApp.khachHangID = be.KhachHangID;
																
								// Each value is written in its own edit and committed
								// synchronously before the next one.
								prefs.edit().putString(getString(R.string.my_prefer_tk_key), myApp.userName).commit();
								prefs.edit().putInt(getString(R.string.my_prefer_tkid_key), myApp.userID).commit();
								prefs.edit().putInt(getString(R.string.my_prefer_khid_key), myApp.khachHangID).commit();
								
								// Device details are sent to the server only when the account has
								// no device UID, or when it has neither MAC address.
								if((be.ThietBiUID.equals("")) || (be.MacAddress1.equals("") && be.MacAddress2.equals("")))
								{
									manager.USP_KhachHangNapCode_UpdateInfo(be.KhachHangNapCodeID, 
											myApp.androidID, 
											myApp.macAddress,
											myApp.macAddressWifi, 
											"ADPHONE", 
											myApp.iMEI);
								}
								
								loginFailCount = 0;
								updateLoginFailState(loginFailCount);
								
								registerLoginDialog.cancel();
								
								// ChayMain calls finish, but finish does not stop this method, so
								// the CDRSessionBeginLog call below still runs.
								ChayMain();
							}
							else
							{
								if(arrTemp.length > 1)
								{
									textView_Info.setText(thongBao);
								}
								else
								{
									textView_Info.setText(R.string.toast_login_fail);
								}
								
								// Each failure raises the count and stamps the time, so the fifth
								// failure locks the next attempt for a minute.
								loginFailCount++;
								updateLoginFailState(loginFailCount);
							}

							// Runs after both successful and failed logins, with the parsed
							// status, or 0 when ThongBao had no '#'.
							CDRSessionBeginLog(status);
						}
						catch (Exception e)
						{
							if(e != null && e.getMessage() != null)
								Log.e(TAG_DEBUG, e.getMessage());
							textView_Info.setText(R.string.dialog_msg_not_net);
						}
					}
				}
			}
		});
		
		bt_Register.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				loadRegisterDialog();
			}
		});
		
		registerLoginDialog.show();
	}

	/**
	 * Registration has two steps: first an account is generated for a phone number and its name
	 * and password are sent to that number through USP_SCTVOnline_SendMT; then the user types the
	 * password back to confirm it, and only then is the account saved.
	 */
	private void loadRegisterDialog()
	{
		final KhachHangNapCodeManager kHNCManager = new KhachHangNapCodeManager(thisActivity);
		registerDialog = new Dialog(this, R.style.ThemeWithCorners);
		registerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		registerDialog.setContentView(R.layout.cusdialog_register);
		
		final Button bt_genAccountPassword = (Button) registerDialog.findViewById(R.id.Button_GenAccountPassword);
		final Button bt_Register = (Button) registerDialog.findViewById(R.id.Button_Register);
		final TextView textView_Info = (TextView) registerDialog.findViewById(R.id.TextView_Info);
		final EditText edittext_UserName = (EditText) registerDialog.findViewById(R.id.EditText_Username);
		final EditText edittext_Password = (EditText) registerDialog.findViewById(R.id.EditText_Password);
		final EditText edittext_PhoneNumber = (EditText) registerDialog.findViewById(R.id.EditText_PhoneNumber);
		
		// The register button stays hidden until an account has been generated.
		bt_Register.setVisibility(View.INVISIBLE);
		
		bt_genAccountPassword.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String phoneNumber = edittext_PhoneNumber.getText().toString();
				ListPinManager tempManager = new ListPinManager(thisActivity);

				// The phone number is checked with USP_PhoneCheck before any insert is requested
				// from the server.
				if(tempManager.USP_PhoneCheck(phoneNumber) == false)
				{
					textView_Info.setText(R.string.toast_phonenumber_invalid);
				}
				else
				{
					KhachHangNapCodeBE be = kHNCManager.USP_KhachHangNapCode_Insert(myApp.androidID, myApp.macAddress,myApp.macAddressWifi, "ADPHONE", myApp.iMEI, phoneNumber);
					if(be != null && be.Code == 1)
					{
						int regGenPassCount = prefs.getInt(getString(R.string.my_prefer_gen_pass_time), 0);
						
						// This device may generate an account at most 5 times; nothing in this
						// class lowers the stored count.
						if(regGenPassCount >= 5)
						{
							textView_Info.setText(R.string.toast_reg_gen_pass_lock);
						}
						else
						{
							prefs.edit().putInt(getString(R.string.my_prefer_gen_pass_time), ++regGenPassCount).commit();
							
							//Send MT
							String noiDungMT = be.TaiKhoan + "#" + be.MatKhau;
							kHNCManager.USP_SCTVOnline_SendMT(phoneNumber, "0", noiDungMT);
							
							// MyApp is filled here, but preferences are written only after the
							// password is confirmed.
							myApp.userName = be.TaiKhoan;
							myApp.userID = be.KhachHangNapCodeID;
							myApp.khachHangID = be.KhachHangID;
							uPassword = be.MatKhau;
							
							// bat dau dang ky auto dang nhap
							edittext_UserName.setText(myApp.userName);
							edittext_Password.setEnabled(true);
							textView_Info.setText(R.string.toast_gen_account_succ);
							
							bt_genAccountPassword.setVisibility(View.INVISIBLE);
							bt_Register.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						textView_Info.setText(be.ThongBao);
					}
				}
			}
		});
		
		bt_Register.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String password = edittext_Password.getText().toString();
				
				// An empty password is always rejected, even if uPassword is also empty.
				if(password.equals("") || !password.equals(uPassword))
				{
					textView_Info.setText(R.string.toast_password_notmatch);
				}
				else
				{
					prefs.edit().putString(getString(R.string.my_prefer_tk_key), myApp.userName).commit();
					prefs.edit().putInt(getString(R.string.my_prefer_tkid_key), myApp.userID).commit();
					prefs.edit().putInt(getString(R.string.my_prefer_khid_key), myApp.khachHangID).commit();

					// Both dialogs are closed: this button is only reachable from the register
					// dialog, which is opened from registerLoginDialog.
					registerLoginDialog.cancel();
					registerDialog.cancel();
	
					CDRSessionBeginLog(1);
					ChayMain();
				}
			}
		});
		
		registerDialog.show();
	}
	//auto tao user
	private void AutoGenUser(){
		try {
			final KhachHangNapCodeManager kHNCManager = new KhachHangNapCodeManager(thisActivity);
			String phoneNumber = Utilities.getPhoneNumber(thisActivity);
			KhachHangNapCodeBE be = kHNCManager.USP_KhachHangNapCode_Insert(myApp.androidID, myApp.macAddress,myApp.macAddressWifi, "ADPHONE", myApp.iMEI, phoneNumber);
			if(be != null && be.Code == 1)
			{
				myApp.userName = be.TaiKhoan;
				myApp.userID = be.KhachHangNapCodeID;
				myApp.khachHangID = be.KhachHangID;
				
				prefs.edit().putString(getString(R.string.my_prefer_tk_key), myApp.userName).commit();
				prefs.edit().putInt(getString(R.string.my_prefer_tkid_key), myApp.userID).commit();
				prefs.edit().putInt(getString(R.string.my_prefer_khid_key), myApp.khachHangID).commit();
				
				CDRSessionBeginLog(1);
				ChayMain();
				
			}
			else
			{
				loadRegisterLoginDialog();
			}
			
		} catch (Exception e) {
			loadRegisterLoginDialog();
		}
	}

	/**
	 * Asks the launcher to add a home-screen icon that opens this activity, then stores a true
	 * flag under the shortcut key.
	 */
	private void createShortcut()
	{
		Intent shortcutIntent = new Intent(getApplicationContext(), SplashActivityAutoGenUser.class);
		shortcutIntent.putExtra("duplicate", false);
		
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		//Adding shortcut for this activity on Home screen
		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,  Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_logo));

		// This action string is the broadcast the launcher listens for to install a shortcut.
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(addIntent);
		
		prefs.edit().putBoolean(getString(R.string.my_prefer_shorcut_key), true).commit();
	}

	private void updateLoginFailState(int loginFailCount)
	{
		// The count and the current time are always stored together, so the lockout window starts
		// at the last update, including the reset to 0.
		prefs.edit().putInt(getString(R.string.my_prefer_login_fail_count), loginFailCount).commit();
		prefs.edit().putLong(getString(R.string.my_prefer_login_fail_time), System.currentTimeMillis()).commit();
	}

	public void dismissCurrentProgressDialog()
	{
		if(progressDialog != null)
		{
			// After dismissing, the field is set to null so that later progress messages see no
			// dialog.
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void displayMessage(String message)
	{
		// A null message is ignored and no toast is shown.
		if(message != null)
		{
			Toast toast = Toast.makeText(thisActivity, message, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Created with the no-argument Handler constructor while the activity is built, so messages
	 * sent to it from other threads are handled on the main thread, where dialogs may be touched.
	 */
	public Handler activityHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			String pdTitle;
			String pdMsg;
			Message newMsg;
			String url;
			
			switch (msg.what)
			{
				case MESSAGE_DOWNLOAD_STARTED:
	     			// The dialog is only created when obj is a String, even though this case reads
	     			// only arg1, as the progress maximum.
	     			if ((msg.obj != null) && (msg.obj instanceof String))
	     			{
	    				int maxValue = msg.arg1;
	    				pdTitle = thisActivity.getString(R.string.progress_dialog_title_downloading);
	    				pdMsg = thisActivity.getString(R.string.progress_dialog_message_prefix_downloading);
	    			
	    				dismissCurrentProgressDialog();
	    				
	    				progressDialog = new ProgressDialog(thisActivity);
	    				progressDialog.setTitle(pdTitle);
	    				progressDialog.setMessage(pdMsg);
	    				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    				progressDialog.setProgress(0);
	    				progressDialog.setMax(maxValue);
	    				
	    				// The cancel message targets this handler, so cancelling the dialog routes
	    				// to the MESSAGE_DOWNLOAD_CANCELED case below.
	    				newMsg = Message.obtain(this, MESSAGE_DOWNLOAD_CANCELED);
	    				progressDialog.setCancelMessage(newMsg);
	    				progressDialog.setCancelable(false);
	    				progressDialog.show();
	    			}
	    			break;
	     			
				case MESSAGE_DOWNLOAD_COMPLETE:
					dismissCurrentProgressDialog();
					displayMessage(getString(R.string.user_message_download_complete));
					updateApp();
					break;
					
				case MESSAGE_UPDATE_PROGRESS_BAR:                		
         			// Progress updates that arrive while no dialog exists are dropped.
         			if (progressDialog != null)
         			{
         				int currentProgress = msg.arg1;
         				progressDialog.setProgress(currentProgress);
         			}
         			break;
         			
				case MESSAGE_DOWNLOAD_CANCELED:
					if (downloaderThread != null)
					{
						// interrupt only sets the thread's flag; the download loop has to check
						// that flag to stop.
						downloaderThread.interrupt();
					}
					
					dismissCurrentProgressDialog();
					displayMessage(getString(R.string.user_message_download_canceled));
					break;
					
				case MESSAGE_CONNECTING_STARTED:
         			if ((msg.obj != null) && (msg.obj instanceof String))
         			{
         				url = (String) msg.obj;
                		// truncate the url
                		if (url.length() > 16)
                		{
                    		url = url.substring(0, 15) + "...";
                		}
                		pdTitle = thisActivity.getString(R.string.progress_dialog_title_connecting);
                		pdMsg = thisActivity.getString(R.string.progress_dialog_message_prefix_connecting);
                		
        				dismissCurrentProgressDialog();
        				progressDialog = new ProgressDialog(thisActivity);
        				progressDialog.setTitle(pdTitle);
        				progressDialog.setMessage(pdMsg);
        				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        				progressDialog.setIndeterminate(true);
        				
        				newMsg = Message.obtain(this, MESSAGE_DOWNLOAD_CANCELED);
        				progressDialog.setCancelMessage(newMsg);

        				progressDialog.show();
         			}
         			break;
         			
				case MESSAGE_ENCOUNTERED_ERROR:
					// An error message without a String obj is ignored, and any open progress
					// dialog stays open.
					if ((msg.obj != null) && (msg.obj instanceof String))
					{
						String errorMessage = (String) msg.obj;
						dismissCurrentProgressDialog();
						displayMessage(errorMessage);
					}
					break;
			}	// end switch
		}	// end handleMessage()
	};	// end Handler()

/**
 * Builds a SessionInfoBE from MyApp's customer ID and MAC addresses plus device, IP, OS, app
 * version and screen details, and sends it with USP_CDRSession_Begin. The CDRManager is created on
 * first use and reused after that.
 */
private void CDRSessionBeginLog(int status){
	if (cdrManager == null)
		cdrManager = new CDRManager(this);
	
	SessionInfoBE be = new SessionInfoBE();
	be.KhachHangID = myApp.khachHangID;
	be.Status = status;
	be.Device = Utilities.getDeviceName();
	be.Browser = "";
	be.IP = Utilities.getIPAddress(true);
	be.Mac1 = myApp.macAddress;
	be.Mac2 = myApp.macAddressWifi;
	be.OS = Utilities.getOSVersion();
	be.Soft = Utilities.getCurrentVersionApp(this);
	be.Screen = Utilities.getScreenSize(this); 
	
	cdrManager.USP_CDRSession_Begin(be);
}


}
