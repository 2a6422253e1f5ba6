/*
 * Logs a user account in by email and password through a single task, waiting on get() for the
 * account bean; on any exception it logs the message and returns a new, empty bean instead.
 */
package com.milalin.manager.account;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.BEUserAccount;
import com.milalin.task.account.UserAccountSCTVIDLoginTask;

public class UserAccountManager {
	private String TAG_DEBUG = "";
	public Context mContext;

	public UserAccountManager(Context context) {
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	public BEUserAccount USP_UserAccount_Login(String email, String password) {
		BEUserAccount be = new BEUserAccount();
		try {
			be = new UserAccountSCTVIDLoginTask(mContext).execute(
					mContext.getString(R.string.webservice_url), email,
					password).get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return be;
	}
}
