/*
 * Groups one record of account, device, money and contact values as public fields. They are filled
 * either field by field after the no-argument constructor, or through the twenty-argument
 * constructor followed by direct assignment of the fields it skips.
 */
package com.milalin.be;

import java.util.Date;

@SuppressWarnings("serial")
public class KhachHangNapCodeBE {
	public int KhachHangNapCodeID;
	public String TaiKhoan;
	public String MatKhau;
	public Date NgayTao;
	public Date HanSD;
	/**
	 * TienTaiKhoan and TienTaiKhoanKM are boxed Double and KichHoat is a boxed Boolean, so, unlike
	 * the int fields, they can hold null, and unboxing a null throws NullPointerException.
	 */
	public Double TienTaiKhoan;
	public Double TienTaiKhoanKM;
	public String ThietBiUID;
	public String MacAddress1;
	public String MacAddress2;
	public String Serial;
	public String TinhTrang;
	public Boolean KichHoat;
	/**
	 * KhachHangID and Code are skipped by the constructor, so they stay 0 unless assigned.
	 */
	public int KhachHangID;
	public int Code;
	public String Email;
	public String SoDT;
	public String HoTen;
	public String GhiChu;
	public String LoaiThietBi;
	public String DichVu;
	public String IMEI;

	/**
	 * These three are also left out of the constructor and stay null until assigned.
	 */
	public String ThongBao;
	public Date NgayHetHanDV;
	public Date NgayHopDong;

	public KhachHangNapCodeBE() {
	}

	/**
	 * Copies its twenty arguments in parameter order; sEmail comes straight after sKichHoat, so
	 * positional calls must follow this list and not the field order.
	 */
	public KhachHangNapCodeBE(int sKhachHangNapCodeID, String sTaiKhoan,
			String sMatKhau, Date sNgayTao, Date sHanSD, Double sTienTaiKhoan,
			Double sTienTaiKhoanKM, String sThietBiUID, String sMacAddress1,
			String sMacAddress2, String sSerial, String sTinhTrang,
			Boolean sKichHoat, String sEmail, String sSoDT, String sHoTen,
			String sGhiChu, String sLoaiThietBi, String sDichVu, String sIMEI) {
		this.KhachHangNapCodeID = sKhachHangNapCodeID;
		this.TaiKhoan = sTaiKhoan;
		this.MatKhau = sMatKhau;
		this.NgayTao = sNgayTao;
		this.HanSD = sHanSD;
		this.TienTaiKhoan = sTienTaiKhoan;
		this.TienTaiKhoanKM = sTienTaiKhoanKM;
		this.ThietBiUID = sThietBiUID;
		this.MacAddress1 = sMacAddress1;
		this.MacAddress2 = sMacAddress2;
		this.Serial = sSerial;
		this.TinhTrang = sTinhTrang;
		this.KichHoat = sKichHoat;
		this.Email = sEmail;
		this.SoDT = sSoDT;
		this.HoTen = sHoTen;
		this.GhiChu = sGhiChu;
		this.LoaiThietBi = sLoaiThietBi;
		this.DichVu = sDichVu;
		this.IMEI = sIMEI;
	}
}
