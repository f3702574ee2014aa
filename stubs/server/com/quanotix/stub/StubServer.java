/*
 * Stand-in for the platform's backend server and for the payment trusteeship's (新浪支付) pages.
 * Not the real service: a small JDK HttpServer with its state in memory, loaded from seed.json beside it.
 * - /app/service (GET query or POST form, UTF-8): OPT selects the operation; reply {error, msg, ...}.
 * - /app/upload (multipart, part "file"): stores the bytes under /upload/<name>.
 * - /img/* (a generated solid-colour PNG), /upload/*, /page/<key> (seed HTML), /reg, /activate.
 * - /sina/pay?token=T and /sina/open?token=T: perform the pending payment operation and answer an
 *   HTML page holding exactly one JSON object, as WebViewPaymentActivity reads it.
 * Tests: StubServer.start(port), stop(), lastSmsCode(phone), state(), user(id). Alone: main() on 18080.
 */
package com.quanotix.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final String KEY = "lechuangquanotix20161215";
	static final long DAY = 86400000L;
	// ops that need a known user (id / userId / user_id), else -2
	static final Set<Integer> NEED = new HashSet<Integer>(Arrays.asList(6, 7, 8, 9, 12, 13, 14, 15, 16, 17, 21, 22, 23,
			26, 27, 28, 29, 30, 31, 34, 35, 40, 68, 91, 96, 97, 101, 102, 104, 105, 110, 144, 145, 152, 164, 172, 175,
			176, 177, 180, 181));
	// ops that go through the trusteeship pages
	static final Set<Integer> PAY = new HashSet<Integer>(Arrays.asList(9, 12, 13, 14, 16, 144, 172, 175));
	static final String[] APPLY_STATUS = { "审核中", "通过审核", "未通过审核", "待审核" };
	static final List<String> REPAY_WAYS = Arrays.asList("等额本息", "按月付息", "一次性还本付息");

	private final JSONObject st;
	private final Map<String, String> sms = new HashMap<String, String>();
	private final Map<String, Map<String, String>> pending = new HashMap<String, Map<String, String>>();
	private final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private final Random rnd = new Random();
	private HttpServer http;
	private ExecutorService pool;
	private int port;

	StubServer(JSONObject seed) {
		st = seed;
		long now = now();
		// "xDays": n in the seed becomes "x": {"time": now + n days}
		for (Object v : st.values())
			if (v instanceof JSONArray)
				for (Object o : (JSONArray) v)
					if (o instanceof JSONObject) {
						JSONObject j = (JSONObject) o;
						for (String k : new ArrayList<String>(j.keySet()))
							if (k.endsWith("Days")) {
								j.put(k.substring(0, k.length() - 4), t(now + j.getLongValue(k) * DAY));
								j.remove(k);
							}
					}
		for (Object o : arr("users"))
			defaults((JSONObject) o);
	}

	public static StubServer start(int port) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("seed.json");
		if (in == null)
			in = new FileInputStream("stubs/server/com/quanotix/stub/seed.json");
		StubServer s;
		try {
			s = new StubServer(JSON.parseObject(new String(readAll(in), UTF8)));
		} finally {
			in.close();
		}
		s.port = port;
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::handle);
		s.pool = Executors.newFixedThreadPool(4);
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public synchronized String lastSmsCode(String phone) {
		return sms.get(phone);
	}

	/** The live state (users, bids, invests, bills, transfers, offers, funds, withdraws, ...). */
	public JSONObject state() {
		return st;
	}

	public synchronized JSONObject user(String id) {
		return id == null || id.isEmpty() ? null : find("users", "id", id);
	}

	public static void main(String[] args) throws IOException {
		start(18080);
		System.out.println("stub server on http://127.0.0.1:18080");
	}

	// ---- HTTP ----

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			String host = ex.getRequestHeaders().getFirst("Host");
			String root = "http://" + (host != null ? host : "127.0.0.1:" + port);
			Map<String, String> p = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), p);
			if (ct != null && ct.startsWith("application/x-www-form-urlencoded"))
				form(new String(body, UTF8), p);
			if (path.equals("/app/service")) {
				JSONObject r;
				synchronized (this) {
					r = service(p, root);
				}
				send(ex, 200, "application/json;charset=UTF-8", json(r).getBytes(UTF8));
			} else if (path.equals("/app/upload")) {
				send(ex, 200, "application/json;charset=UTF-8", json(upload(ct, body)).getBytes(UTF8));
			} else if (path.startsWith("/sina/")) {
				JSONObject r;
				synchronized (this) {
					r = sina(path, p.get("token"));
				}
				html(ex, "新浪支付", "<div id=\"result\">" + json(r) + "</div>");
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", png(path));
			} else if (files.containsKey(path)) {
				send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", files.get(path));
			} else if (path.startsWith("/page/") && st.getJSONObject("pages").containsKey(path.substring(6))) {
				html(ex, "乐创", st.getJSONObject("pages").getString(path.substring(6)));
			} else if (path.equals("/reg")) {
				html(ex, "注册", "<h3>注册</h3><p>推荐人：" + s(p, "recommendName") + "</p>");
			} else if (path.equals("/activate")) {
				synchronized (this) {
					JSONObject u = user(p.get("id"));
					if (u != null)
						u.put("emailStatus", true);
					html(ex, "邮箱激活", u != null ? "<p>邮箱激活成功</p>" : "<p>用户不存在</p>");
				}
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(UTF8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	static void html(HttpExchange ex, String title, String body) throws IOException {
		String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
		send(ex, 200, "text/html;charset=UTF-8", page.getBytes(UTF8));
	}

	static String json(JSONObject r) {
		return JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect);
	}

	static void form(String q, Map<String, String> p) throws IOException {
		if (q == null || q.isEmpty())
			return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	/** A small solid-colour PNG, the colour taken from the path. */
	static byte[] png(String path) throws IOException {
		BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		int c = (path.hashCode() & 0xffffff) | 0x404040;
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 16; y++)
				im.setRGB(x, y, c);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(im, "png", bo);
		return bo.toByteArray();
	}

	/** multipart/form-data: keeps the part named "file". */
	JSONObject upload(String ct, byte[] body) {
		int bi = ct == null ? -1 : ct.indexOf("boundary=");
		if (bi < 0)
			return fail("上传格式错误");
		byte[] bnd = ("--" + ct.substring(bi + 9).replace("\"", "").split(";")[0].trim()).getBytes(UTF8);
		for (int i = indexOf(body, bnd, 0); i >= 0;) {
			int hs = i + bnd.length + 2, he = indexOf(body, "\r\n\r\n".getBytes(UTF8), hs);
			int next = he < 0 ? -1 : indexOf(body, bnd, he + 4);
			if (next < 0)
				break;
			String head = new String(body, hs, he - hs, UTF8);
			if (head.contains("name=\"file\"")) {
				String name;
				synchronized (this) {
					name = "/upload/" + seq() + (head.toLowerCase().contains(".png") ? ".png" : ".jpg");
				}
				files.put(name, Arrays.copyOfRange(body, he + 4, next - 2));
				JSONObject r = r(-1, "上传成功");
				r.put("filename", name);
				return r;
			}
			i = next;
		}
		return fail("没有上传文件");
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- 3DES, as DataHandler.encrypt3DES ----

	static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY.getBytes("US-ASCII"), "DESede"));
		return c;
	}

	public static String encrypt3DES(String s) {
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(s.getBytes(UTF8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** null when the text is not a value encrypted with the key. */
	public static String decrypt3DES(String s) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(s.trim().replace(' ', '+'))), UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- the operations ----

	JSONObject service(Map<String, String> p, String root) {
		int opt = (int) num(p.get("OPT"), -1);
		JSONObject u = user(first(p, "id", "userId", "user_id"));
		if (NEED.contains(opt) && u == null)
			return r(-2, "登录已过期，请重新登录");
		if (PAY.contains(opt)) {
			JSONObject e = pay(opt, p, u, false);
			if (e != null)
				return e;
			String tok = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE);
			Map<String, String> pend = new HashMap<String, String>(p);
			pend.put("uid", u.getString("id"));
			pending.put(tok, pend);
			JSONObject r = r(-1, "");
			r.put("htmlParam", opt == 9 ? root + "/sina/open?token=" + tok
					: "<form action=\"" + root + "/sina/pay?token=" + tok + "\" method=\"post\"><input type=\"hidden\" name=\"token\" value=\""
							+ tok + "\"/></form><script>document.forms[0].submit();</script>");
			return r;
		}
		String uid = u == null ? "" : u.getString("id");
		JSONObject r = r(-1, "");
		JSONArray rows = new JSONArray();
		switch (opt) {
		case 1: { // log in
			JSONObject x = byName(s(p, "name"));
			if (x == null)
				return fail("用户不存在");
			if (!x.getString("pwd").equals(decrypt3DES(s(p, "pwd"))))
				return fail("密码错误");
			r.putAll(view(x));
			r.put("msg", "登录成功");
			break;
		}
		case 2: { // register
			String name = s(p, "name"), phone = s(p, "cellPhone"), pwd = decrypt3DES(s(p, "pwd")), rec = s(p, "recommendName");
			JSONObject ref = byName(rec);
			if (name.isEmpty())
				return fail("请输入用户名");
			if (!phone.matches("1\\d{10}"))
				return fail("请输入正确的手机号码");
			if (pwd == null || pwd.length() < 6)
				return fail("密码不能少于6位");
			if (byName(name) != null)
				return fail("用户名已存在");
			if (byName(phone) != null)
				return fail("该手机号码已注册");
			if (!codeOk(phone, p.get("randomCode")))
				return fail("验证码错误");
			if (!rec.isEmpty() && ref == null)
				return fail("推荐人不存在");
			JSONObject x = obj("id", String.valueOf(seq()), "username", name, "cellPhone", phone, "pwd", pwd, "referrer",
					ref == null ? "" : ref.getString("id"), "regTime", t(now()));
			defaults(x);
			arr("users").add(x);
			r.put("id", x.getString("id"));
			r.put("msg", "注册成功");
			break;
		}
		case 3: { // borrower profile
			JSONObject b = user(s(p, "id"));
			if (b == null)
				return fail("借款人不存在");
			r.put("realName", b.getString("realName").isEmpty() ? b.getString("username") : b.getString("realName"));
			r.put("idNo", b.getString("idNo").length() < 6 ? "未认证身份证号" : b.getString("idNo"));
			for (String k : new String[] { "sex", "age", "registedPlacePro", "registedPlaceCity", "higtestEdu", "maritalStatus",
					"housrseStatus", "carStatus" })
				r.put(k, b.get(k));
			r.put("provinceList", arr("provinces"));
			r.put("cityList", arr("cities"));
			r.put("educationsList", arr("educations"));
			r.put("maritalsList", arr("maritals"));
			r.put("housesList", arr("houses"));
			r.put("carList", arr("cars"));
			break;
		}
		case 4: { // SMS code
			String phone = s(p, "cellPhone");
			if (!phone.matches("1\\d{10}"))
				return fail("请输入正确的手机号码");
			code(phone);
			r.put("msg", "验证码已发送");
			break;
		}
		case 5: { // check the code; with a user (BindeMoblieActivity) also bind the phone
			JSONObject x = byName(s(p, "cellPhone"));
			if (u != null && x != null && x != u)
				return fail("该手机号码已被使用");
			if (!codeOk(s(p, "cellPhone"), p.get("randomCode")))
				return fail("验证码错误");
			if (u != null)
				u.put("cellPhone", s(p, "cellPhone"));
			r.put("msg", "验证成功");
			break;
		}
		case 6: { // phone / e-mail status
			String ph = u.getString("cellPhone"), em = u.getString("email");
			r.put("status", !ph.isEmpty());
			r.put("PhoMail", ph.isEmpty() ? "null" : ph);
			r.put("email", em.isEmpty() ? "null" : em);
			r.put("emailStatus", u.getBooleanValue("emailStatus"));
			break;
		}
		case 7: { // security phone
			String phone = s(p, "cellPhone");
			JSONObject x = byName(phone);
			if (x != null && x != u)
				return fail("该手机号码已被使用");
			if (!codeOk(phone, p.get("randomCode")))
				return fail("验证码错误");
			u.put("cellPhone", phone);
			r.put("msg", "安全手机设置成功");
			break;
		}
		case 8:
			if (u.getString("email").isEmpty())
				return fail("您还未设置安全邮箱");
			// The activation link is only printed here, not e-mailed as the reply's message says.
			// Opening it at /activate sets emailStatus.
			System.out.println("[mail] " + u.getString("email") + " " + root + "/activate?id=" + uid);
			r.put("msg", "激活邮件已发送");
			break;
		case 10: { // invest list
			for (JSONObject b : bidsOpenFirst())
				if (b.getString("title").contains(s(p, "title")) && in(p.get("apr"), num(b.getString("apr"), 0))
						&& in(p.get("amount"), b.getDoubleValue("amount")) && in(p.get("schedule"), sched(b))
						&& (s(p, "productId").isEmpty() || Arrays.asList(s(p, "productId").split(",")).contains(b.getString("product_id"))))
					rows.add(invest(b));
			list(r, rows, p);
			break;
		}
		case 11: { // loan detail
			JSONObject b = bid(s(p, "borrowId"));
			if (b == null)
				return fail("借款标不存在");
			JSONObject br = user(b.getString("user_id"));
			String bid = br.getString("id");
			r.put("isIPS", u != null && u.getBooleanValue("isIPS"));
			r.put("isBindCard", u != null && u.getBooleanValue("isBindCard"));
			r.put("balance", u == null ? 0 : u.getDoubleValue("balance"));
			r.put("paymentType", b.getIntValue("paymentType"));
			r.put("annualRate", b.getString("apr"));
			r.put("period", b.getIntValue("period"));
			r.put("periodUnit", b.getIntValue("period_unit"));
			r.put("averageInvestAmount", b.getIntValue("averageInvestAmount"));
			r.put("needAmount", (long) (b.getDoubleValue("amount") - invested(b)));
			r.put("minTenderedSum", b.getIntValue("minTenderedSum"));
			r.put("borrowid", b.getString("id"));
			r.put("title", b.getString("title"));
			r.put("borrowAmount", b.getLongValue("amount"));
			r.put("schedules", sched(b));
			r.put("borrowStatus", b.getIntValue("status"));
			r.put("remainTime", fmt(ms(b, "endTime")));
			for (String k : new String[] { "borrowDetails", "CBOAuditDetails", "bonusType", "bonus", "awardScale" })
				r.put(k, b.get(k));
			r.put("list", br.getJSONArray("audits"));
			r.put("uItems", br.getJSONArray("audits"));
			r.put("bidUserIdSign", bid);
			r.put("registrationTime", fmt(ms(br, "regTime")));
			int full = 0, normal = 0, overdue = 0;
			double owe = 0, borrowed = 0;
			for (Object o : where("bids", "user_id", bid))
				if (sched((JSONObject) o) >= 100) {
					full++;
					borrowed += ((JSONObject) o).getDoubleValue("amount");
				}
			for (Object o : where("bills", "user_id", bid)) {
				JSONObject x = (JSONObject) o;
				if (x.getBooleanValue("isRepay"))
					normal++;
				else {
					owe += x.getDoubleValue("amount");
					if (ms(x, "repayment_time") < now())
						overdue++;
				}
			}
			r.put("SuccessBorrowNum", full);
			r.put("NormalRepaymentNum", normal);
			r.put("OverdueRepamentNum", overdue);
			r.put("FinancialBidNum", where("invests", "user_id", bid).size());
			r.put("reimbursementAmount", m(owe));
			r.put("BorrowingAmount", m(borrowed));
			r.put("paymentAmount", m(collect(bid)));
			break;
		}
		case 15: { // my investments (held, and sold on as transfers)
			for (Object o : newest("invests")) {
				JSONObject v = (JSONObject) o, b = bid(v.getString("bid_id"));
				boolean out = uid.equals(v.getString("seller"));
				if (!uid.equals(v.getString("user_id")) && !out)
					continue;
				double a = v.getDoubleValue("amount");
				JSONObject row = obj("id", v.get("id"), "bid_id", b.getString("id"), "title", b.getString("title"), "amount", a, "apr",
						b.getString("apr"), "time", v.get("time"), "repayment_time", nextDue(b), "income_amounts",
						m(a + interest(b, a)));
				row.put("status", out ? -7 : unpaid(b) == 0 ? 0 : -1);
				rows.add(row);
			}
			list(r, rows, p);
			break;
		}
		case 17: { // my loans: bills
			for (Object o : where("bills", "user_id", uid)) {
				JSONObject x = (JSONObject) o, b = bid(x.getString("bid_id"));
				boolean paid = x.getBooleanValue("isRepay");
				rows.add(obj("id", x.get("id"), "bid_id", b.getString("id"), "title", b.getString("title") + " 第" + x.get("period") + "期",
						"period", x.get("period"), "repayment_time", x.get("repayment_time"), "amount", x.get("amount"), "isRepay", paid,
						"status", paid ? 0 : ms(x, "repayment_time") < now() ? -2 : -1));
			}
			list(r, rows, p);
			break;
		}
		case 18:
		case 162: { // loan products
			for (Object o : arr("products")) {
				JSONObject x = (JSONObject) o;
				rows.add(obj("id", x.get("id"), "name", x.get("name"), "small_image_filename", x.get("small_image_filename")));
			}
			r.put(opt == 18 ? "list" : "products", rows);
			r.put("totalNum", rows.size());
			break;
		}
		case 19: { // transfers on sale
			for (Object o : arr("transfers")) {
				JSONObject x = transferRow((JSONObject) o);
				if (x.getString("title").contains(s(p, "title")) && in(p.get("apr"), num(x.getString("apr"), 0))
						&& in(p.get("amount"), x.getDoubleValue("debt_amount")) && (s(p, "type").isEmpty() || s(p, "type").equals(x.getString("type")))
						&& x.getIntValue("status") == 1
						&& (s(p, "productId").isEmpty() || s(p, "productId").equals(bid(x.getString("bid_id")).getString("product_id"))))
					rows.add(x);
			}
			list(r, rows, p);
			break;
		}
		case 20: { // a transfer's bill
			JSONObject t = find("transfers", "id", s(p, "transferId"));
			if (t == null)
				return fail("债权不存在");
			JSONObject v = find("invests", "id", t.get("invest_id")), b = bid(v.getString("bid_id"));
			double cap = v.getDoubleValue("amount"), intr = interest(b, cap), f = unpaid(b);
			r.putAll(transferRow(t));
			r.put("borrowid", b.getString("id"));
			r.put("borrowerName", user(b.getString("user_id")).getString("username"));
			r.put("borrowType", product(b).getString("name"));
			r.put("borrowTitle", b.getString("title"));
			r.put("bidCapital", m(cap));
			r.put("annualRate", b.getString("apr"));
			r.put("interestSum", m(intr));
			r.put("receivedAmount", m((cap + intr) * (1 - f)));
			r.put("remain_received_amount", m((cap + intr) * f));
			r.put("collectCapital", m(cap * f));
			r.put("expiryDate", ms(b, "endTime") + periodDays(b) * DAY);
			for (Object o : newest("offers"))
				if (String.valueOf(t.get("id")).equals(((JSONObject) o).getString("transfer_id"))) {
					JSONObject x = (JSONObject) o;
					rows.add(obj("name", user(x.getString("user_id")).getString("username"), "offer_price", x.get("offer_price"), "time",
							x.get("time")));
				}
			r.put("list", rows);
			break;
		}
		case 21: { // inner messages
			for (Object o : newest("messages"))
				if (uid.equals(((JSONObject) o).getString("user_id"))) {
					JSONObject x = (JSONObject) o;
					rows.add(obj("id", x.get("id"), "title", x.get("title"), "content", x.get("content"), "time", x.get("time"), "sender",
							x.get("sender")));
				}
			list(r, rows, p);
			break;
		}
		case 22: { // followed users
			for (Object o : where("follows", "user_id", uid)) {
				JSONObject x = (JSONObject) o, f = user(x.getString("attention_user_id"));
				rows.add(obj("id", x.get("id"), "attention_user_id", f.getString("id"), "attention_user_name", f.getString("username"),
						"attention_user_photo", f.getString("headImg")));
			}
			list(r, rows, p);
			break;
		}
		case 23: { // withdraw records
			for (Object o : newest("withdraws"))
				if (uid.equals(((JSONObject) o).getString("user_id"))) {
					JSONObject x = (JSONObject) o;
					rows.add(obj("id", x.get("id"), "amount", x.get("amount"), "time", x.get("time"), "status", x.get("status")));
				}
			list(r, rows, p);
			break;
		}
		case 25: { // loan product detail
			JSONObject x = find("products", "id", s(p, "productId"));
			if (x == null)
				return fail("借款产品不存在");
			r.putAll(x);
			break;
		}
		case 26: { // publish a borrow
			JSONObject pr = find("products", "id", s(p, "productId"));
			double amount = num(p.get("amount"), 0), apr = num(p.get("apr"), 0);
			int period = (int) num(p.get("period"), 0);
			if (pr == null)
				return fail("借款产品不存在");
			if (!u.getBooleanValue("isIPS"))
				return fail("请先开通托管账户");
			if (s(p, "title").isEmpty())
				return fail("请输入借款标题");
			if (amount <= 0 || period <= 0 || apr <= 0)
				return fail("请填写正确的金额、期限和利率");
			if (!in(pr.getString("limitRange"), amount))
				return fail("借款金额须在" + pr.getString("limitRange") + "元之间");
			// the product's terms: of its period ranges (year -1, month 0, day 1) the first that holds the period,
			// else its last one; its first repayment way (1 等额本息, 2 按月付息, 3 一次性还本付息); its bidding days
			int unit = 2;
			String[] ranges = { "periodYear", "periodMonth", "periodDay" };
			for (int i = 2; i >= 0; i--)
				if (!pr.getString(ranges[i]).isEmpty() && (unit == 2 || in(pr.getString(ranges[i]), period)))
					unit = i - 1;
			int way = REPAY_WAYS.indexOf(pr.getJSONArray("repayWay").getJSONObject(0).getString("name")) + 1;
			JSONObject b = obj("id", String.valueOf(seq()), "title", s(p, "title"), "user_id", uid, "product_id", pr.get("id"), "amount",
					(long) amount, "apr", m(apr), "period", String.valueOf(period), "period_unit", unit, "paymentType", way,
					"minTenderedSum", 100, "averageInvestAmount", 0, "status", 2, "bonusType", 1, "bonus", "0", "awardScale", "0",
					"small_image_filename", pr.get("small_image_filename"), "borrowDetails", "<p>" + s(p, "title") + "</p>",
					"CBOAuditDetails", "<p>审核中</p>", "time", t(now()), "endTime", t(now() + pr.getLongValue("tenderTime") * DAY));
			arr("bids").add(b);
			r.put("id", b.getString("id"));
			r.put("msg", "发布成功");
			break;
		}
		case 27: // my applications
			for (Object o : newest("applications"))
				if (uid.equals(((JSONObject) o).getString("user_id"))) {
					JSONObject x = (JSONObject) o;
					rows.add(obj("id", x.get("id"), "amount", x.get("amount"), "time", x.get("time"), "status", x.get("status"), "reason",
							x.get("reason"), "type", x.get("type"), "name", x.get("name")));
				}
			r.put("totalNum", rows.size());
			r.put("list", rows);
			break;
		case 28:
			r.put("promoteImg", "/img/qr_" + uid + ".png");
			r.put("spreadLink", root + "/reg?recommendName=" + u.getString("username"));
			break;
		case 29: // referred members
			for (Object o : where("users", "referrer", uid)) {
				JSONObject x = (JSONObject) o;
				double inv = investSum(x.getString("id"));
				String reg = fmt(ms(x, "regTime"));
				rows.add(obj("id", x.get("id"), "entityId", x.get("id"), "name", x.get("username"), "is_active",
						x.getBooleanValue("isIPS") ? "1" : "0", "year", reg.substring(0, 4), "month", reg.substring(5, 7), "sign", "0",
						"persistent", "1", "recommend_user_id", uid, "invest_amount", m(inv), "cps_reward", m(inv * 0.005), "bid_amount",
						String.valueOf(where("invests", "user_id", x.getString("id")).size()), "time", x.get("regTime"), "register_time",
						x.get("regTime")));
			}
			r.put("totalNum", rows.size());
			r.put("page", obj("page", page(rows, p), "totalCount", rows.size()));
			break;
		case 30:
			r.putAll(view(u));
			break;
		case 31: { // send a message
			JSONObject to = byName(s(p, "receiverName"));
			if (to == null)
				return fail("收件人不存在");
			if (s(p, "title").isEmpty() || s(p, "content").isEmpty())
				return fail("请输入标题和内容");
			add("messages", "user_id", to.getString("id"), "sender", u.getString("username"), "title", s(p, "title"), "content",
					s(p, "content"));
			r.put("msg", "发送成功");
			break;
		}
		case 34: { // set the pay password
			String pwd = decrypt3DES(s(p, "pwd"));
			if (pwd == null || pwd.length() < 6)
				return fail("交易密码不能少于6位");
			u.put("payPwd", pwd);
			r.put("msg", "交易密码设置成功");
			break;
		}
		case 35: { // set security questions
			JSONArray qs = new JSONArray(), as = new JSONArray();
			for (int i = 1; i <= 3; i++) {
				String q = s(p, "question" + i), a = decrypt3DES(s(p, "answer" + i));
				if (q.isEmpty() || a == null || a.isEmpty())
					return fail("请填写完整的安全问题和答案");
				qs.add(q);
				as.add(a);
			}
			u.put("questions", qs);
			u.put("answers", as);
			r.put("msg", "安全问题设置成功");
			break;
		}
		case 36: { // a bid's investment records
			if (bid(s(p, "bidId")) == null)
				return fail("借款标不存在");
			for (Object o : newest("invests"))
				if (s(p, "bidId").equals(((JSONObject) o).getString("bid_id"))) {
					JSONObject x = (JSONObject) o;
					rows.add(obj("name", user(x.getString("user_id")).getString("username"), "amount", x.get("amount"), "time",
							x.get("time")));
				}
			list(r, rows, p);
			break;
		}
		case 40: // my bid records
			for (Object o : newest("invests"))
				if (uid.equals(((JSONObject) o).getString("user_id"))) {
					JSONObject x = (JSONObject) o, b = bid(x.getString("bid_id"));
					rows.add(obj("id", x.get("id"), "bid_id", b.getString("id"), "title", b.getString("title"), "amount", x.get("amount"),
							"apr", b.getString("apr"), "time", x.get("time"), "status", b.get("status"), "loan_schedule",
							String.valueOf(sched(b))));
				}
			list(r, rows, p);
			break;
		case 68: // blacklist
			for (Object o : where("blacklist", "user_id", uid)) {
				JSONObject x = (JSONObject) o;
				rows.add(obj("id", x.get("id"), "blacklist_name", x.get("blacklist_name"), "bid_id", x.get("bid_id"), "reason",
						x.get("reason"), "time", x.get("time")));
			}
			r.put("totalNum", rows.size());
			r.put("list", rows);
			break;
		case 77:
		case 182:
			r.put("content", st.getJSONObject("pages").getString(String.valueOf(opt)));
			break;
		case 78:
		case 79:
			r.put("content", new JSONArray(Arrays.<Object> asList(st.getJSONObject("pages").getString(String.valueOf(opt)))));
			break;
		case 91: // my loans in bidding
			for (Object o : where("bids", "user_id", uid)) {
				JSONObject b = (JSONObject) o;
				if (b.getIntValue("status") != 2)
					continue;
				int bad = 0;
				for (Object a : u.getJSONArray("audits"))
					if (!"通过审核".equals(((JSONObject) a).getString("strStatus")))
						bad++;
				rows.add(obj("id", b.getString("id"), "title", b.getString("title"), "small_image_filename",
						b.getString("small_image_filename"), "product_item_count", String.valueOf(u.getJSONArray("audits").size()),
						"user_item_count_false", String.valueOf(bad), "loan_schedule", sched(b)));
			}
			r.put("totalNum", rows.size());
			r.put("page", page(rows, p));
			break;
		case 96: { // promotion income: the totals, and in list the same per month of register
			int active = 0;
			double cps = 0;
			Map<String, JSONObject> months = new TreeMap<String, JSONObject>();
			JSONArray refs = where("users", "referrer", uid);
			for (Object o : refs) {
				boolean on = ((JSONObject) o).getBooleanValue("isIPS");
				double c = investSum(((JSONObject) o).getString("id")) * 0.005;
				if (on)
					active++;
				cps += c;
				String reg = fmt(ms((JSONObject) o, "regTime"));
				JSONObject mo = months.get(reg.substring(0, 7));
				if (mo == null)
					months.put(reg.substring(0, 7), mo = obj("year", Integer.valueOf(reg.substring(0, 4)), "month",
							Integer.valueOf(reg.substring(5, 7)), "spread_user_account", 0, "effective_user_account", 0,
							"invalid_user_account", 0, "cps_reward", m(0)));
				for (String k : new String[] { "spread_user_account", on ? "effective_user_account" : "invalid_user_account" })
					mo.put(k, mo.getIntValue(k) + 1);
				mo.put("cps_reward", m(mo.getDoubleValue("cps_reward") + c));
			}
			r.put("list", new ArrayList<Object>(months.values()));
			r.put("cps_count", refs.size());
			r.put("active_count", active);
			r.put("unactive_count", refs.size() - active);
			r.put("commission_amount", m(cps));
			break;
		}
		case 97: { // funds records; purpose 6 income, 7 expense
			for (Object o : newest("funds")) {
				JSONObject x = (JSONObject) o;
				boolean out = x.getIntValue("type") == 2 || x.getIntValue("type") == 3;
				if (uid.equals(x.getString("user_id")) && !(out && "6".equals(p.get("purpose"))) && !(!out && "7".equals(p.get("purpose"))))
					rows.add(obj("id", x.get("id"), "name", x.get("name"), "type", x.get("type"), "amount", x.get("amount"), "time",
							x.get("time")));
			}
			r.put("totalNum", rows.size());
			r.put("page", obj("page", page(rows, p), "totalCount", rows.size()));
			break;
		}
		case 101: {
			JSONArray qs = u.getJSONArray("questions");
			if (qs.size() < 3)
				return fail("您还未设置安全问题");
			for (int i = 0; i < 3; i++)
				r.put("question" + (i + 1), qs.get(i));
			break;
		}
		case 102: {
			JSONArray as = u.getJSONArray("answers");
			for (int i = 0; i < 3; i++)
				if (as.size() < 3 || !as.getString(i).equals(decrypt3DES(s(p, "answer" + (i + 1)))))
					return fail("安全问题答案错误");
			r.put("msg", "验证成功");
			break;
		}
		case 104:
		case 105: { // change the pay / login password
			boolean login = opt == 105;
			String old = decrypt3DES(s(p, login ? "oldloginpwd" : "currentdealpwd"));
			String nw = decrypt3DES(s(p, login ? "newloginpwd" : "newdealpwd"));
			String cur = u.getString(login ? "pwd" : "payPwd");
			if (!s(p, "cellPhone").equals(u.getString("cellPhone")))
				return fail("手机号码与绑定的手机不一致");
			if (!codeOk(s(p, "cellPhone"), p.get("randomCode")))
				return fail("验证码错误");
			if (!cur.isEmpty() && !cur.equals(old))
				return fail(login ? "原登录密码错误" : "原交易密码错误");
			if (nw == null || nw.length() < 6)
				return fail("新密码不能少于6位");
			u.put(login ? "pwd" : "payPwd", nw);
			r.put("msg", login ? "登录密码修改成功，请重新登录" : "交易密码修改成功，请重新登录");
			break;
		}
		case 110: {
			String em = s(p, "emailaddress");
			if (!em.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"))
				return fail("请填写正确的邮箱地址");
			u.put("email", em);
			u.put("emailStatus", false);
			System.out.println("[mail] " + em + " " + root + "/activate?id=" + uid);
			r.put("msg", "设置成功");
			break;
		}
		case 122: { // home page
			for (JSONObject b : bidsOpenFirst())
				rows.add(invest(b));
			JSONArray ads = new JSONArray();
			for (Object o : arr("ads")) {
				JSONObject x = (JSONObject) ((JSONObject) o).clone();
				if (x.getString("url").startsWith("/"))
					x.put("url", root + x.getString("url"));
				ads.add(x);
			}
			r.put("qualityBids", rows);
			r.put("homeAds", ads);
			break;
		}
		case 127:
			r.put("code", st.getJSONObject("version").get("code"));
			r.put("version", st.getJSONObject("version").get("version"));
			r.put("path", root + "/app.apk");
			break;
		case 143: { // audit items of an application
			JSONObject a = find("applications", "id", s(p, "overBorrowId"));
			if (a == null)
				return fail("申请记录不存在");
			String stt = APPLY_STATUS[a.getIntValue("status")];
			rows.add(obj("id", 1, "name", "身份证明", "strStatus", a.getString("id_number").isEmpty() ? "未提交" : stt));
			rows.add(obj("id", 2, "name", "手机认证", "strStatus", stt));
			if ("2".equals(a.getString("type"))) {
				rows.add(obj("id", 3, "name", "房产证明", "strStatus", a.getString("property_number").isEmpty() ? "未提交" : stt));
				rows.add(obj("id", 4, "name", "证件照片", "strStatus", a.getString("id_imange").isEmpty() ? "未提交" : stt));
			}
			r.put("auditItems", rows);
			break;
		}
		case 145: { // recharge / withdraw screen info
			double bal = u.getDoubleValue("balance");
			r.put("userBalance", bal);
			r.put("balance", bal);
			r.put("withdrawalAmount", bal);
			r.putAll(st.getJSONObject("recharge"));
			if (!u.getBooleanValue("isIPS")) {
				r.put("error", -31);
				r.put("msg", "您还未开通托管账户");
			} else if (!u.getBooleanValue("isBindCard")) {
				r.put("error", -320);
				r.put("msg", "您还未绑定银行卡，是否现在绑定？");
			}
			break;
		}
		case 150: { // unfollow
			JSONObject x = find("follows", "id", s(p, "attentionId"));
			if (x == null)
				return fail("关注记录不存在");
			arr("follows").remove(x);
			r.put("msg", "取消关注成功");
			break;
		}
		case 152: { // delete a blacklist entry
			JSONObject x = find("blacklist", "id", s(p, "blacklistId"));
			if (x == null || !uid.equals(x.getString("user_id")))
				return fail("黑名单记录不存在");
			arr("blacklist").remove(x);
			r.put("msg", "删除成功");
			break;
		}
		case 164: { // funds totals
			double bal = u.getDoubleValue("balance"), fr = u.getDoubleValue("frozen"), back = 0, col = collect(uid), inc = 0;
			for (Object o : where("bills", "user_id", uid))
				if (!((JSONObject) o).getBooleanValue("isRepay"))
					back += ((JSONObject) o).getDoubleValue("amount");
			for (Object o : where("invests", "user_id", uid)) {
				JSONObject v = (JSONObject) o, b = bid(v.getString("bid_id"));
				inc += interest(b, v.getDoubleValue("amount")) * (1 - unpaid(b));
			}
			r.put("balance", bal);
			r.put("frozen_amount", fr);
			r.put("repay_amount", r2(col));
			r.put("back_amount", r2(back));
			r.put("sum_income", r2(inc));
			r.put("amount", r2(bal + fr + col));
			r.put("isIPS", u.getBooleanValue("isIPS"));
			r.put("isBindCard", u.getBooleanValue("isBindCard"));
			break;
		}
		case 167: { // bank-card form data
			JSONArray names = new JSONArray(), ids = new JSONArray();
			for (Object o : arr("banks")) {
				names.add(((JSONObject) o).get("name"));
				ids.add(((JSONObject) o).get("id"));
			}
			r.put("bankCodeNames", names);
			r.put("bankCodeIds", ids);
			r.put("provinces", arr("provinces"));
			r.put("cityList", arr("cities"));
			break;
		}
		case 176:
		case 177: { // applications
			if (s(p, "name").isEmpty() || !s(p, "mobile").matches("1\\d{10}") || num(p.get("amount"), 0) <= 0)
				return fail("请填写正确的姓名、手机号和借款金额");
			JSONObject a = add("applications", "user_id", uid, "status", 0, "reason", "审核中");
			for (String k : new String[] { "type", "name", "mobile", "amount", "id_number", "merName", "property_number", "property_desc",
					"id_imange", "id_imange1", "property_imange", "property_imange1" })
				a.put(k, s(p, k));
			r.put("msg", "提交成功");
			break;
		}
		case 180:
		case 181: { // bank card: SMS code, then bind
			String phone = u.getString("cellPhone");
			if (phone.isEmpty())
				return fail("请先绑定手机号码");
			if (s(p, "addAccountName").isEmpty() || s(p, "addAccount").isEmpty())
				return fail("请填写持卡人和银行卡号");
			if (find("banks", "id", s(p, "addBankCode")) == null)
				return fail("请选择开户银行");
			if (opt == 180) {
				code(phone);
				r.put("msg", "短信验证码发送成功");
				break;
			}
			if (!codeOk(phone, p.get("smsCode")))
				return fail("验证码错误");
			u.put("card", obj("accountName", s(p, "addAccountName"), "account", s(p, "addAccount"), "bankName", s(p, "token"), "bankCode",
					(int) num(p.get("addBankCode"), 0), "branch", s(p, "addBranchBankName"), "province", (int) num(p.get("addProviceCode"), 0),
					"city", (int) num(p.get("addCityCode"), 0)));
			u.put("isBindCard", true);
			r.put("msg", "银行卡绑定成功");
			break;
		}
		case 183:
			r.put("imgs", arr("tiles"));
			break;
		default:
			return fail("未知操作：" + p.get("OPT"));
		}
		return r;
	}

	/** Payment ops: checks only (go false; null when fine), or performs them (go true, from /sina). */
	JSONObject pay(int opt, Map<String, String> p, JSONObject u, boolean go) {
		String uid = u.getString("id");
		double bal = u.getDoubleValue("balance"), a = num(p.get("amount"), 0);
		boolean ips = u.getBooleanValue("isIPS");
		switch (opt) {
		case 9: { // open the payment account
			String name = s(p, "realName"), idNo = s(p, "idNo");
			if (ips)
				return fail("您已开通托管账户");
			if (name.isEmpty())
				return fail("请输入真实姓名");
			if (!idNo.matches("\\d{15}|\\d{17}[\\dXx]"))
				return fail("身份证号码格式错误");
			if (!go)
				return null;
			u.put("isIPS", true);
			u.put("realName", name);
			u.put("idNo", idNo);
			return r(-1, "开户成功");
		}
		case 16: { // bid
			JSONObject b = bid(s(p, "borrowId"));
			if (b == null)
				return fail("借款标不存在");
			double need = b.getDoubleValue("amount") - invested(b), avg = b.getDoubleValue("averageInvestAmount");
			a *= avg > 0 ? avg : 1;
			if (!ips)
				return fail("请先开通托管账户");
			if (uid.equals(b.getString("user_id")))
				return fail("不能投自己发布的借款标");
			if (b.getIntValue("status") != 2 || need <= 0 || ms(b, "endTime") < now())
				return fail("该借款标已不可投");
			if (a <= 0)
				return fail("请输入正确的投标金额");
			if (a > need)
				return fail("投标金额超过剩余可投金额");
			if (avg <= 0 && a < b.getDoubleValue("minTenderedSum") && a < need)
				return fail("投标金额不能低于" + b.get("minTenderedSum") + "元");
			if (a > bal)
				return fail("可用余额不足");
			if (!go)
				return null;
			u.put("balance", r2(bal - a));
			add("invests", "user_id", uid, "bid_id", b.getString("id"), "amount", a);
			fund(uid, "投标：" + b.getString("title"), 3, a);
			return r(-1, "投标成功");
		}
		case 144: { // withdraw
			if (a <= 0)
				return fail("请输入正确的提现金额");
			if (!u.getBooleanValue("isBindCard"))
				return fail("请先绑定银行卡");
			if (a > bal)
				return fail("提现金额超出可提金额");
			if (!go)
				return null;
			u.put("balance", r2(bal - a));
			add("withdraws", "user_id", uid, "amount", a, "status", 1);
			fund(uid, "提现", 2, a);
			return r(-1, "提现成功");
		}
		case 175: { // recharge
			JSONObject lim = st.getJSONObject("recharge");
			if (!ips)
				return fail("请先开通托管账户");
			if (a < lim.getDoubleValue("minRecharge"))
				return fail("充值金额不能低于" + lim.get("minRecharge") + "元");
			if (a > lim.getDoubleValue("maxRecharge"))
				return fail("充值金额不能高于" + lim.get("maxRecharge") + "元");
			if (!go)
				return null;
			u.put("balance", r2(bal + a));
			fund(uid, "充值", 1, a);
			return r(-1, "充值成功");
		}
		case 172: { // bind a card through the trusteeship
			if (!ips)
				return fail("请先开通托管账户");
			if (u.getBooleanValue("isBindCard"))
				return fail("您已绑定银行卡");
			if (!go)
				return null;
			u.put("isBindCard", true);
			if (!u.containsKey("card"))
				u.put("card", obj("accountName", u.getString("realName"), "bankName", "新浪支付绑定卡"));
			return r(-1, "绑定银行卡成功");
		}
		case 12: { // repay one bill
			JSONObject bill = find("bills", "id", s(p, "billId"));
			if (bill == null || !uid.equals(bill.getString("user_id")))
				return fail("账单不存在");
			if (bill.getBooleanValue("isRepay"))
				return fail("该期账单已还款");
			double amt = bill.getDoubleValue("amount");
			if (amt > bal)
				return fail("可用余额不足，请先充值");
			if (!go)
				return null;
			JSONObject b = bid(bill.getString("bid_id"));
			u.put("balance", r2(bal - amt));
			bill.put("isRepay", true);
			fund(uid, "还款：" + b.getString("title") + " 第" + bill.get("period") + "期", 3, amt);
			double total = invested(b);
			for (Object o : where("invests", "bid_id", b.getString("id"))) {
				JSONObject v = (JSONObject) o, x = user(v.getString("user_id"));
				double share = r2(amt * v.getDoubleValue("amount") / total);
				x.put("balance", r2(x.getDoubleValue("balance") + share));
				fund(x.getString("id"), "回款：" + b.getString("title"), 4, share);
			}
			if (unpaid(b) == 0)
				b.put("status", 5);
			return r(-1, "还款成功");
		}
		case 13:
		case 14: { // debt trade: buy at the price, or offer at auction
			JSONObject t = find("transfers", "id", s(p, "transferId"));
			if (t == null)
				return fail("债权不存在");
			double price = opt == 13 ? t.getDoubleValue("price") : num(p.get("offerPrice"), 0), max = maxOffer(t);
			if (t.getIntValue("status") != 1 || ms(t, "end_time") < now())
				return fail("该债权转让已结束");
			if (t.getIntValue("type") != opt - 12)
				return fail(opt == 13 ? "该债权为竞拍转让" : "该债权为一口价转让");
			if (uid.equals(t.getString("user_id")))
				return fail("不能购买自己的债权");
			if (!ips)
				return fail("请先开通托管账户");
			if (opt == 14 && price < t.getDoubleValue("price"))
				return fail("出价不能低于转让底价" + t.get("price") + "元");
			if (opt == 14 && price <= max)
				return fail("出价须高于当前最高出价" + max + "元");
			if (price > bal)
				return fail("可用余额不足");
			if (!go)
				return null;
			if (opt == 14) {
				add("offers", "transfer_id", t.get("id"), "user_id", uid, "offer_price", price);
				return r(-1, "竞拍出价成功");
			}
			JSONObject v = find("invests", "id", t.get("invest_id")), seller = user(t.getString("user_id"));
			String title = bid(v.getString("bid_id")).getString("title");
			u.put("balance", r2(bal - price));
			seller.put("balance", r2(seller.getDoubleValue("balance") + price));
			v.put("seller", seller.getString("id"));
			v.put("user_id", uid);
			t.put("status", 2);
			t.put("buyer_id", uid);
			fund(uid, "购买债权：" + title, 3, price);
			fund(seller.getString("id"), "债权转让：" + title, 5, price);
			return r(-1, "债权购买成功");
		}
		}
		return fail("未知操作");
	}

	/** The /sina pages: performs the pending operation of the token. */
	JSONObject sina(String path, String tok) {
		Map<String, String> p = tok == null ? null : pending.get(tok);
		if (p == null || path.startsWith("/sina/open") != "9".equals(p.get("OPT")))
			return fail("订单不存在或已处理");
		pending.remove(tok);
		return pay(Integer.parseInt(p.get("OPT")), p, user(p.get("uid")), true);
	}

	// ---- views and sums ----

	JSONObject view(JSONObject u) {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "id", "username", "cellPhone", "email", "headImg", "isIPS", "isBindCard", "realName", "idNo",
				"balance" })
			o.put(k, u.get(k));
		o.put("hasTradePwd", !u.getString("payPwd").isEmpty());
		return o;
	}

	/** A bid as the app's Invest entity. */
	JSONObject invest(JSONObject b) {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "id", "title", "apr", "period", "period_unit", "amount", "status", "small_image_filename", "product_id",
				"user_id", "time" })
			o.put(k, b.get(k));
		o.put("has_invested_amount", String.valueOf(invested(b)));
		o.put("loan_schedule", String.valueOf(sched(b)));
		o.put("invest_period", String.valueOf(periodDays(b)));
		o.put("product_name", product(b).getString("name"));
		o.put("repayment_time", nextDue(b));
		return o;
	}

	JSONObject transferRow(JSONObject t) {
		JSONObject v = find("invests", "id", t.get("invest_id")), b = bid(v.getString("bid_id"));
		double cap = v.getDoubleValue("amount");
		return obj("id", t.get("id"), "bid_id", b.getString("id"), "title", b.getString("title"), "apr", b.getString("apr"), "type",
				t.get("type"), "status", t.get("status"), "debt_amount", cap, "transfer_price", t.get("price"), "max_offer_price", maxOffer(t),
				"seller_name", user(t.getString("user_id")).getString("username"), "time", t.get("time"), "end_time", t.get("end_time"),
				"small_image_filename", b.get("small_image_filename"), "remain_received_amount", m((cap + interest(b, cap)) * unpaid(b)));
	}

	List<JSONObject> bidsOpenFirst() {
		List<JSONObject> open = new ArrayList<JSONObject>(), rest = new ArrayList<JSONObject>();
		for (Object o : arr("bids")) {
			JSONObject b = (JSONObject) o;
			(b.getIntValue("status") == 2 && sched(b) < 100 ? open : rest).add(b);
		}
		open.addAll(rest);
		return open;
	}

	double invested(JSONObject b) {
		double s = 0;
		for (Object o : where("invests", "bid_id", b.getString("id")))
			s += ((JSONObject) o).getDoubleValue("amount");
		return r2(s);
	}

	int sched(JSONObject b) {
		double a = b.getDoubleValue("amount"), i = invested(b);
		return i >= a ? 100 : (int) Math.floor(i * 100 / a);
	}

	int periodDays(JSONObject b) {
		int n = b.getIntValue("period"), unit = b.getIntValue("period_unit");
		return unit == 0 ? n * 30 : unit == 1 ? n : n * 360;
	}

	double interest(JSONObject b, double cap) {
		return cap * num(b.getString("apr"), 0) / 100 * periodDays(b) / 360;
	}

	/** The part of the bid's repayments still open (1 before any bill exists). */
	double unpaid(JSONObject b) {
		JSONArray bills = where("bills", "bid_id", b.getString("id"));
		if (bills.isEmpty())
			return b.getIntValue("status") == 5 ? 0 : 1;
		int n = 0;
		for (Object o : bills)
			if (!((JSONObject) o).getBooleanValue("isRepay"))
				n++;
		return (double) n / bills.size();
	}

	JSONObject nextDue(JSONObject b) {
		JSONObject due = null;
		for (Object o : where("bills", "bid_id", b.getString("id")))
			if (!((JSONObject) o).getBooleanValue("isRepay") && (due == null || ms((JSONObject) o, "repayment_time") < due.getLongValue("time")))
				due = ((JSONObject) o).getJSONObject("repayment_time");
		return due != null ? due : t(ms(b, "endTime") + periodDays(b) * DAY);
	}

	/** 待收: principal and interest still to come to the user's investments. */
	double collect(String uid) {
		double s = 0;
		for (Object o : where("invests", "user_id", uid)) {
			JSONObject v = (JSONObject) o, b = bid(v.getString("bid_id"));
			s += (v.getDoubleValue("amount") + interest(b, v.getDoubleValue("amount"))) * unpaid(b);
		}
		return s;
	}

	double investSum(String uid) {
		double s = 0;
		for (Object o : where("invests", "user_id", uid))
			s += ((JSONObject) o).getDoubleValue("amount");
		return s;
	}

	double maxOffer(JSONObject t) {
		double m = 0;
		for (Object o : where("offers", "transfer_id", t.get("id")))
			m = Math.max(m, ((JSONObject) o).getDoubleValue("offer_price"));
		return m;
	}

	JSONObject product(JSONObject b) {
		JSONObject x = find("products", "id", b.get("product_id"));
		return x != null ? x : obj("name", "");
	}

	void fund(String uid, String name, int type, double amount) {
		add("funds", "user_id", uid, "name", name, "type", type, "amount", r2(amount));
	}

	void defaults(JSONObject u) {
		for (String k : new String[] { "username", "cellPhone", "pwd", "payPwd", "realName", "idNo", "email", "referrer" })
			u.putIfAbsent(k, "");
		Object[] d = { "headImg", "/img/head.png", "sex", "男", "age", 30, "isIPS", false, "isBindCard", false, "emailStatus", false,
				"balance", 0, "frozen", 0, "registedPlacePro", 1, "registedPlaceCity", 1, "higtestEdu", 1, "maritalStatus", 1,
				"housrseStatus", 1, "carStatus", 1, "questions", new JSONArray(), "answers", new JSONArray(), "audits", new JSONArray(),
				"regTime", t(now()) };
		for (int i = 0; i < d.length; i += 2)
			u.putIfAbsent((String) d[i], d[i + 1]);
	}

	// ---- small helpers ----

	JSONArray arr(String name) {
		return st.getJSONArray(name);
	}

	JSONObject find(String arr, String key, Object val) {
		for (Object o : arr(arr))
			if (String.valueOf(val).equals(((JSONObject) o).getString(key)))
				return (JSONObject) o;
		return null;
	}

	JSONArray where(String arr, String key, Object val) {
		JSONArray out = new JSONArray();
		for (Object o : arr(arr))
			if (String.valueOf(val).equals(((JSONObject) o).getString(key)))
				out.add(o);
		return out;
	}

	/** The rows of an array, newest "time" first. */
	List<Object> newest(String arr) {
		List<Object> l = new ArrayList<Object>(arr(arr));
		Collections.sort(l, new Comparator<Object>() {
			public int compare(Object a, Object b) {
				return Long.compare(ms((JSONObject) b, "time"), ms((JSONObject) a, "time"));
			}
		});
		return l;
	}

	JSONObject bid(String id) {
		return find("bids", "id", id);
	}

	/** A user by username or phone. */
	JSONObject byName(String n) {
		for (Object o : arr("users"))
			if (!n.isEmpty() && (n.equals(((JSONObject) o).getString("username")) || n.equals(((JSONObject) o).getString("cellPhone"))))
				return (JSONObject) o;
		return null;
	}

	JSONObject add(String arr, Object... kv) {
		JSONObject o = obj(kv);
		o.put("id", seq());
		o.put("time", t(now()));
		arr(arr).add(o);
		return o;
	}

	/**
	 * The code is only printed and kept in memory, not texted to the phone. Tests read it through
	 * lastSmsCode, and a new request for the same phone replaces the earlier code.
	 */
	void code(String phone) {
		String c = String.format("%06d", rnd.nextInt(1000000));
		sms.put(phone, c);
		System.out.println("[sms] " + phone + " " + c);
	}

	boolean codeOk(String phone, String code) {
		return code != null && code.equals(sms.get(phone));
	}

	int seq() {
		int n = st.getIntValue("seq") + 1;
		st.put("seq", n);
		return n;
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject r(int error, String msg) {
		return obj("error", error, "msg", msg);
	}

	static JSONObject fail(String msg) {
		return r(1, msg);
	}

	/** totalNum plus the requested page (currPage from 1, pageSize default 10) as list. */
	static void list(JSONObject r, JSONArray rows, Map<String, String> p) {
		r.put("totalNum", rows.size());
		r.put("list", page(rows, p));
	}

	static JSONArray page(List<Object> rows, Map<String, String> p) {
		int cur = Math.max(1, (int) num(p.get("currPage"), 1)), size = Math.max(1, (int) num(p.get("pageSize"), 10));
		JSONArray out = new JSONArray();
		for (int i = (cur - 1) * size; i < rows.size() && i < cur * size; i++)
			out.add(rows.get(i));
		return out;
	}

	/** A "min-max" filter (either side may be empty); none matches everything. */
	static boolean in(String range, double v) {
		if (range == null || range.trim().isEmpty())
			return true;
		String[] ab = (range + " ").split("-");
		double lo = num(ab[0].replaceAll("[^0-9.]", ""), Double.NEGATIVE_INFINITY);
		double hi = ab.length > 1 ? num(ab[1].replaceAll("[^0-9.]", ""), Double.POSITIVE_INFINITY) : lo;
		return v >= lo && v <= hi;
	}

	static String first(Map<String, String> p, String... keys) {
		for (String k : keys)
			if (!s(p, k).isEmpty())
				return s(p, k);
		return null;
	}

	static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	static double num(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static double r2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static String m(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static JSONObject t(long ms) {
		return obj("time", ms);
	}

	static long ms(JSONObject o, String key) {
		JSONObject t = o.getJSONObject(key);
		return t == null ? 0 : t.getLongValue("time");
	}

	static String fmt(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}
}
