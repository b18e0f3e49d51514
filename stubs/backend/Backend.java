/*
 * Backend stand-in: a small working replacement for the community app's backend server, and for its
 * SMS gateway (each code it "sends" is printed on this console), used by runs and tests.
 *
 * Start: java stubs/backend/Backend.java [port] [data file]   (defaults: 8080, stubs/backend/data.txt)
 * It listens on 127.0.0.1 and answers the app's paths under /mobile (HTTP 200, JSON
 * {"recode":int,"msg":string,"result":...}; recode 0 = success, 1 = refused with a reason) from state
 * kept in memory, first read from the data file (one record a line; its top comment names the fields).
 * It serves the files beside the data file in files/ at /files/<name> with a Content-Length.
 * Tests start it in-process with Backend.start(port, dataFile), put it back to the data file's state
 * with reset(), stop it with stop(), and may read its state through the few accessors at the end.
 * It is in package "backend", not the default package, so that tests in named packages can use it
 * (the java source launcher accepts a package declaration).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each request goes through exchange: a /files/ path is served from filesDir, refusing names with
 * a slash or "..", and a /mobile/ path has its query and body parsed by params, with body values
 * replacing query ones, before answer picks the handler. answer, reset and the test accessors are
 * synchronized on this instance, so requests run one at a time against the in-memory maps and
 * lists. A handler refuses by throwing Fail, which answer turns into recode 1 with its reason; any
 * other RuntimeException also becomes recode 1, carrying the exception's text. Unknown paths get a
 * plain 404.
 */
public class Backend {
	static final int PAGE_SIZE = 10;
	static final long SMS_LIFE = 5 * 60_000L, VERIFIED_LIFE = 30 * 60_000L;
	static final Pattern FILTER_DATA = Pattern.compile("\"data\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"");
	static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
	static final Map<String, String> TYPE_NAMES = Map.of("BT_1", "消费", "BT_2", "充值", "BT_3", "物业抵扣");
	static final Map<String, String> STATU_NAMES = Map.of("BS_1", "未支付", "BS_2", "未核销", "BS_3", "未评论",
			"BS_12", "已评论", "BS_13", "已核销");
	/** Written as JSON null (a Java null is written as ""). */
	static final Object NULL = new Object();
	static final Map<String, String> PAY_NAMES = Map.of("BPT_1", "线下支付", "BPT_2", "支付宝", "BPT_3", "余额支付");

	public static class Member {
		public long id;
		public String account, pwd, name, birth, qu, dong, men, regDate, cid = "";
		public int gender, ticket;
		public double money;
	}

	public static class Merchant {
		public long id;
		public String account, name, type, intro, desc, img, bg, addr, addrOther, lat, lng, person, tel, payAccount, cashback;
		public List<String> payTypes;
	}

	public static class Advert {
		public int id;
		public String title, desc, img, link, start, end, type, author;
	}

	public static class AdvertDetail {
		public long id, advertId;
		public String title, desc, img;
	}

	public static class Parcel {
		public long id;
		public String no, company, sender, person, phone, addr, date, arrive, sendType, statu, sendDate, sendTime, sendAddr, sendPhone, senderAddr;
	}

	public static class Track {
		public int id;
		public String no, time, person, content;
	}

	public static class Message {
		public int id;
		public String receiver, sender, type, date, content;
		public boolean check;
	}

	public static class Broadcast {
		public int id;
		public String sysAccount, type, date, scope, title, content;
		public boolean check;
	}

	/** A bill; times are epoch ms (pay 0 = not paid). */
	public static class Bill {
		public long id, start, update, pay;
		public String member, sysAccount, type, statu, payType, backMoney, detail, ordersNo, billsNo, isComment;
		public double money;
	}

	public static class Comment {
		public long id, billId;
		public String sysAccount, member, memberName, date, content;
		public int xing;
	}

	/** A refusal: answered as recode 1 with this reason. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String msg) {
			super(msg, null, false, false);
		}
	}

	private final HttpServer server;
	private final int port;
	private final String dataFile;
	private final File filesDir;
	private final SecureRandom random = new SecureRandom();

	private final Map<String, String> config = new HashMap<>();
	private final Map<String, String> addrNames = new HashMap<>(), addrParent = new HashMap<>();
	private String xmlVersion = "0.0";
	private final Map<String, Member> members = new LinkedHashMap<>();
	private final Map<String, Merchant> merchants = new LinkedHashMap<>();
	private final List<Advert> adverts = new ArrayList<>();
	private final List<AdvertDetail> details = new ArrayList<>();
	private final List<Parcel> parcels = new ArrayList<>();
	private final List<Track> tracks = new ArrayList<>();
	private final List<Message> messages = new ArrayList<>();
	private final List<Broadcast> broadcasts = new ArrayList<>();
	private final List<Bill> bills = new ArrayList<>();
	private final List<Comment> comments = new ArrayList<>();
	/** SMS code and its issue time per account; accounts verified by validateSMS and when. */
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, Long> smsTimes = new HashMap<>(), verified = new HashMap<>();

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String data = args.length > 1 ? args[1] : "stubs/backend/data.txt";
		Backend b = start(port, data);
		System.out.println("Backend stand-in listening on " + b.baseUrl() + " (data " + data + ", files " + b.filesDir + ")");
	}

	/** Reads the data file and starts answering on 127.0.0.1:port. */
	public static Backend start(int port, String dataFile) {
		try {
			return new Backend(port, dataFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Backend(int port, String dataFile) throws IOException {
		this.port = port;
		this.dataFile = dataFile;
		File files = new File(new File(dataFile).getAbsoluteFile().getParentFile(), "files");
		this.filesDir = files.isDirectory() ? files : new File("stubs/backend/files");
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::exchange);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port;
	}

	// ---------------------------------------------------------------- state from the data file

	/** Forgets every change (and every SMS code) and reads the data file again. */
	public synchronized void reset() {
		config.clear();
		members.clear();
		merchants.clear();
		for (List<?> l : List.of(adverts, details, parcels, tracks, messages, broadcasts, bills, comments)) l.clear();
		smsCodes.clear();
		smsTimes.clear();
		verified.clear();
		try {
			for (String line : Files.readAllLines(new File(dataFile).toPath(), UTF_8)) {
				if (line.isBlank() || line.startsWith("#")) continue;
				String[] f = line.split("\\|", -1);
				try {
					record(f);
				} catch (RuntimeException e) {
					throw new IllegalArgumentException("bad record in " + dataFile + ": " + line, e);
				}
			}
			readAddrTree(new File(filesDir, config.getOrDefault("xml_file", "addr.xml")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (Comment c : comments) c.memberName = members.containsKey(c.member) ? members.get(c.member).name : "";
	}

	private static String g(String[] f, int i) {
		return i < f.length ? f[i] : "";
	}

	private void record(String[] f) {
		switch (f[0]) {
		case "config" -> config.put(f[1], g(f, 2));
		case "member" -> {
			Member u = new Member();
			u.id = members.size() + 1;
			u.account = f[1];
			u.pwd = f[2];
			u.name = f[3];
			u.birth = birth(f[4]);
			u.gender = Integer.parseInt(f[5]);
			u.qu = f[6];
			u.dong = f[7];
			u.men = f[8];
			u.money = Double.parseDouble(f[9]);
			u.ticket = Integer.parseInt(f[10]);
			u.regDate = g(f, 11).isEmpty() ? fmt(now(), "yyyy-MM-dd HH:mm:ss") : f[11];
			members.put(u.account, u);
		}
		case "merchant" -> {
			Merchant s = new Merchant();
			s.id = merchants.size() + 1;
			s.account = f[1];
			s.name = f[2];
			s.type = f[3];
			s.intro = f[4];
			s.desc = f[5];
			s.img = f[6];
			s.bg = f[7];
			s.addr = f[8];
			s.addrOther = f[9];
			s.lat = f[10];
			s.lng = f[11];
			s.person = f[12];
			s.tel = f[13];
			s.payAccount = f[14];
			s.cashback = f[15];
			s.payTypes = Arrays.stream(f[16].split(",")).map(String::trim).filter(x -> !x.isEmpty()).toList();
			merchants.put(s.account, s);
		}
		case "advert" -> {
			Advert a = new Advert();
			a.id = Integer.parseInt(f[1]);
			a.title = f[2];
			a.desc = f[3];
			a.img = f[4];
			a.link = f[5];
			a.start = f[6];
			a.end = f[7];
			a.type = f[8];
			a.author = f[9];
			adverts.add(a);
		}
		case "advertdetail" -> {
			AdvertDetail d = new AdvertDetail();
			d.id = Long.parseLong(f[1]);
			d.advertId = Long.parseLong(f[2]);
			d.title = f[3];
			d.desc = f[4];
			d.img = f[5];
			details.add(d);
		}
		case "parcel" -> {
			Parcel x = new Parcel();
			x.id = Long.parseLong(f[1]);
			x.no = f[2];
			x.company = f[3];
			x.sender = f[4];
			x.person = f[5];
			x.phone = f[6];
			x.addr = f[7];
			x.date = f[8];
			x.arrive = f[9];
			x.sendType = f[10];
			x.statu = f[11];
			x.sendDate = f[12];
			x.sendTime = f[13];
			x.sendAddr = f[14];
			x.sendPhone = f[15];
			x.senderAddr = f[16];
			parcels.add(x);
		}
		case "track" -> addTrack(f[1], f[2], f[3], f[4]);
		case "message" -> {
			Message m = new Message();
			m.id = Integer.parseInt(f[1]);
			m.receiver = f[2];
			m.sender = f[3];
			m.type = f[4];
			m.date = f[5];
			m.check = "1".equals(f[6]);
			m.content = f[7];
			messages.add(m);
		}
		case "broadcast" -> {
			Broadcast b = new Broadcast();
			b.id = Integer.parseInt(f[1]);
			b.sysAccount = f[2];
			b.type = f[3];
			b.date = f[4];
			b.scope = f[5];
			b.check = "1".equals(f[6]);
			b.title = f[7];
			b.content = f[8];
			broadcasts.add(b);
		}
		case "bill" -> {
			Bill b = new Bill();
			b.id = Long.parseLong(f[1]);
			b.member = f[2];
			b.sysAccount = f[3];
			b.type = f[4];
			b.statu = f[5];
			b.payType = f[6];
			b.money = Double.parseDouble(f[7]);
			b.backMoney = f[8];
			b.start = b.update = time(f[9]);
			b.pay = f[10].isEmpty() ? 0 : time(f[10]);
			b.isComment = "1".equals(f[11]) ? "1" : "0";
			b.detail = f[12];
			numberBill(b, "");
			bills.add(b);
		}
		case "comment" -> {
			Comment c = new Comment();
			c.id = Long.parseLong(f[1]);
			c.sysAccount = f[2];
			c.member = f[3];
			c.billId = Long.parseLong(f[4]);
			c.xing = Integer.parseInt(f[5]);
			c.date = f[6];
			c.content = f[7];
			comments.add(c);
		}
		default -> throw new IllegalArgumentException("unknown record kind " + f[0]);
		}
	}

	/** Reads the three-level addr tree (区 → 栋/单元 → 室) of the addr.xml that is served to the app. */
	private void readAddrTree(File xml) {
		addrNames.clear();
		addrParent.clear();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
			xmlVersion = root.getAttribute("version");
			readAddr(root, "");
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the address tree " + xml, e);
		}
	}

	private void readAddr(Element parent, String parentId) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element e) || !e.getTagName().equals("addr")) continue;
			String id = e.getAttribute("addrId");
			for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (c instanceof Element ce && ce.getTagName().equals("name")) addrNames.put(id, ce.getTextContent().trim());
			}
			addrParent.put(id, parentId);
			readAddr(e, id);
		}
	}

	private String addrName(String id) {
		return id == null ? "" : addrNames.getOrDefault(id, "");
	}

	/** The full name of a room id, its 区, 栋 and 室 names joined by sep, e.g. "一区 1单元 101室". */
	private String roomName(String men, String sep) {
		if (men == null || !addrNames.containsKey(men)) return "";
		String dong = addrParent.get(men), qu = addrParent.get(dong);
		return String.join(sep, addrName(qu), addrName(dong), addrName(men));
	}

	// ---------------------------------------------------------------- HTTP

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				String name = path.substring(7);
				File f = new File(filesDir, name);
				if (name.contains("/") || name.contains("..") || !f.isFile()) {
					send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
				} else {
					send(ex, 200, contentType(name), Files.readAllBytes(f.toPath()));
				}
				return;
			}
			String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			Map<String, Object> reply = null;
			if (path.startsWith("/mobile/")) {
				boolean filters = path.equals("/mobile/shop/getSysUser.action");
				Map<String, String> p = params(ex.getRequestURI().getRawQuery(), filters);
				p.putAll(params(body, filters));
				reply = answer(path.substring(7), p);
			}
			if (reply == null) {
				send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			} else {
				StringBuilder sb = new StringBuilder();
				json(sb, reply);
				send(ex, 200, "application/json;charset=UTF-8", sb.toString().getBytes(UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	private static String contentType(String name) {
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".jpg")) return "image/jpeg";
		if (name.endsWith(".xml")) return "text/xml;charset=UTF-8";
		if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	/**
	 * Parses k=v&k=v as a form: each value is url-decoded (UTF-8, + as a space); a value the app sends
	 * raw with a stray % is kept as sent. "" and "null" count as absent. With filters set, "filters="
	 * takes the rest of the text (the search sends its JSON raw, only its text form-encoded).
	 */
	static Map<String, String> params(String s, boolean filters) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) return m;
		int f = filters ? s.indexOf("filters=") : -1;
		while (f > 0 && s.charAt(f - 1) != '&') f = s.indexOf("filters=", f + 1);
		if (f >= 0) {
			put(m, "filters", decode(s.substring(f + 8)));
			s = s.substring(0, f);
		}
		for (String pair : s.split("&")) {
			int e = pair.indexOf('=');
			if (e > 0) put(m, pair.substring(0, e), decode(pair.substring(e + 1)));
		}
		return m;
	}

	private static void put(Map<String, String> m, String k, String v) {
		if (!v.isEmpty() && !v.equals("null")) m.put(k, v);
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static void json(StringBuilder sb, Object o) {
		if (o instanceof Map<?, ?> m) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : m.entrySet()) {
				sb.append(sep);
				json(sb, String.valueOf(e.getKey()));
				sb.append(':');
				json(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof Collection<?> c) {
			sb.append('[');
			String sep = "";
			for (Object x : c) {
				sb.append(sep);
				json(sb, x);
				sep = ",";
			}
			sb.append(']');
		} else if (o == NULL) {
			sb.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			String s = o == null ? "" : o.toString();
			sb.append('"');
			for (char ch : s.toCharArray()) {
				switch (ch) {
				case '"' -> sb.append("\\\"");
				case '\\' -> sb.append("\\\\");
				case '\n' -> sb.append("\\n");
				case '\r' -> sb.append("\\r");
				case '\t' -> sb.append("\\t");
				default -> {
					if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
					else sb.append(ch);
				}
				}
			}
			sb.append('"');
		}
	}

	/** An ordered map from key, value pairs. */
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object result) {
		return m("recode", 0, "msg", "ok", "result", result);
	}

	static Map<String, Object> done(String msg) {
		return m("recode", 0, "msg", msg);
	}

	// ---------------------------------------------------------------- paths under /mobile

	private synchronized Map<String, Object> answer(String path, Map<String, String> p) {
		try {
			return switch (path) {
			case "/member/login" -> login(p);
			case "/member/sendSMS.action" -> sendSms(p);
			case "/member/validateSMS.action" -> validateSms(p);
			case "/member/operateMember.action" -> operateMember(p);
			case "/member/resetPwd.action" -> resetPwd(p);
			case "/member/queryMember.action" -> queryMember(p);
			case "/member/getSysPayAccount.action" -> {
				member(p);
				yield ok(m("pay_account", config.getOrDefault("pay_account", "")));
			}
			case "/member/createBill.action" -> createBill(p);
			case "/member/accountPay.action" -> accountPay(p);
			case "/member/deductionPropty.action" -> deductionPropty(p);
			case "/member/getBill.action" -> billList(p, b -> true);
			case "/member/consumptionRecord.action" -> {
				String type = p.getOrDefault("bills_type", "BT_1");
				yield billList(p, b -> b.type.equals(type));
			}
			case "/member/rechargeMemberZhanghu.action" -> recharge(p);
			case "/member/paySuccess.action" -> paySuccess(p);
			case "/member/fileVersionCheck" -> versionCheck(p);
			case "/member/imgCheck" -> ok(m("img", url(config.get("start_img"))));
			case "/member/getExpress.action" -> getExpress(p);
			case "/member/editExpress.action" -> editExpress(p);
			case "/member/getExpressHistory" -> {
				String no = need(p, "exp_no", "缺少快递单号");
				if (parcels.stream().noneMatch(x -> x.no.equals(no))) throw new Fail("快递不存在");
				yield ok(tracksOf(no).stream().map(t -> m("expressHistory_id", t.id, "exp_no", t.no,
						"opt_person", t.person, "update_time", t.time, "update_content", t.content)).toList());
			}
			case "/shop/getSysUser.action" -> getSysUser(p);
			case "/shop/shopView.action" -> {
				Merchant s = merchant(p.get("sys_account"));
				Map<String, Object> types = new LinkedHashMap<>();
				for (String t : s.payTypes) types.put(t, PAY_NAMES.getOrDefault(t, t));
				yield ok(m("sysUser", merchantJson(s), "billsPayTypeMap", types));
			}
			case "/commentinfo/getCommentinfo.action" -> {
				Merchant s = merchant(p.get("sys_account"));
				List<Comment> l = comments.stream().filter(c -> c.sysAccount.equals(s.account))
						.sorted(Comparator.comparing((Comment c) -> c.date).thenComparingLong(c -> c.id).reversed()).toList();
				yield ok(m("records", l.size(), "rows", page(l, p).stream().map(c -> m("commentinfo_id", c.id,
						"comment_xing", c.xing, "comment_content", c.content, "comment_date", c.date,
						"member_account", c.member, "member_name", c.memberName, "sys_account", c.sysAccount)).toList()));
			}
			case "/commentinfo/operateCommentinfo.action" -> addComment(p);
			case "/advert/getAdvert.action" -> {
				String today = LocalDate.now().toString();
				yield ok(adverts.stream().filter(a -> a.start.compareTo(today) <= 0 && a.end.compareTo(today) >= 0)
						.map(a -> m("advert_id", a.id, "advert_title", a.title, "advert_desc", a.desc, "advert_img", url(a.img),
								"advert_link", a.link, "advert_start", a.start, "advert_end", a.end, "advert_type", a.type,
								"advert_author", a.author)).toList());
			}
			case "/advert/getAdvertDetail.action" -> {
				long id = number(p.get("advert_id"), "广告不存在");
				if (adverts.stream().noneMatch(a -> a.id == id)) throw new Fail("广告不存在");
				yield ok(details.stream().filter(d -> d.advertId == id).map(d -> m("advert_id", d.advertId,
						"advertDetail_id", d.id, "detail_title", d.title, "detail_desc", d.desc, "detail_img", url(d.img))).toList());
			}
			case "/message/getBoardcastList.action" -> broadcastList(p);
			case "/message/updateMessageReadStatu" -> {
				Member u = member(p);
				String type = need(p, "msg_type", "缺少消息类型");
				for (Message x : messages) if (x.receiver.equals(u.account) && x.type.equals(type)) x.check = true;
				yield done("ok");
			}
			case "/message/deleteMessage" -> {
				long id = number(p.get("message_id"), "消息不存在");
				if (!messages.removeIf(x -> x.id == id)) throw new Fail("消息不存在");
				yield done("删除成功");
			}
			default -> null;
			};
		} catch (Fail f) {
			return m("recode", 1, "msg", f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return m("recode", 1, "msg", "服务器内部错误：" + e);
		}
	}

	private static String need(Map<String, String> p, String key, String reason) {
		String v = p.get(key);
		if (v == null || v.isBlank()) throw new Fail(reason);
		return v.trim();
	}

	private static long number(String v, String reason) {
		try {
			return Long.parseLong(v.trim());
		} catch (RuntimeException e) {
			throw new Fail(reason);
		}
	}

	/** A positive amount of money, as the app sends it (String.valueOf(double), e.g. 10.0 or 1.0E7). */
	private static double money(String v) {
		double d;
		try {
			d = Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			throw new Fail("金额错误");
		}
		if (!(d > 0) || Double.isInfinite(d)) throw new Fail("金额必须大于0");
		return d;
	}

	private static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	/** An amount as text without exponent, e.g. 10.0, 12.5, 10000000. */
	private static String yuan(double d) {
		return BigDecimal.valueOf(d).toPlainString();
	}

	private Member member(Map<String, String> p) {
		Member u = members.get(p.getOrDefault("member_account", ""));
		if (u == null) throw new Fail("用户不存在");
		return u;
	}

	private Merchant merchant(String account) {
		Merchant s = account == null ? null : merchants.get(account);
		if (s == null) throw new Fail("商家不存在");
		return s;
	}

	private String url(String file) {
		return file == null || file.isEmpty() ? "" : baseUrl() + "/files/" + file;
	}

	// ---------------------------------------------------------------- members

	private Map<String, Object> login(Map<String, String> p) {
		Member u = members.get(p.getOrDefault("member_account", ""));
		if (u == null || !u.pwd.equals(p.get("member_pwd"))) throw new Fail("账号或密码错误");
		if (p.containsKey("cid")) u.cid = p.get("cid");
		long birth = u.birth.isEmpty() ? 0 : LocalDate.parse(u.birth).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		return ok(m("member_id", u.id, "member_account", u.account, "member_pwd", "", "member_name", u.name,
				"member_birth", String.valueOf(birth), "member_gender", u.gender, "genderCn", u.gender == 1 ? "男" : "女",
				"member_statu", true, "statusCn", "是", "member_email", "", "member_reg_date", u.regDate,
				"member_qu", u.qu, "member_dong", u.dong, "member_men", u.men));
	}

	private Map<String, Object> sendSms(Map<String, String> p) {
		String a = p.getOrDefault("member_account", "");
		if (!a.matches("\\d{11}")) throw new Fail("手机号码格式错误");
		String code = String.format("%06d", random.nextInt(1_000_000));
		smsCodes.put(a, code);
		smsTimes.put(a, now());
		System.out.println("SMS to " + a + ": code " + code);
		return done("验证码已发送");
	}

	private Map<String, Object> validateSms(Map<String, String> p) {
		String a = p.getOrDefault("member_account", ""), code = smsCodes.get(a);
		if (code == null) throw new Fail("请先获取验证码");
		if (now() - smsTimes.get(a) > SMS_LIFE) {
			smsCodes.remove(a);
			throw new Fail("验证码已过期，请重新获取");
		}
		if (!code.equals(p.getOrDefault("verification_code", "").trim())) throw new Fail("验证码错误");
		smsCodes.remove(a);
		verified.put(a, now());
		return done("验证成功");
	}

	/** True when validateSMS passed for the account lately; the mark is used up by the caller. */
	private boolean verified(String account) {
		Long t = verified.get(account);
		return t != null && now() - t <= VERIFIED_LIFE;
	}

	/** A birthday as zero-padded yyyy-MM-dd, from yyyy-M-d or yyyy-MM-dd. */
	private static String birth(String v) {
		Matcher d = DATE.matcher(v.trim());
		try {
			if (d.matches()) return LocalDate.of(Integer.parseInt(d.group(1)), Integer.parseInt(d.group(2)),
					Integer.parseInt(d.group(3))).toString();
		} catch (RuntimeException e) {
			// falls through to the refusal
		}
		throw new Fail("生日格式错误");
	}

	private static int gender(String v) {
		if (v.equals("1") || v.equals("男")) return 1;
		if (v.equals("2") || v.equals("女")) return 2;
		throw new Fail("性别错误");
	}

	private Map<String, Object> operateMember(Map<String, String> p) {
		String oper = p.getOrDefault("oper", ""), a = p.getOrDefault("member_account", "");
		if (oper.equals("add")) {
			if (members.containsKey(a)) throw new Fail("该手机号已注册");
			if (!verified(a)) throw new Fail("请先验证手机号");
			Member u = new Member();
			u.account = a;
			u.pwd = need(p, "member_pwd", "请输入密码");
			u.name = need(p, "member_name", "请输入姓名");
			u.birth = birth(need(p, "member_birth", "请选择生日"));
			u.gender = gender(p.containsKey("member_gender") ? p.get("member_gender") : need(p, "genderCn", "请选择性别"));
			u.qu = need(p, "member_qu", "请选择地址");
			u.dong = need(p, "member_dong", "请选择地址");
			u.men = need(p, "member_men", "请选择地址");
			u.id = members.values().stream().mapToLong(x -> x.id).max().orElse(0) + 1;
			u.regDate = fmt(now(), "yyyy-MM-dd HH:mm:ss");
			verified.remove(a);
			members.put(a, u);
			return done("注册成功");
		}
		if (!oper.equals("edit")) throw new Fail("未知操作");
		Member u = member(p);
		String b = p.containsKey("member_birth") ? birth(p.get("member_birth")) : u.birth;
		String gv = p.containsKey("genderCn") ? p.get("genderCn") : p.get("member_gender");
		int gd = gv == null ? u.gender : gender(gv);
		u.birth = b;
		u.gender = gd;
		u.name = p.getOrDefault("member_name", u.name);
		u.qu = p.getOrDefault("member_qu", u.qu);
		u.dong = p.getOrDefault("member_dong", u.dong);
		u.men = p.getOrDefault("member_men", u.men);
		return done("修改成功");
	}

	private Map<String, Object> resetPwd(Map<String, String> p) {
		String a = p.getOrDefault("member_account", "");
		Member u = members.get(a);
		if (u == null) throw new Fail("该手机号未注册");
		if (!verified(a)) throw new Fail("请先验证手机号");
		u.pwd = need(p, "member_pwd", "请输入新密码");
		verified.remove(a);
		return done("重置成功");
	}

	private Map<String, Object> queryMember(Map<String, String> p) {
		Member u = member(p);
		return ok(m("member_id", u.id, "member_account", u.account, "member_name", u.name, "member_birth", u.birth,
				"member_gender", u.gender, "member_qu", u.qu, "member_dong", u.dong, "member_men", u.men,
				"qu", addrName(u.qu), "dong", addrName(u.dong), "men", addrName(u.men),
				"addr_name", addrName(u.qu) + addrName(u.dong) + addrName(u.men), "zh_money", u.money, "property_ticket", u.ticket));
	}

	// ---------------------------------------------------------------- money and bills

	private Bill newBill(Member u, Merchant s, String type, String statu, String payType, double money, String detail, String ordersNo) {
		Bill b = new Bill();
		b.id = bills.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
		b.member = u.account;
		b.sysAccount = s == null ? "" : s.account;
		b.type = type;
		b.statu = statu;
		b.payType = payType;
		b.money = money;
		b.backMoney = "";
		b.detail = detail;
		b.isComment = "0";
		b.start = b.update = now();
		b.pay = statu.equals("BS_1") ? 0 : b.start;
		numberBill(b, ordersNo);
		bills.add(b);
		return b;
	}

	private static void numberBill(Bill b, String ordersNo) {
		String n = fmt(b.start, "yyyyMMdd") + String.format("%05d", b.id);
		b.ordersNo = ordersNo == null || ordersNo.isEmpty() ? "O" + n : ordersNo;
		b.billsNo = "B" + n;
	}

	private void addMessage(String account, String type, String content) {
		Message x = new Message();
		x.id = messages.stream().mapToInt(y -> y.id).max().orElse(0) + 1;
		x.receiver = account;
		x.sender = "system";
		x.type = type;
		x.date = fmt(now(), "yyyy-MM-dd HH:mm");
		x.content = content;
		messages.add(x);
	}

	private Map<String, Object> createBill(Map<String, String> p) {
		Member u = member(p);
		Merchant s = merchant(p.get("sys_account"));
		double money = money(p.getOrDefault("bills_money", ""));
		String pt = p.getOrDefault("pay_type", "BPT_1");
		Bill b = newBill(u, s, "BT_1", "BS_2", pt, money, s.name + "消费" + yuan(money) + "元", null);
		addMessage(u.account, "1", "您在" + s.name + "下了" + PAY_NAMES.getOrDefault(pt, pt) + "订单，金额" + yuan(money) + "元@支付单号：" + b.ordersNo);
		return ok(m("sys_name", s.name, "pay_type", pt, "orders_no", b.ordersNo, "msg", "请向商家出示支付单号"));
	}

	private Map<String, Object> accountPay(Map<String, String> p) {
		Member u = member(p);
		if (!u.pwd.equals(p.getOrDefault("pay_password", ""))) throw new Fail("支付密码错误");
		Merchant s = merchant(p.get("sys_account"));
		double money = money(p.getOrDefault("money", ""));
		if (money > u.money + 1e-9) throw new Fail("余额不足");
		u.money = round2(u.money - money);
		payBill(u, s, "BPT_3", money, p.getOrDefault("orders_no", ""));
		addMessage(u.account, "1", "您在" + s.name + "消费" + yuan(money) + "元@支付方式：余额支付");
		addMessage(u.account, "2", "账户余额支出" + yuan(money) + "元，当前余额" + yuan(u.money) + "元");
		return done("支付成功");
	}

	private Map<String, Object> deductionPropty(Map<String, String> p) {
		Member u = member(p);
		long n = number(p.getOrDefault("money", ""), "请输入抵扣数量");
		if (n <= 0) throw new Fail("抵扣数量必须大于0");
		if (n > u.ticket) throw new Fail("物业抵用券不足");
		String room = roomName(p.getOrDefault("men", u.men), " ");
		u.ticket -= (int) n;
		newBill(u, null, "BT_3", "BS_3", "", n, "物业费抵扣" + n + "元（" + room + "）", null);
		addMessage(u.account, "2", "使用物业抵用券" + n + "张抵扣" + room + "物业费，剩余" + u.ticket + "张");
		return done("抵扣成功");
	}

	/** Credits a top-up the billing stand-in reports as paid. */
	private Map<String, Object> recharge(Map<String, String> p) {
		Member u = member(p);
		double money = money(p.getOrDefault("money", ""));
		u.money = round2(u.money + money);
		newBill(u, null, "BT_2", "BS_3", "BPT_2", money, "账户充值" + yuan(money) + "元", null);
		addMessage(u.account, "2", "账户充值" + yuan(money) + "元，当前余额" + yuan(u.money) + "元");
		return done("充值成功");
	}

	/** Records a merchant payment the billing stand-in reports as paid (an unpaid bill with that orders_no is marked paid). */
	private Map<String, Object> paySuccess(Map<String, String> p) {
		Member u = member(p);
		Merchant s = merchant(p.get("sys_account"));
		double money = money(p.getOrDefault("money", ""));
		payBill(u, s, "BPT_2", money, p.getOrDefault("orders_no", ""));
		addMessage(u.account, "1", "您在" + s.name + "消费" + yuan(money) + "元@支付方式：支付宝");
		return done("支付成功");
	}

	/** Pays the member's unpaid bill with that order number, or makes a paid bill under it when there is none. */
	private void payBill(Member u, Merchant s, String payType, double money, String no) {
		Bill b = bills.stream().filter(x -> !no.isEmpty() && x.ordersNo.equals(no) && x.member.equals(u.account)
				&& x.statu.equals("BS_1")).findFirst().orElse(null);
		if (b == null) {
			newBill(u, s, "BT_1", "BS_3", payType, money, s.name + "消费" + yuan(money) + "元", no);
		} else {
			b.statu = "BS_3";
			b.payType = payType;
			b.pay = b.update = now();
		}
	}

	/** getBill (every bill of the member) and consumptionRecord (one type, joined with merchant data). */
	private Map<String, Object> billList(Map<String, String> p, Predicate<Bill> which) {
		Member u = member(p);
		List<Bill> l = bills.stream().filter(b -> b.member.equals(u.account) && which.test(b))
				.sorted(Comparator.comparingLong((Bill b) -> b.start).thenComparingLong(b -> b.id).reversed()).toList();
		return ok(m("records", l.size(), "rows", page(l, p).stream().map(this::billJson).toList()));
	}

	private Map<String, Object> billJson(Bill b) {
		Merchant s = merchants.get(b.sysAccount);
		Member u = members.get(b.member);
		long pay = b.pay > 0 ? b.pay : b.start;
		return m("bill_id", b.id, "bills_no", b.billsNo, "orders_no", b.ordersNo, "bills_type", b.type, "bills_statu", b.statu,
				"member_account", b.member, "sys_account", b.sysAccount, "bills_start_date", String.valueOf(b.start),
				"bills_update_date", String.valueOf(b.update), "bills_pay_date", String.valueOf(pay),
				"bills_money", yuan(b.money), "bills_pay_type", b.payType, "billsPayMonth", fmt(pay, "yyyy-MM"),
				"memberName", u == null ? "" : u.name, "billMessageDetail", b.detail,
				"billsTypeName", TYPE_NAMES.getOrDefault(b.type, ""), "billsResultName", b.pay > 0 ? "已支付" : "未支付",
				"billsStatuName", STATU_NAMES.getOrDefault(b.statu, ""), "billsPayTypeName", PAY_NAMES.getOrDefault(b.payType, ""),
				"realMoney", yuan(b.money), "receivableMoney", yuan(b.money), "backMoney", b.backMoney,
				"bills_result", b.pay > 0, "bills_sz", b.type.equals("BT_2"), "imgPath", s == null ? "" : url(s.img),
				"sysUserTitle", s == null ? "" : s.name, "sysUserDetail", s == null ? "" : s.intro,
				"isComment", b.isComment, "userName", s == null ? "" : s.name);
	}

	// ---------------------------------------------------------------- merchants and comments

	private Map<String, Object> merchantJson(Merchant s) {
		return m("sysUser_id", s.id, "sys_account", s.account, "user_type", s.type, "userName", s.name,
				"intro_info", s.intro, "desc_info", s.desc, "cashback_data_str", s.cashback.isEmpty() ? NULL : s.cashback, "img_path", url(s.img),
				"bg_path", url(s.bg), "addr", s.addr, "addr_other", s.addrOther, "latitude", s.lat, "longitude", s.lng,
				"link_person", s.person, "link_tel", s.tel, "pay_account", s.payAccount, "password", "");
	}

	private Map<String, Object> getSysUser(Map<String, String> p) {
		String q = "";
		Matcher d = FILTER_DATA.matcher(p.getOrDefault("filters", ""));
		if (d.find()) q = d.group(1).replaceAll("\\\\(.)", "$1");
		String text = q;
		List<Merchant> l = merchants.values().stream().filter(s -> s.name.contains(text)).toList();
		return ok(m("records", l.size(), "rows", page(l, p).stream().map(this::merchantJson).toList()));
	}

	private Map<String, Object> addComment(Map<String, String> p) {
		if (!"add".equals(p.get("oper"))) throw new Fail("未知操作");
		Member u = member(p);
		long id = number(p.getOrDefault("bills_id", ""), "账单不存在");
		Bill b = bills.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail("账单不存在"));
		if (!b.member.equals(u.account)) throw new Fail("只能评论自己的账单");
		if ("1".equals(b.isComment) || comments.stream().anyMatch(c -> c.billId == id)) throw new Fail("该账单已评论");
		if (!b.type.equals("BT_1") || b.statu.equals("BS_1") || b.statu.equals("BS_2")) throw new Fail("该账单暂不能评论");
		long xing = number(p.getOrDefault("comment_xing", ""), "请选择评分");
		if (xing < 1 || xing > 5) throw new Fail("请选择评分");
		Comment c = new Comment();
		c.id = comments.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
		c.billId = id;
		c.sysAccount = b.sysAccount;
		c.member = u.account;
		c.memberName = u.name;
		c.xing = (int) xing;
		c.content = p.getOrDefault("comment_content", "");
		c.date = fmt(now(), "yyyy-MM-dd HH:mm:ss");
		comments.add(c);
		b.isComment = "1";
		b.statu = "BS_12";
		b.update = now();
		return done("评论成功");
	}

	// ---------------------------------------------------------------- parcels

	private void addTrack(String no, String time, String person, String content) {
		Track t = new Track();
		t.id = tracks.size() + 1;
		t.no = no;
		t.time = time;
		t.person = person;
		t.content = content;
		tracks.add(t);
	}

	private List<Track> tracksOf(String no) {
		return tracks.stream().filter(t -> t.no.equals(no))
				.sorted(Comparator.comparing((Track t) -> t.time).thenComparingInt(t -> t.id).reversed()).toList();
	}

	private Map<String, Object> parcelJson(Parcel x) {
		List<Track> t = tracksOf(x.no);
		return m("express_id", x.id, "exp_no", x.no, "exp_company", x.company, "exp_sender", x.sender,
				"exp_sender_addr", x.senderAddr, "exp_person", x.person, "exp_phone", x.phone, "exp_addr", x.addr, "exp_date", x.date, "exp_arrive", x.arrive,
				"exp_send_type", x.sendType, "exp_send_statu", x.statu, "send_date", x.sendDate, "send_time", x.sendTime,
				"send_addr", x.sendAddr, "send_addr_name", roomName(x.sendAddr, " "), "send_phone", x.sendPhone,
				"signPrice", 0.0, "totalPrice", 0.0, "sendMount", 0,
				"ehContent", t.isEmpty() ? "" : t.get(0).content, "ehsend_person", t.isEmpty() ? "" : t.get(0).person);
	}

	private Map<String, Object> getExpress(Map<String, String> p) {
		String phone = need(p, "exp_phone", "缺少手机号");
		Set<String> statuses = "F".equals(p.get("type")) ? Set.of("4", "6") : Set.of("1", "2", "3", "5");
		List<Parcel> mine = parcels.stream().filter(x -> x.phone.equals(phone)).toList();
		List<Parcel> l = mine.stream().filter(x -> statuses.contains(x.statu))
				.sorted(Comparator.comparing((Parcel x) -> x.date).thenComparingLong(x -> x.id).reversed()).toList();
		boolean waiting = mine.stream().anyMatch(x -> Set.of("1", "2", "5").contains(x.statu));
		Map<String, Object> r = ok(page(l, p).stream().map(this::parcelJson).toList());
		r.put("isVisiable", waiting ? "1" : "0");
		return r;
	}

	private Map<String, Object> editExpress(Map<String, String> p) {
		long id = number(p.getOrDefault("express_id", ""), "快递不存在");
		Parcel x = parcels.stream().filter(y -> y.id == id).findFirst().orElseThrow(() -> new Fail("快递不存在"));
		if (!Set.of("1", "2", "5").contains(x.statu)) throw new Fail("该快递当前状态不能修改");
		String oper = p.getOrDefault("oper", ""), now = fmt(now(), "yyyy-MM-dd HH:mm:ss");
		if (oper.equals("updateSendType")) {
			String t = p.getOrDefault("exp_send_type", "");
			if (!t.equals("1") && !t.equals("2")) throw new Fail("配送方式错误");
			x.sendType = t;
			x.statu = t.equals("1") ? "5" : "2";
			addTrack(x.no, now, x.person, t.equals("1") ? "选择自提" : "选择配送：" + x.sendDate + " " + x.sendTime);
			return done(t.equals("1") ? "已选择自提" : "修改成功");
		}
		if (!oper.equals("update")) throw new Fail("未知操作");
		String before = String.join("|", x.sendDate, x.sendTime, x.sendAddr, x.sendPhone);
		x.sendDate = p.getOrDefault("send_date", x.sendDate);
		x.sendTime = p.getOrDefault("send_time", x.sendTime);
		x.sendAddr = p.getOrDefault("send_addr", x.sendAddr);
		x.sendPhone = p.getOrDefault("send_phone", x.sendPhone);
		if (!before.equals(String.join("|", x.sendDate, x.sendTime, x.sendAddr, x.sendPhone))) {
			addTrack(x.no, now, x.person, ("修改配送信息：" + String.join(" ", x.sendDate, x.sendTime, roomName(x.sendAddr, " "), x.sendPhone)).trim());
		}
		return done("修改成功");
	}

	// ---------------------------------------------------------------- messages, versions

	private Map<String, Object> broadcastList(Map<String, String> p) {
		Member u = member(p);
		Map<String, Object> r = new LinkedHashMap<>();
		for (String type : List.of("1", "2")) {
			r.put(type, messages.stream().filter(x -> x.receiver.equals(u.account) && x.type.equals(type))
					.sorted(Comparator.comparing((Message x) -> x.date).thenComparingInt(x -> x.id).reversed())
					.map(x -> m("message_id", x.id, "msg_type", x.type, "msg_content", x.content, "msg_date", x.date,
							"msg_sender", x.sender, "msg_receiver", x.receiver, "msg_check", x.check)).toList());
		}
		for (String type : List.of("3", "4")) {
			r.put(type, broadcasts.stream().filter(b -> b.type.equals(type)
					&& (b.scope.equals("all") || b.scope.equals(u.account) || b.scope.equals(u.qu)))
					.sorted(Comparator.comparing((Broadcast b) -> b.date).thenComparingInt(b -> b.id).reversed())
					.map(b -> m("boardcast_id", b.id, "sys_account", b.sysAccount, "broadcast_type", b.type,
							"broadcast_title", b.title, "broadcast_content", b.content, "broadcast_date", b.date,
							"broadcast_scope", b.scope, "broadcast_check", b.check)).toList());
		}
		return ok(r);
	}

	/** oper=xml / oper=apk: recode 0 with the file's URL only when the server's version is newer. */
	private Map<String, Object> versionCheck(Map<String, String> p) {
		String oper = p.getOrDefault("oper", ""), v = p.getOrDefault("version", "0.0");
		String mine = oper.equals("xml") ? xmlVersion : oper.equals("apk") ? config.getOrDefault("apk_version", "0") : null;
		if (mine == null) throw new Fail("参数错误");
		if (compareVersions(mine, v) <= 0) throw new Fail("已是最新");
		return ok(m(oper, url(config.get(oper.equals("xml") ? "xml_file" : "apk_file"))));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) return d;
		}
		return 0;
	}

	private static int part(String[] s, int i) {
		try {
			return i < s.length ? Integer.parseInt(s[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Page n (1-based, 10 a page) of a list; past the end it is empty. */
	private static <T> List<T> page(List<T> l, Map<String, String> p) {
		long n;
		try {
			n = Math.max(1, Long.parseLong(p.getOrDefault("page", "1").trim()));
		} catch (NumberFormatException e) {
			n = 1;
		}
		long from = (n - 1) * PAGE_SIZE;
		return from >= l.size() ? List.of() : l.subList((int) from, (int) Math.min(l.size(), from + PAGE_SIZE));
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	private static String fmt(long ms, String pattern) {
		return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
	}

	private static long time(String s) {
		return LocalDateTime.parse(s.trim(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm[:ss]"))
				.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	// ---------------------------------------------------------------- read access for tests

	public synchronized Member findMember(String account) {
		return members.get(account);
	}

	/** The member's bills, newest first. */
	public synchronized List<Bill> bills(String account) {
		return bills.stream().filter(b -> b.member.equals(account))
				.sorted(Comparator.comparingLong((Bill b) -> b.start).thenComparingLong(b -> b.id).reversed()).toList();
	}

	public synchronized Parcel findParcel(long expressId) {
		return parcels.stream().filter(x -> x.id == expressId).findFirst().orElse(null);
	}

	public synchronized Message findMessage(int messageId) {
		return messages.stream().filter(x -> x.id == messageId).findFirst().orElse(null);
	}

	/** The SMS code last sent to the account and not yet used, or null. */
	public synchronized String smsCode(String account) {
		return smsCodes.get(account);
	}
}
