/*
 * Holds one entry of update data (id, name, versionName, an int versionCode, type, an isUpdate
 * flag and urlApp), filled by the seven-argument constructor or field by field.
 */
package com.milalin.be;

@SuppressWarnings("serial")
public class ListCheckUpdate_MobileBE {
	public int id;
	public String name;
	public String versionName;
	public int versionCode;
	public String type;
	/**
	 * Boxed Boolean, so it can be null as well as true or false; unboxing a null throws
	 * NullPointerException.
	 */
	public Boolean isUpdate;
	public String urlApp;

	public ListCheckUpdate_MobileBE() {
	}

	public ListCheckUpdate_MobileBE(int sId, String sName, String sVersionName,
			int sVersionCode, String sType, Boolean sIsUpdate, String sUrlApp) {
		id = sId;
		name = sName;
		versionName = sVersionName;
		versionCode = sVersionCode;
		type = sType;
		isUpdate = sIsUpdate;
		urlApp = sUrlApp;
	}

}
