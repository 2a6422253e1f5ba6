/*
 * Exposes ten session fields to ksoap2 through KvmSerializable, which reads and writes them by
 * index instead of by name. getPropertyCount, getPropertyInfo, getProperty and setProperty share
 * one index order, from 0 for KhachHangID up to 9 for Device, and must stay in step. Adding a
 * field means a new case in all three switches and a larger count.
 */
package com.milalin.be;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

@SuppressWarnings("serial")
public class SessionInfoBE implements KvmSerializable {
	public int KhachHangID;
	public int Status;
	public String IP;
	public String Mac1;
	public String Mac2;
	public String Screen;
	public String OS;
	public String Soft;
	public String Browser;
	public String Device;

	public SessionInfoBE() {
	};

	@Override
	public Object getProperty(int index) {

		// Int fields come back boxed as Integer; an index outside 0 to 9 falls through to null.
		switch (index) {
		case 0:
			return KhachHangID;
		case 1:
			return Status;
		case 2:
			return IP;
		case 3:
			return Mac1;
		case 4:
			return Mac2;
		case 5:
			return Screen;
		case 6:
			return OS;
		case 7:
			return Soft;
		case 8:
			return Browser;
		case 9:
			return Device;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// ksoap2 asks for indices 0 up to this count minus one, so it must equal the number of
		// cases in each switch.
		return 10;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// The name set here is the element name ksoap2 uses for the value, and the type tells it
		// how to encode the value; an unknown index leaves info untouched.
		switch (index) {
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "KhachHangID";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Status";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "IP";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Mac1";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Mac2";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Screen";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "OS";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Soft";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Browser";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Device";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Unknown indices are ignored and nothing is stored.
		switch (index) {
		case 0:
			// Values are turned into text first, so a value whose text is "42" sets KhachHangID to
			// 42; non-numeric text throws NumberFormatException and a null value throws
			// NullPointerException.
			KhachHangID = Integer.parseInt(value.toString());
			break;
		case 1:
			Status = Integer.parseInt(value.toString());
			break;
		case 2:
			IP = value.toString();
			break;
		case 3:
			Mac1 = value.toString();
			break;
		case 4:
			Mac2 = value.toString();
			break;
		case 5:
			Screen = value.toString();
			break;
		case 6:
			OS = value.toString();
			break;
		case 7:
			Soft = value.toString();
			break;
		case 8:
			Browser = value.toString();
			break;
		case 9:
			Device = value.toString();
			break;
		}
	}
}
