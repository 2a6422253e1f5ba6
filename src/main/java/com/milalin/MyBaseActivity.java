/*
 * Base activity that reports start and stop to Google Analytics, gives subclasses a two-press back
 * confirmation, and can show a blocking error dialog that ends the process. Subclasses add their
 * own start and stop work through customOnStart and customOnStop, and their own cleanup before
 * exit through cleanPrefsInfo. Both back-press methods share one counter, which a delayed runnable
 * sets back to zero EXIT_WAIT_TIME ms after a first press. uncaughtException only runs when an
 * instance has been installed as a thread's uncaught-exception handler.
 */
package com.milalin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.milalin.utilities.MyApp;

public class MyBaseActivity extends Activity implements Thread.UncaughtExceptionHandler{

    /**
     * Window in milliseconds after a first back press during which a second press counts as
     * confirmation.
     */
    protected static final int EXIT_WAIT_TIME = 2000;
	/**
	 * Shared by both back-press methods and set back to 0 only by exitAppRunnable.
	 */
	private int backPressAmount = 0;

	private Handler exitAppHandler = new Handler();
	private Runnable exitAppRunnable = new Runnable(){
		public void run(){
			resetBackPressAmount();
		}
	};

	private LocationManager locationManager;
	private Location location;

	@Override
	public void onStart() {
		super.onStart();
		// Analytics is told about the start before the subclass hook runs, so subclasses override
		// customOnStart rather than onStart.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		customOnStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		customOnStop();
	}

	/**
	 * Empty hooks, called after the analytics report in onStart and onStop.
	 */
	public void customOnStart() {}
	public void customOnStop() {}

	private void resetBackPressAmount(){
		backPressAmount = 0;
	}

	protected void showToastShort(String msg) {
		final Toast toast = Toast.makeText(MyBaseActivity.this, msg, Toast.LENGTH_SHORT);
		// Enlarges the message by casting the toast's view to a LinearLayout and its first child
		// to a TextView, so it relies on the default toast layout having that shape.
		LinearLayout toastLayout = (LinearLayout) toast.getView();
		TextView toastTV = (TextView) toastLayout.getChildAt(0);
		toastTV.setTextSize(30);
		toast.show();
	}

	/**
	 * Example: the first press makes the count 1, shows the prompt and schedules a reset in 2000
	 * ms; a second press inside that window makes it 2 and finishes the activity. After the reset,
	 * the next press counts as a first press again.
	 */
	protected void processTwiceBackPressFinishActivity(){
		backPressAmount++;
		if(backPressAmount < 2){
			showToastShort(getString(R.string.toast_ask_exit_app));
			exitAppHandler.postDelayed(exitAppRunnable, EXIT_WAIT_TIME);
		} else if (backPressAmount >= 2){
			finish();
		}
	}

	/**
	 * Same counting as processTwiceBackPressFinishActivity, but on confirmation it runs
	 * cleanPrefsInfo and then ends the whole process with System.exit(0) instead of finishing one
	 * activity.
	 */
	protected void processTwiceBackPressExitApp(SharedPreferences prefs){

		backPressAmount++;
		if(backPressAmount < 2){
			showToastShort(getString(R.string.toast_ask_exit_app));
			exitAppHandler.postDelayed(exitAppRunnable, EXIT_WAIT_TIME);
		} else if (backPressAmount >= 2){
			cleanPrefsInfo(prefs);
			System.exit(0);
		}
	}

    /**
     * Hook that does nothing by default; it runs just before System.exit in
     * processTwiceBackPressExitApp.
     */
    protected void cleanPrefsInfo(SharedPreferences prefs){}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any Throwable raised while handling is logged and swallowed, so the handler itself never
		// throws.
		try {
			Log.e("uncaughtException","Error uncaughtException ");
			proccessUnCaughtException();
		}catch(Throwable ignore) {
			Log.e("uncaughtException","Error while proccessUnCaughtException", ignore);
		}
	}

	/**
	 * Sets the global flag and starts a new thread that calls Looper.prepare, so the dialog has a
	 * looper to run on. Looper.loop then blocks that thread until the button kills the process.
	 */
	public void proccessUnCaughtException() {
		MyApp.isUnCaughtException = true;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The dialog is shown on its own looper thread
		Thread t = new Thread() {
			public void run() {
				Looper.prepare();

				builder.setIcon(R.drawable.ic_logo);
				builder.setTitle("Lỗi" + MyBaseActivity.this.getClass().getSimpleName());

				DialogInterface.OnClickListener backToErrorPageClick = new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which)
					{
						if (MyApp.isUnCaughtException) {
							finish();
						}

						// The process is killed after the optional finish, so no activity outlives
						// the error dialog.
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(10);
					}
				};

				builder.setCancelable(false);
				builder.create();
				builder.setNegativeButton("Thoát", backToErrorPageClick);
				builder.setMessage("Rất tiếc ứng dụng tạm dừng vui lòng thoát mở lại ứng dụng!");
				builder.show();
				Looper.loop();
			}
		};
		t.start();
	}

	protected void loadInit() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Caches the network provider's last known fix, which can be null when the device has
		// none.
		location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	protected void activeGoogleAnalytics() {
		// Get tracker.
		MyApp application = (MyApp) getApplication();
		application.getTracker(MyApp.TrackerName.APP_TRACKER);
	}

	interface MyEvent {
		public void eat();
	}


}
