/*
 * Stand-in for the portal web service's methods, for running the app here (see PortalServer): each
 * method the app's tasks call, answered from the plain data file with the fields in the order and
 * shape that the task reads. Sign-in is a plain stand-in over the data's accounts; billing is a
 * plain stand-in that answers unpaid unless PortalServer.paid is set.
 */
package portal;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class PortalMethods {
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<String, Function<Map<String, String>, String>> METHODS = new HashMap<>();
	/** PINs handed out, by id: {pin, iv}. */
	private static final Map<Integer, String[]> PINS = new HashMap<>();
	private static final Set<String> FAVOURITES = new HashSet<>();
	private static final Set<String> USED_CODES = new HashSet<>();
	private static int lastPinId;
	private static Element root;
	/** The account of no one, answered where the account is not found. */
	private static Element blank;

	private PortalMethods() {
	}

	/** Reads the data file (system property portal.data, else stubs/portal/portal-data.xml). */
	static synchronized void load() {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			File file = new File(System.getProperty("portal.data", "stubs/portal/portal-data.xml"));
			root = f.newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("portal data: " + e, e);
		}
		blank = root.getOwnerDocument().createElement("khachhang");
		for (String n : new String[] { "id", "kh", "balance", "bonus", "created", "contract", "expiry", "status" })
			blank.setAttribute(n, "0");
		int n = 0;
		for (Element p : all("p"))
			p.setAttribute("id", "" + ++n);
		FAVOURITES.clear();
		USED_CODES.clear();
	}

	/** The inner XML of MethodResult, or null for a method not served. */
	static synchronized String call(String method, Map<String, String> p) {
		if (root == null)
			load();
		Function<Map<String, String>, String> m = METHODS.get(method);
		return m == null ? null : m.apply(p);
	}

	static synchronized String decrypt(int pinId, String text) {
		String[] pin = PINS.get(pinId);
		if (pin == null || text == null)
			return null;
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(pin[0].getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(pin[1].getBytes(StandardCharsets.UTF_8)));
			return new String(c.doFinal(Base64.getUrlDecoder().decode(text.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- the methods ----

	static {
		// Channels
		on("USP_ChannelGroup_GetListAll_ADPhone", p -> rows(all("group"),
				g -> "<Group>" + el("GroupID", a(g, "id"), "GroupName", a(g, "name")) + "</Group>"));
		on("USP_Channel_GetListAll_ADPhone", p -> rows(all("channel"), PortalMethods::channel));
		on("USP_Channel_GetByGroupId_ADPhone", p -> rows(kids(byId("group", p.get("GroupId"))), PortalMethods::channel));
		on("USP_Channel_GetByGroupId_Top_ADPhone", p -> rows(top(kids(byId("group", p.get("GroupId"))), "topChannels"),
				PortalMethods::channel));
		// The channel rows carry whole stream URLs, so the base put before them is empty.
		on("USP_ServerStreamingUrl_Mobile_GetLiveUrl", p -> "");
		on("USP_ServerStreamingUrl_Mobile_GetVODUrl", p -> esc(setting("vodBase")));
		// VOD
		on("getVODTypeList", p -> rows(all("vodtype"), t -> "<VODType>" + el("ID", a(t, "id"), "VODType", a(t, "name"),
				"Active", "true", "Hot", num(t, "hot"), "Total", all(t, "vod").size() + all(t, "section").size(),
				"TotalParent", all(t, "vod").size()) + "</VODType>"));
		on("USP_VOD_GetTopByDeviceTypePack_ADPhone", p -> rows(top(kids(byId("vodtype", p.get("VODTypeID"))), "topVOD"),
				PortalMethods::vod));
		on("USP_VOD_GetTopByDeviceTypePackPaging_ADPhone", p -> rows(page(kids(byId("vodtype", p.get("VODTypeID"))), p),
				PortalMethods::vod));
		on("USP_VOD_GetListSection", p -> rows(sections("vod", p.get("VODID")), PortalMethods::vod));
		on("USP_VOD_GetListSection_Mobile", p -> rows(sections("vod", p.get("ID")), PortalMethods::vod));
		on("USP_VOD_GetUrlByVODID_ADPhone", p -> {
			Element v = item("vod", p.get("VODID"));
			if (v == null)
				return "";
			String id = a(v, "id"), base = setting("vodBase");
			return el("ID", id, "Img", img("vod", id), "PathIOS", base + path(id, 0), "PathIOSHigh", base + path(id, 1),
					"PathIOSMedium", base + path(id, 2), "PathIOSLow", base + path(id, 3), "PathIOSLowest", base + path(id, 4));
		});
		on("USP_VOD_SearchClient_GetTotal_Mobile", p -> "" + search("vod", p.get("VODName")).size());
		on("USP_VOD_SearchClient_Mobile", p -> rows(page(search("vod", p.get("VODName")), p), PortalMethods::vod));
		// Replay
		on("USP_Video_GetListChannel_Mobile", p -> rows(all("rvdchannel"), c -> "<VideoChannel>" + el("ID", a(c, "id"),
				"ChannelName", a(c, "name"), "ImgLink", img("ch", a(c, "id")), "IconName", "ch" + a(c, "id") + ".png",
				"Total", all(c, "video").size() + all(c, "section").size(), "TotalParent", all(c, "video").size())
				+ "</VideoChannel>"));
		on("USP_Video_GetListByTypeTop15_Mobile", p -> rows(top(kids(byId("rvdchannel", p.get("ChannelID"))), "topVideos"),
				PortalMethods::video));
		on("USP_Video_GetListParentPaging_Mobile", p -> rows(page(kids(byId("rvdchannel", p.get("ChannelID"))), p),
				PortalMethods::video));
		on("USP_Video_GetListSection_Mobile", p -> rows(sections("video", p.get("VideoID")), PortalMethods::video));
		on("USP_Video_SearchClient_GetTotal_Mobile", p -> "" + search("video", p.get("VideoName")).size());
		on("USP_Video_SearchClient_Mobile", p -> rows(page(search("video", p.get("VideoName")), p), PortalMethods::video));
		// Schedule
		on("USP_ListChannel_GetInSchedule", p -> {
			List<Element> list = new ArrayList<>();
			for (Element s : schedules(p.get("BroadcastDate"))) {
				Element c = byId("channel", a(s, "channel"));
				if (c != null && !list.contains(c))
					list.add(c);
			}
			return rows(list, c -> "<Channel>" + el("ID", a(c, "id"), "ListChannelName", a(c, "name")) + "</Channel>");
		});
		on("USP_BroadcastSchedule_GetChannelDate", p -> {
			StringBuilder b = new StringBuilder();
			for (Element s : schedules(p.get("BroadcastDate"))) {
				if (!a(s, "channel").equals(p.get("ChannelID").trim()))
					continue;
				LocalDate day = LocalDate.now().plusDays(Integer.parseInt(a(s, "days")));
				List<Element> ps = kids(s);
				for (int i = 0; i < ps.size(); i++) {
					LocalDateTime begin = day.atTime(LocalTime.parse(a(ps.get(i), "t")));
					LocalDateTime end = i + 1 < ps.size() ? day.atTime(LocalTime.parse(a(ps.get(i + 1), "t"))) : begin.plusHours(1);
					b.append("<Schedule>").append(el("ID", a(ps.get(i), "id"), "ChannelID", a(s, "channel"),
							"BeginDateTime", begin.format(DATE), "EndDateTime", end.format(DATE),
							"BeginDateTimeID", begin.format(DateTimeFormatter.ofPattern("yyyyMMddHH")),
							"Content", ps.get(i).getTextContent().trim())).append("</Schedule>");
				}
			}
			return b.toString();
		});
		// System
		on("USP_ListCheckUpdate_CheckADPhone", p -> {
			Element v = all("version").get(0);
			Integer code = PortalServer.versionCodeOverride;
			return el("ID", a(v, "id"), "Name", a(v, "name"), "VersionName", a(v, "versionName"),
					"VersionCode", code != null ? code : a(v, "versionCode"), "Type", a(v, "type"),
					"IsUpdate", a(v, "isUpdate"), "UrlApp", a(v, "urlApp"));
		});
		on("USP_MobileAdID_GetAdByType", p -> rows(all("ad"), ad -> a(ad, "type").equals(p.get("Type").trim())
				? "<MobileAd>" + el("MobileAdName", a(ad, "name"), "UrlPath", a(ad, "url")) + "</MobileAd>" : ""));
		on("USP_ListManufacturerMobile_GetList_ByName", p -> {
			String model = p.getOrDefault("Model", "").toLowerCase();
			for (Element m : all("manufacturer"))
				if (model.contains(a(m, "model").toLowerCase()))
					return a(m, "type");
			return "0";
		});
		on("USP_Paging_GetCountPerPage", p -> setting("countPerPage"));
		on("PhoneCheck", p -> "" + phoneOk(p.get("phoneNumber")));
		on("USP_SCTVOnline_SendMT", p -> phoneOk(p.get("arg0")) ? "1" : "0");
		// PINs
		Function<Map<String, String>, String> newPin = p -> {
			String[] pin = { random(CHARS, 16), random(CHARS, 16) };
			PINS.put(++lastPinId, pin);
			return el("ID", lastPinId, "PIN", pin[0], "IV", pin[1]);
		};
		on("USP_GetGenPIN", newPin);
		on("USP_ListPINLogin_Create", newPin);
		on("USP_ListPINAccept_Update_UpdateDate", p -> el("Result", PINS.containsKey(num(p.get("arg0"))) ? 1 : 0));
		on("USP_ListPINDeleteByID", p -> el("Result", PINS.remove(num(p.get("arg0"))) != null ? 1 : 0));
		// Sign-in stand-in
		on("USP_UserAccount_Login", p -> {
			Element u = account(p.get("Email"), p.get("Password"));
			return el("FullName", u != null && a(u, "status").equals("1") ? a(u, "fullName") : "",
					"Result", u == null ? "0" : a(u, "status"));
		});
		on("ExecuteLogin", p -> {
			Element u = account(p.get("arg0"), p.get("arg1"));
			return u == null ? "0" : a(u, "status");
		});
		// Code-charge accounts
		on("USP_KhachHangNapCode_Login", p -> {
			int pin = num(p.get("arg2"));
			String login = decrypt(pin, p.get("arg0")), password = decrypt(pin, p.get("arg1"));
			Element k = null;
			for (Element e : all("khachhang"))
				if (a(e, "login").equalsIgnoreCase(login == null ? "" : login.trim()))
					k = e;
			if (k == null || !a(k, "password").equals(password))
				return kh(blank, "0#Tài khoản hoặc mật khẩu không đúng", false, 0);
			if (!a(k, "status").equals("1"))
				return kh(blank, "-2#Tài khoản đã bị khóa", false, 0);
			k.setAttribute("logins", "" + (num(k, "logins") + 1));
			return kh(k, "1#Đăng nhập thành công", false, 1);
		});
		on("USP_KhachHangNapCode_Insert", p -> {
			String phone = p.getOrDefault("SoDT", "").trim();
			if (!phone.isEmpty() && !phoneOk(phone))
				return kh(blank, "Số điện thoại không hợp lệ", false, 0);
			int id = 0, khId = 0;
			for (Element e : all("khachhang")) {
				id = Math.max(id, num(e, "id"));
				khId = Math.max(khId, num(e, "kh"));
			}
			Element k = root.getOwnerDocument().createElement("khachhang");
			String[] values = { "id", "" + (id + 1), "kh", "" + (khId + 1), "login", String.format("tv%06d", id + 1),
					"password", random("0123456789", 6), "phone", phone, "balance", "0", "bonus", "0", "created", "0",
					"contract", "0", "expiry", "0", "status", "1" };
			for (int i = 0; i < values.length; i += 2)
				k.setAttribute(values[i], values[i + 1]);
			device(k, p);
			root.appendChild(k);
			return kh(k, "Tạo tài khoản thành công", true, 1);
		});
		on("USP_KhachHangNapCode_UpdateInfo", p -> {
			Element k = byId("khachhang", p.get("KhachHangNapCodeID"));
			if (k == null)
				return "0";
			device(k, p);
			return "1";
		});
		on("USP_KhachHangNapCode_GetByID", p -> {
			Element k = byId("khachhang", p.get("KhachHangNapCodeID"));
			return k == null ? "" : kh(k, "", false, 1);
		});
		on("USP_KhachHangNapCodeGetStatus", p -> {
			Element k = byId("khachhang", p.get("KhachHangNapCodeID"));
			return k == null ? kh(blank, "Tài khoản không tồn tại", false, 0)
					: kh(k, a(k, "status").equals("1") ? "Tài khoản đang hoạt động" : "Tài khoản đã bị khóa", false, 1);
		});
		on("USP_KhachHangNapCode_ChangePassword", p -> {
			Element k = byId("khachhang", p.get("KhachHangNapCodeID"));
			if (k == null)
				return "-1";
			if (!a(k, "password").equals(p.get("OldPassword")))
				return "0";
			k.setAttribute("password", p.get("NewPassword"));
			return "1";
		});
		// Billing stand-in: unpaid unless PortalServer.paid
		on("USP_KhachHangNapCode_Charge", p -> {
			Element k = byId("khachhang", p.get("arg0"));
			String[] parts = p.getOrDefault("arg1", "").split("\\|");
			String code = parts.length == 2 ? decrypt(num(parts[1]), parts[0]) : null;
			if (k == null)
				return el("Code", "-1", "Msg", "Tài khoản không tồn tại");
			if (code == null || code.trim().isEmpty())
				return el("Code", "-1", "Msg", "Mã nạp tiền không đọc được, vui lòng thử lại");
			if (!PortalServer.paid || !USED_CODES.add(code.trim()))
				return el("Code", "0", "Msg", "Mã nạp tiền không đúng hoặc đã được sử dụng");
			int value = num(setting("chargeValue"));
			k.setAttribute("balance", "" + (num(k, "balance") + value));
			return el("Code", "1", "Msg", String.format("Nạp tiền thành công: %,d VND", value));
		});
		on("USP_KhachHangNapCodeIsAllowView", p -> "" + allowed(byId("khachhang", p.get("KhachHangNapCodeID"))));
		on("USP_KhachHang_XemLiveTV", p -> watch(p, item("channel", p.get("ChannelID"))));
		on("USP_KhachHang_XemVOD", p -> watch(p, item("vod", p.get("VODID"))));
		on("USP_KhachHang_XemReLiveTV", p -> watch(p, item("video", p.get("VideoID"))));
		// Records (kept in the call record): session, viewing, favourites
		for (String m : new String[] { "USP_CDRSession_Begin", "USP_CDRSession_End", "USP_CDRChannel_Begin",
				"USP_CDRChannel_End", "USP_CDRVOD_Begin", "USP_CDRVOD_End", "USP_CDRRecording_Begin",
				"USP_CDRRecording_End", "USP_VOD_Loging_Action" })
			on(m, p -> "1");
		on("USP_ListChannelFavorite_Insert", p -> favourite("channel", p.get("ChannelID"), p.get("UserName")));
		on("USP_VODFavorite_Insert", p -> favourite("vod", p.get("VODID"), p.get("UserName")));
		on("USP_VideoFavorite_Insert", p -> favourite("video", p.get("VideoID"), p.get("UserName")));
	}

	private static void on(String method, Function<Map<String, String>, String> f) {
		METHODS.put(method, f);
	}

	// ---- rows ----

	private static String channel(Element c) {
		String id = a(c, "id"), base = setting("liveBase"), s = a(c, "stream");
		return "<Channel>" + el("ID", id, "ChannelName", a(c, "name"), "ImgLink", img("ch", id), "ImgMobile", img("chm", id),
				"IconName", "ch" + id + ".png", "ChannelNumberMobile", all("channel").indexOf(c) + 1,
				"UrliOS", base + path(s, 0), "UrliOSHigh", base + path(s, 1), "UrliOSMedium", base + path(s, 2),
				"UrliOSLow", base + path(s, 3), "UrliOSLowest", base + path(s, 4)) + "</Channel>";
	}

	/** A VOD title or section: 25 fields, read by name or by position 0 to 24 (paths relative to vodBase). */
	private static String vod(Element e) {
		boolean section = e.getTagName().equals("section");
		Element title = section ? (Element) e.getParentNode() : e;
		String id = a(e, "id"), name = a(title, "name"), days = a(title, "days");
		return "<VOD>" + el("ID", id, "ParentID", section ? a(title, "id") : 0, "VODTypeID", a((Element) title.getParentNode(), "id"),
				"Name", name, "Img", img("vod", id), "PathIOS", path(id, 0), "Description", a(title, "desc"),
				"ViewNum", num(title, "views"), "Price", num(title, "price"), "Discount", 0, "DiscountPrice", num(title, "price"),
				"Hot", num(title, "hot"), "Rating", a(title, "rating"), "Section", part(e), "Year", num(title, "year"),
				"PublishDate", date(days, "08:00"), "PublishDateID", date(days, "08:00").substring(0, 10).replace("-", ""),
				"TotalChild", kids(e).size(), "VideoNameFix", section ? name + " - " + a(e, "name") : name,
				"Duration", a(title, "duration"), "NoSign", noSign(name), "PathIOSHigh", path(id, 1),
				"PathIOSMedium", path(id, 2), "PathIOSLow", path(id, 3), "PathIOSLowest", path(id, 4)) + "</VOD>";
	}

	/** A replay video or section: 21 fields, read by position 0 to 20 (paths relative to vodBase). */
	private static String video(Element e) {
		boolean section = e.getTagName().equals("section");
		Element v = section ? (Element) e.getParentNode() : e;
		String id = a(e, "id"), name = a(v, "name"), when = date(a(v, "days"), a(v, "t"));
		return "<Video>" + el("ID", id, "ParentID", section ? a(v, "id") : 0, "ChannelID", a((Element) v.getParentNode(), "id"),
				"VideoName", name, "ImagePath", img("video", id), "Episode", part(e), "PathIOS", path(id, 0),
				"PathIOSHigh", path(id, 1), "PathIOSMedium", path(id, 2), "PathIOSLow", path(id, 3),
				"PathIOSLowest", path(id, 4), "Description", a(v, "desc"), "ViewNum", num(v, "views"), "Price", 0,
				"Hot", num(v, "hot"), "PublishDate", when, "PublishDateID", when.substring(0, 10).replace("-", ""),
				"Duration", a(v, "duration"), "NoSign", noSign(name), "TotalChild", kids(e).size(),
				"VideoNameFix", section ? name + " - " + a(e, "name") : name) + "</Video>";
	}

	/**
	 * A code-charge account: 25 fields read by position (0 id, 1 login, 2 password, 3 made, 4 valid
	 * until, 5-6 balances, 7-9 device, 11 state, 14 phone, 20 message, 21 KhachHangID, 22 contract,
	 * 23 service end, 24 result code).
	 */
	private static String kh(Element k, String message, boolean withPassword, int code) {
		return el("KhachHangNapCodeID", num(k, "id"), "TaiKhoan", a(k, "login"), "MatKhau", withPassword ? a(k, "password") : "",
				"NgayTao", date(a(k, "created"), "08:00"), "HanSD", date(a(k, "expiry"), "23:59"),
				"TienTaiKhoan", num(k, "balance"), "TienTaiKhoanKM", num(k, "bonus"), "ThietBiUID", a(k, "device"),
				"MacAddress1", a(k, "mac1"), "MacAddress2", a(k, "mac2"), "LoaiThietBi", a(k, "type"),
				"TinhTrang", num(k, "status"), "IMEI", a(k, "imei"), "NgayCapNhat", date(a(k, "created"), "08:00"),
				"SoDT", a(k, "phone"), "SoLanDangNhap", num(k, "logins"), "GoiDichVu", "Cơ bản",
				"DaThanhToan", PortalServer.paid, "KenhDangKy", "ADPHONE", "GhiChu", "", "ThongBao", message,
				"KhachHangID", num(k, "kh"), "NgayHopDong", date(a(k, "contract"), "08:00"),
				"NgayHetHanDV", date(a(k, "expiry"), "23:59"), "Code", code);
	}

	// ---- work ----

	/** The sections of a title or video, or the item alone when it has none. */
	private static List<Element> sections(String tag, String id) {
		Element e = byId(tag, id);
		if (e == null)
			return List.of();
		List<Element> list = kids(e);
		return list.isEmpty() ? List.of(e) : list;
	}

	/** A title or video (tag "vod" or "video") or one of its sections, or a channel, by id. */
	private static Element item(String tag, String id) {
		for (Element e : all(tag)) {
			if (a(e, "id").equals(id == null ? "" : id.trim()))
				return e;
			Element s = byId(kids(e), id);
			if (s != null)
				return s;
		}
		return null;
	}

	private static List<Element> search(String tag, String query) {
		String q = noSign(query == null ? "" : query.trim()).toLowerCase();
		List<Element> list = new ArrayList<>();
		for (Element e : all(tag))
			if (noSign(a(e, "name")).toLowerCase().contains(q))
				list.add(e);
		return list;
	}

	private static List<Element> schedules(String day) {
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(day.trim().substring(0, 10)));
		List<Element> list = new ArrayList<>();
		for (Element s : all("schedule"))
			if (num(s, "days") == days)
				list.add(s);
		return list;
	}

	private static Element account(String email, String password) {
		for (Element u : all("account"))
			if (a(u, "email").equalsIgnoreCase(email == null ? "" : email.trim()) && a(u, "password").equals(password))
				return u;
		return null;
	}

	private static void device(Element k, Map<String, String> p) {
		String[] names = { "ThietBiUID", "device", "MacAddress1", "mac1", "MacAddress2", "mac2", "LoaiThietBi", "type", "IMEI", "imei" };
		for (int i = 0; i < names.length; i += 2)
			k.setAttribute(names[i + 1], p.getOrDefault(names[i], ""));
	}

	private static boolean allowed(Element k) {
		return PortalServer.paid && k != null && a(k, "status").equals("1");
	}

	/** The Xem methods: position 11 "1" and a message when the account may watch, else "0". */
	private static String watch(Map<String, String> p, Element item) {
		Element k = null;
		for (Element e : all("khachhang"))
			if (a(e, "kh").equals(p.getOrDefault("KhachHangID", "").trim()))
				k = e;
		boolean ok = allowed(k) && item != null;
		Element row = (Element) (k == null ? blank : k).cloneNode(false);
		row.setAttribute("status", ok ? "1" : "0");
		return kh(row, item == null ? "Nội dung không tồn tại" : ok ? "Mời quý khách xem"
				: "Tài khoản chưa đăng ký gói dịch vụ, vui lòng nạp tiền để xem", false, ok ? 1 : 0);
	}

	private static String favourite(String tag, String id, String user) {
		return "" + (item(tag, id) != null && FAVOURITES.add(tag + "|" + id.trim() + "|" + user));
	}

	private static boolean phoneOk(String phone) {
		return phone != null && phone.trim().matches(setting("phoneRule"));
	}

	private static <T> List<T> top(List<T> list, String setting) {
		return list.subList(0, Math.min(list.size(), num(setting(setting))));
	}

	/** Rows First (1-based) to First + Count - 1. */
	private static <T> List<T> page(List<T> list, Map<String, String> p) {
		int from = Math.min(list.size(), Math.max(1, num(p.get("First"))) - 1);
		return list.subList(from, Math.min(list.size(), from + Math.max(0, num(p.get("Count")))));
	}

	// ---- helpers ----

	private static String setting(String name) {
		return a(all("settings").get(0), name);
	}

	private static String a(Element e, String name) {
		return e == null ? "" : e.getAttribute(name);
	}

	private static int num(Element e, String name) {
		return num(a(e, name));
	}

	private static int num(String s) {
		return s == null || s.trim().isEmpty() ? 0 : Integer.parseInt(s.trim());
	}

	private static List<Element> all(String tag) {
		return all(root, tag);
	}

	private static List<Element> all(Element e, String tag) {
		List<Element> list = new ArrayList<>();
		if (e == null)
			return list;
		NodeList nodes = e.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}

	private static List<Element> kids(Element e) {
		List<Element> list = new ArrayList<>();
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element c)
				list.add(c);
		return list;
	}

	private static Element byId(String tag, String id) {
		return byId(all(tag), id);
	}

	private static Element byId(List<Element> list, String id) {
		for (Element e : list)
			if (a(e, "id").equals(id == null ? "" : id.trim()))
				return e;
		return null;
	}

	private static String part(Element e) {
		int n = kids(e).size();
		return e.getTagName().equals("section") ? a(e, "name") : n > 0 ? n + " tập" : "Trọn bộ";
	}

	private static String img(String kind, String id) {
		return setting("img") + kind + id + ".png";
	}

	/** The stream path of one profile (0 index to 4 lowest), relative to the stream base. */
	private static String path(String key, int profile) {
		return key + "/" + setting("profiles").split(",")[profile] + ".m3u8";
	}

	private static String date(String days, String time) {
		return LocalDate.now().plusDays(num(days)).atTime(LocalTime.parse(time)).format(DATE);
	}

	private static String noSign(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
	}

	private static String random(String chars, int length) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < length; i++)
			b.append(chars.charAt(RANDOM.nextInt(chars.length())));
		return b.toString();
	}

	private static String rows(List<Element> list, Function<Element, String> row) {
		StringBuilder b = new StringBuilder();
		for (Element e : list)
			b.append(row.apply(e));
		return b.toString();
	}

	/** Elements from name, value pairs; an empty value gives an empty element. */
	private static String el(Object... pairs) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			String v = String.valueOf(pairs[i + 1]);
			b.append('<').append(pairs[i]).append(v.isEmpty() ? "/>" : ">" + esc(v) + "</" + pairs[i] + ">");
		}
		return b.toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
