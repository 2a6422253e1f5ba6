/*
 * Runs the login task synchronously with the resource web service URL, username and password,
 * returning its string result, or an empty string after logging when the task throws.
 */
package com.milalin.manager;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.task.others.LoginTask;

public class LoginManager {
	private String TAG_DEBUG = "";
	public Context mContext;

	public LoginManager(Context context) {
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	public String ExecuteLogin(String username, String password) {
		String rs = "";
		try {
			rs = new LoginTask(mContext).execute(
					mContext.getString(R.string.webservice_url), username,
					password).get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return rs;
	}
}
