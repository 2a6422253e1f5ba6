/*
 * Decides whether a newer build is available by comparing the version code that
 * ListCheckUpdate_MobileManager reports with the installed package's version code.
 * checkHaveNewVersion runs the manager lookup first and then the package lookup, and keeps the
 * manager's result in a field.
 */
package com.milalin.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.milalin.be.ListCheckUpdate_MobileBE;
import com.milalin.manager.system.ListCheckUpdate_MobileManager;

public class CheckVersion {
	private Context mContext = null;
	private ListCheckUpdate_MobileBE mListCheckUpdate_MobileBE = null;
	
	public CheckVersion(Context mContext) {
		this.mContext = mContext;
	}
	
	private int getNewVersionCodeServer() {
		ListCheckUpdate_MobileManager listCheckUpdate_MobileManager = new ListCheckUpdate_MobileManager(mContext);
		// The manager must return a non-null object, because its versionCode is read directly;
		// that object is kept in mListCheckUpdate_MobileBE.
		mListCheckUpdate_MobileBE = listCheckUpdate_MobileManager
				.USP_ListCheckUpdate_Mobile_CheckADBox();
		return mListCheckUpdate_MobileBE.versionCode;
	}
	
	private int getCurrentVersionApp() {
		PackageManager manager = mContext.getPackageManager();
		PackageInfo info = null;
		int versionCode = -1;
		try {
			// Flags 0 asks for no extra package data. If the package name is not found, the method
			// returns -1, so any manager code of 0 or more counts as newer.
			info = manager.getPackageInfo(mContext.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = -1;
		}
		return versionCode;
	}
	
	public Boolean checkHaveNewVersion() {
		boolean isHaveNewVersion = false;
		
		int newVersionCodeServer = getNewVersionCodeServer();
		int currentVersionApp = getCurrentVersionApp();
		
		// Only a strictly greater manager code counts: 12 against an installed 11 gives true, and
		// 12 against 12 gives false.
		if(newVersionCodeServer > currentVersionApp){
			isHaveNewVersion = true;
		}
		
		return isHaveNewVersion;
	}
}
