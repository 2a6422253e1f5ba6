package com.milalin.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers: the strings sent to the portal, device and network facts, and time text.
 */
public class Utilities {
	private static final String TAG = "Utilities";

	/**
	 * Hands its argument back unchanged: the vwsu and vwsp resources hold plain placeholder
	 * tokens, so there is nothing to decode.
	 * @param text the resource text
	 * @return text itself
	 */
	public static String DecryptString(String text) {
		return text;
	}

	/**
	 * Encrypts text for the portal with the PIN it handed out: AES/CBC/PKCS5Padding, key the
	 * UTF-8 bytes of pin, IV those of iv (16 characters each).
	 * @return the cipher text in URL-safe Base64 without padding or line breaks, or "" when the
	 * pin or iv cannot be used (logged)
	 */
	public static String EncryptString(String pin, String iv, String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(pin.getBytes("UTF-8"), "AES"),
					new IvParameterSpec(iv.getBytes("UTF-8")));
			byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "EncryptString: " + e);
			return "";
		}
	}

	/**
	 * @param seconds a duration in seconds, e.g. 3725
	 * @return "HH:mm:ss", e.g. "01:02:05"
	 */
	public static String durationInSecondsToString(int seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * @return Settings.Secure.ANDROID_ID, or "" when there is none
	 */
	public static String getAndroidID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * @return the device id from TelephonyManager, or "" when there is none or the platform
	 * refuses it
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * @return the line 1 number from TelephonyManager, or "" when there is none or the platform
	 * refuses it
	 */
	@SuppressWarnings("deprecation")
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * @param interfaceName e.g. "eth0" or "wlan0"
	 * @return that interface's hardware address as "AA:BB:CC:DD:EE:FF", or "" when it has none
	 */
	public static String getMACAddress(String interfaceName) {
		try {
			NetworkInterface ni = NetworkInterface.getByName(interfaceName);
			byte[] mac = ni == null ? null : ni.getHardwareAddress();
			if (mac == null)
				return "";
			StringBuilder sb = new StringBuilder();
			for (byte b : mac)
				sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * @return true when there is an active, connected network
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @param useIPv4 true for an IPv4 address, false for IPv6
	 * @return the first non-loopback address of that kind on any interface, or ""
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address.isLoopbackAddress())
						continue;
					if (useIPv4 && address instanceof Inet4Address)
						return address.getHostAddress();
					if (!useIPv4 && address instanceof Inet6Address) {
						String ip = address.getHostAddress();
						int zone = ip.indexOf('%');
						return zone < 0 ? ip : ip.substring(0, zone);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getIPAddress: " + e);
		}
		return "";
	}

	/**
	 * @return manufacturer and model, e.g. "Acme TV100"
	 */
	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * @return the Android release, e.g. "15"
	 */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * @return the installed versionName, or "" when it cannot be read
	 */
	public static String getCurrentVersionApp(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * @return the screen's size in pixels as "WxH", e.g. "1920x1080"
	 */
	@SuppressWarnings("deprecation")
	public static String getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * An empty SOAP element reads as "anyType{}"; that means no value.
	 * @return "" for "anyType{}", otherwise text unchanged
	 */
	public static String replaceAnyTypeIssueWebService(String text) {
		return "anyType{}".equals(text) ? "" : text;
	}
}
