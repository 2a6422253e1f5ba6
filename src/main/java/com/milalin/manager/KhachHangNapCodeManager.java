/*
 * Wraps each remote call for code-recharge customers in a synchronous method. Each method builds a
 * fresh task with the shared context, passes the web service URL from resources followed by the
 * caller's arguments as strings, and waits on get() for the result. Integer arguments become text
 * by appending an empty string, so an ID of 12 travels as "12". Any exception is swallowed after
 * its message, if present, is logged under the debug tag, and the method then returns its starting
 * default instead of a result. The constructor must run first, since it sets the static context
 * and the tag every method uses.
 */
package com.milalin.manager;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.KhachHangNapCodeBE;
import com.milalin.be.ReturnInfoBE;
import com.milalin.khachhangnapcode.KhachHangNapCodeChangePasswordTask;
import com.milalin.khachhangnapcode.KhachHangNapCodeChargeCodeTask;
import com.milalin.khachhangnapcode.KhachHangNapCodeGetByIDTask;
import com.milalin.khachhangnapcode.KhachHangNapCodeInsertTask;
import com.milalin.khachhangnapcode.KhachHangNapCodeLoginTask;
import com.milalin.khachhangnapcode.KhachHangNapCodeSendMT;
import com.milalin.khachhangnapcode.KhachHangNapCodeUpdateInfoTask;
import com.milalin.khachhangnapcode.KhachHangNapCodeXemLiveTV;
import com.milalin.khachhangnapcode.KhachHangNapCodeXemRVDTV;
import com.milalin.khachhangnapcode.KhachHangNapCodeXemVOD;

public class KhachHangNapCodeManager {
	private String TAG_DEBUG = "";
	/**
	 * Static, so constructing any instance replaces the context used by every instance of this
	 * class.
	 */
	public static Context mContext;

	public KhachHangNapCodeManager(Context context) {
		mContext = context;
		// Tag for every error log below; it is read from resources here, so the constructor needs
		// a non-null context.
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	public KhachHangNapCodeBE USP_KhachHangNapCode_Insert(String ThietBiUID,
			String MacAddress1, String MacAddress2, String LoaiThietBi,
			String IMEI, String PhoneNumber) {
		// An empty bean is the fallback result; it is returned unchanged when the task throws.
		KhachHangNapCodeBE be = new KhachHangNapCodeBE();
		try {
			be = new KhachHangNapCodeInsertTask(mContext)
					.execute(mContext.getString(R.string.webservice_url),
							ThietBiUID, MacAddress1, MacAddress2, LoaiThietBi,
							IMEI, PhoneNumber).get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return be;
	}

	public KhachHangNapCodeBE USP_KhachHangNapCode_Login(String TaiKhoan,
			String MatKhau, int ID) {
		KhachHangNapCodeBE be = new KhachHangNapCodeBE();
		try {
			// The ID is appended after the credentials as text, so ID 7 is sent as "7" in the
			// fourth argument.
			be = new KhachHangNapCodeLoginTask(mContext).execute(
					mContext.getString(R.string.webservice_url), TaiKhoan,
					MatKhau, ID + "").get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return be;
	}

	public String USP_SCTVOnline_SendMT(String value1, String value2,
			String value3) {
		// -100 is what callers get back when sending fails with an exception.
		String rs = "-100";
		try {
			rs = new KhachHangNapCodeSendMT(mContext).execute(
					mContext.getString(R.string.webservice_url), value1,
					value2, value3).get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return rs;
	}

	public ReturnInfoBE USP_KhachHangNapCode_Charge(String value1, String value2) {
		ReturnInfoBE be = new ReturnInfoBE();
		try {
			be = new KhachHangNapCodeChargeCodeTask(mContext).execute(
					mContext.getString(R.string.webservice_url), value1, value2)
					.get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return be;
	}

	public KhachHangNapCodeBE USP_KhachHangNapCode_GetByID(int KhachHangNapCodeID) {
		KhachHangNapCodeBE be = new KhachHangNapCodeBE();
		try {
			be = new KhachHangNapCodeGetByIDTask(mContext).execute(
					mContext.getString(R.string.webservice_url),
					KhachHangNapCodeID+"").get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return be;
	}

	public String USP_KhachHangNapCode_ChangePassword(int KhachHangNapCodeID,
			String oldPassword, String newPassword) {
		// Returned as an empty string when the task throws.
		String rs = "";
		try {
			rs = new KhachHangNapCodeChangePasswordTask(mContext).execute(
					mContext.getString(R.string.webservice_url),
					KhachHangNapCodeID+"", oldPassword, newPassword).get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return rs;
	}

	// ////////////////////////////////////////
	// XEM
	// ////////////////////////////////////////
	public KhachHangNapCodeBE USP_KhachHang_XemLiveTV(int KhachHangID,
			int ChannelID) {
		KhachHangNapCodeBE be = new KhachHangNapCodeBE();
		try {
			// Customer and channel IDs are sent in that order after the URL; the VOD and replay
			// methods below follow the same shape.
			be = new KhachHangNapCodeXemLiveTV(mContext).execute(
					mContext.getString(R.string.webservice_url),
					KhachHangID + "", ChannelID + "").get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return be;
	}

	public KhachHangNapCodeBE USP_KhachHang_XemVOD(int KhachHangID, int VODID) {
		KhachHangNapCodeBE be = new KhachHangNapCodeBE();
		try {
			be = new KhachHangNapCodeXemVOD(mContext).execute(
					mContext.getString(R.string.webservice_url),
					KhachHangID + "", VODID + "").get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return be;
	}

	public KhachHangNapCodeBE USP_KhachHang_XemReLiveTV(int KhachHangID,
			int VideoID) {
		KhachHangNapCodeBE be = new KhachHangNapCodeBE();
		try {
			be = new KhachHangNapCodeXemRVDTV(mContext).execute(
					mContext.getString(R.string.webservice_url),
					KhachHangID + "", VideoID + "").get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return be;
	}

	public void USP_KhachHangNapCode_UpdateInfo(int UserID, String ThietBiUID,
			String MacAddress1, String MacAddress2, String LoaiThietBi,
			String IMEI) {
		try {
			// The task's result is fetched by get() but discarded, so this only waits for
			// completion; "" + ThietBiUID sends the text "null" when ThietBiUID is null, while the
			// other strings are passed as they are.
			new KhachHangNapCodeUpdateInfoTask(mContext).execute(
					mContext.getString(R.string.webservice_url), UserID + "",
					"" + ThietBiUID, MacAddress1, MacAddress2, LoaiThietBi, IMEI)
					.get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}
}
