package com.milalin.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences that keeps every value obscured in the preferences it wraps: the value's text,
 * AES encrypted with a key made from this device's ANDROID_ID and the package name, in Base64.
 * Keys stay plain. A value that cannot be read back counts as missing. String sets and getAll are
 * not supported.
 */
public class ObscuredSharedPreferences implements SharedPreferences {
	private final SharedPreferences delegate;
	private final SecretKeySpec key;
	private final IvParameterSpec iv;

	public ObscuredSharedPreferences(Context context, SharedPreferences delegate) {
		this.delegate = delegate;
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("SHA-256").digest(
					(Utilities.getAndroidID(context) + context.getPackageName()).getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		key = new SecretKeySpec(hash, 0, 16, "AES");
		iv = new IvParameterSpec(hash, 16, 16);
	}

	/**
	 * Editor that obscures each value before handing it to the wrapped editor.
	 */
	public class ObscuredEditor implements SharedPreferences.Editor {
		private final SharedPreferences.Editor editor = delegate.edit();

		@Override
		public ObscuredEditor putString(String k, String value) {
			if (value == null)
				editor.remove(k);
			else
				editor.putString(k, crypt(Cipher.ENCRYPT_MODE, value));
			return this;
		}

		@Override
		public ObscuredEditor putInt(String k, int value) {
			return putString(k, Integer.toString(value));
		}

		@Override
		public ObscuredEditor putLong(String k, long value) {
			return putString(k, Long.toString(value));
		}

		@Override
		public ObscuredEditor putFloat(String k, float value) {
			return putString(k, Float.toString(value));
		}

		@Override
		public ObscuredEditor putBoolean(String k, boolean value) {
			return putString(k, Boolean.toString(value));
		}

		@Override
		public ObscuredEditor putStringSet(String k, Set<String> values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public ObscuredEditor remove(String k) {
			editor.remove(k);
			return this;
		}

		@Override
		public ObscuredEditor clear() {
			editor.clear();
			return this;
		}

		@Override
		public boolean commit() {
			return editor.commit();
		}

		@Override
		public void apply() {
			editor.apply();
		}
	}

	@Override
	public ObscuredEditor edit() {
		return new ObscuredEditor();
	}

	@Override
	public String getString(String k, String defValue) {
		String value = read(k);
		return value == null ? defValue : value;
	}

	@Override
	public int getInt(String k, int defValue) {
		String value = read(k);
		return value == null ? defValue : Integer.parseInt(value);
	}

	@Override
	public long getLong(String k, long defValue) {
		String value = read(k);
		return value == null ? defValue : Long.parseLong(value);
	}

	@Override
	public float getFloat(String k, float defValue) {
		String value = read(k);
		return value == null ? defValue : Float.parseFloat(value);
	}

	@Override
	public boolean getBoolean(String k, boolean defValue) {
		String value = read(k);
		return value == null ? defValue : Boolean.parseBoolean(value);
	}

	@Override
	public boolean contains(String k) {
		return delegate.contains(k);
	}

	@Override
	public Map<String, ?> getAll() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<String> getStringSet(String k, Set<String> defValues) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		delegate.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		delegate.unregisterOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * @return the plain value stored under k, or null when there is none or it cannot be read
	 */
	private String read(String k) {
		try {
			String stored = delegate.getString(k, null);
			return stored == null ? null : crypt(Cipher.DECRYPT_MODE, stored);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * ENCRYPT_MODE: plain text to Base64 cipher text; DECRYPT_MODE: the reverse.
	 */
	private String crypt(int mode, String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, key, iv);
			if (mode == Cipher.ENCRYPT_MODE)
				return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
