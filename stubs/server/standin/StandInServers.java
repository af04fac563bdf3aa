/*
 * Stand-in for the servers the app talks to, used by the tests because the
 * real ones can't be had. One plain-JDK server on 127.0.0.1, HTTP on port 80 and
 * HTTPS on 443 (key and certificate for all the hosts below in stubs/standin.p12,
 * which the app's JVM also trusts), answers by the Host header, for:
 *   api.partnerhub.example  (validateinvoice, partnerapp)
 *   api.example             (regconsumer, invoice images)
 *   service.example         (applogin, forgetpassword, RegPushNotification)
 *   backend.example         (applogin with services and unread count)
 *   api.inbox.example       (getmessages, readmessage)
 *   latlong.in              (stores around me, directions)
 *   www.soldeno.com         (the crash-report receiver of the bundled library)
 * The state lives in memory and is seeded from stubs/standin-data.json
 * (system property standin.data overrides the path). Hosts map to 127.0.0.1
 * through stubs/hosts (-Djdk.net.hosts.file).
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class StandInServers {

	public static final String JSON_TYPE = "application/json; charset=UTF-8";
	public static final String TEXT_TYPE = "text/plain; charset=UTF-8";
	public static final String IMAGE_BASE = "https://api.example/invoices/";
	private static final String[] SERVICE_NAMES = { "Swift", "Delight", "Secure" };
	private static final String[] COMPASS = { "north", "north-east", "east",
			"south-east", "south", "south-west", "west", "north-west" };

	private static StandInServers sInstance;

	/** One request as received: lower-case host without port, raw path, decoded params, over TLS or not. */
	public static class Request {
		public final String method, host, path;
		public final Map<String, String> params;
		public final boolean secure;

		Request(String method, String host, String path, Map<String, String> params, boolean secure) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.params = params;
			this.secure = secure;
		}

		@Override
		public String toString() {
			return method + (secure ? " https://" : " http://") + host + path + " " + params;
		}
	}

	/** The account of one invoice. */
	public static class Account {
		public final String invoice;
		public final int userId;
		public String name, email, mobile, password;

		Account(String invoice, int userId, String name, String email, String mobile, String password) {
			this.invoice = invoice;
			this.userId = userId;
			this.name = name;
			this.email = email;
			this.mobile = mobile;
			this.password = password;
		}
	}

	static class Invoice {
		String code, date, buyerName, buyerMobile;
		int[][] services = new int[3][]; // Swift, Delight, Secure: {startOffset, endOffset} or null
		List<Message> messages = new ArrayList<>();
	}

	static class Message {
		int id;
		String subject, html;
		Date readOn;
	}

	static class Store {
		String id, name, address, phone;
		double lat, lng;
	}

	/** Every request received, oldest first. */
	public final List<Request> requests = new CopyOnWriteArrayList<>();
	/** Accounts by upper-case invoice code. */
	public final Map<String, Account> accounts = new ConcurrentHashMap<>();
	/** Device tokens by upper-case invoice code. */
	public final Map<String, String> tokens = new ConcurrentHashMap<>();
	/** Form fields of every partnerapp post. */
	public final List<Map<String, String>> partnerPosts = new CopyOnWriteArrayList<>();
	/** Reports the soldeno receiver got: all form fields plus "path". */
	public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
	/** The newest app release that a session is told of; a "hash" in it replaces the computed one. */
	public JSONObject release;
	/** While set, every host answers 503, as servers that are down do. */
	public volatile boolean down;

	private final Map<String, Invoice> invoices = new LinkedHashMap<>();
	private final List<Store> stores = new ArrayList<>();
	private JSONObject seed;
	private int nextUserId;
	private HttpServer server;
	private HttpsServer tls;

	public static synchronized StandInServers start() {
		if (sInstance != null)
			return sInstance;
		if (System.getProperty("java.awt.headless") == null)
			System.setProperty("java.awt.headless", "true");
		StandInServers s = new StandInServers();
		s.reset();
		try {
			s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			s.server.createContext("/", s::handle);
			s.server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin-http");
				t.setDaemon(true);
				return t;
			}));
			s.server.start();
			s.tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			s.tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
			s.tls.createContext("/", s::handle);
			s.tls.setExecutor(s.server.getExecutor());
			s.tls.start();
		} catch (BindException e) {
			System.out.println("[standin] port 80 or 443 already bound (" + e.getMessage() + "), this instance serves nothing");
			if (s.server != null)
				s.server.stop(0);
			s.server = null;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		sInstance = s;
		return s;
	}

	/** The stand-in's key and certificate (stubs/standin.p12, for all the hosts in stubs/hosts). */
	private static SSLContext tlsContext() throws IOException {
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/standin.p12"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "standin".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "standin".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		StandInServers s = start();
		if (!s.isListening())
			System.exit(1);
		System.out.println("[standin] listening on 127.0.0.1:80 and :443 for the app's hosts and www.soldeno.com");
		Thread.currentThread().join();
	}

	public boolean isListening() {
		return server != null;
	}

	/** Reloads all state from the seed file and forgets requests, tokens, posts and reports. */
	public synchronized void reset() {
		try {
			String path = System.getProperty("standin.data", "stubs/standin-data.json");
			seed = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
			release = seed.getJSONObject("release");
			invoices.clear();
			stores.clear();
			accounts.clear();
			tokens.clear();
			requests.clear();
			down = false;
			partnerPosts.clear();
			reports.clear();
			nextUserId = 1;
			JSONArray arr = seed.getJSONArray("invoices");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Invoice inv = new Invoice();
				inv.code = o.getString("code").toUpperCase(Locale.ROOT);
				inv.date = o.getString("date");
				inv.buyerName = o.getString("buyerName");
				inv.buyerMobile = o.getString("buyerMobile");
				JSONObject sv = o.optJSONObject("services");
				for (int k = 0; k < 3 && sv != null; k++) {
					JSONArray d = sv.optJSONArray(SERVICE_NAMES[k].toLowerCase(Locale.ROOT));
					if (d != null)
						inv.services[k] = new int[] { d.getInt(0), d.getInt(1) };
				}
				JSONArray ms = o.optJSONArray("messages");
				for (int k = 0; ms != null && k < ms.length(); k++) {
					JSONObject m = ms.getJSONObject(k);
					Message msg = new Message();
					msg.id = m.getInt("id");
					msg.subject = m.getString("subject");
					msg.html = m.getString("message");
					if (m.has("readOn") && !m.isNull("readOn"))
						msg.readOn = day(m.getInt("readOn"), 12);
					inv.messages.add(msg);
				}
				invoices.put(inv.code, inv);
				JSONObject a = o.optJSONObject("account");
				if (a != null) {
					int id = a.getInt("userId");
					nextUserId = Math.max(nextUserId, id + 1);
					accounts.put(inv.code, new Account(inv.code, id, a.getString("name"),
							a.getString("email"), a.getString("mobile"), a.getString("password")));
				}
			}
			arr = seed.getJSONArray("stores");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Store st = new Store();
				st.id = o.getString("id");
				st.name = o.getString("name");
				st.address = o.getString("address");
				st.phone = o.getString("phone");
				st.lat = o.getDouble("lat");
				st.lng = o.getDouble("lng");
				stores.add(st);
			}
		} catch (IOException | JSONException e) {
			throw new RuntimeException("standin: can't load seed data", e);
		}
	}

	/** How many messages of that invoice are unread (0 for an unknown invoice). */
	public synchronized int unreadCount(String invno) {
		Invoice inv = invoice(invno);
		int n = 0;
		for (int i = 0; inv != null && i < inv.messages.size(); i++)
			if (inv.messages.get(i).readOn == null)
				n++;
		return n;
	}

	// ---- HTTP plumbing ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new LinkedHashMap<>();
			decode(ex.getRequestURI().getRawQuery(), params);
			decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			requests.add(new Request(ex.getRequestMethod(), host, path, params, ex instanceof HttpsExchange));
			if (down)
				send(ex, 503, TEXT_TYPE, "down".getBytes(StandardCharsets.UTF_8));
			else synchronized (this) {
				route(ex, host, path, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, TEXT_TYPE, ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void decode(String form, Map<String, String> into) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}

	private static void json(HttpExchange ex, Object o) throws IOException {
		send(ex, 200, JSON_TYPE, o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void text(HttpExchange ex, int code, String s) throws IOException {
		send(ex, code, TEXT_TYPE, s.getBytes(StandardCharsets.UTF_8));
	}

	private void route(HttpExchange ex, String host, String path, Map<String, String> p) throws Exception {
		String key = host + path.replaceFirst("/+$", "").toLowerCase(Locale.ROOT);
		switch (key) {
		case "api.partnerhub.example/api/validateinvoice":
			json(ex, validateInvoice(p));
			return;
		case "api.partnerhub.example/api/partnerapp":
			partnerPosts.add(new LinkedHashMap<>(p));
			json(ex, answer("responseMsg", "1", "Recorded"));
			return;
		case "api.example/api/regconsumer":
			json(ex, register(p));
			return;
		case "service.example/api/applogin":
			json(ex, login(p));
			return;
		case "service.example/api/forgetpassword":
			json(ex, forgotPassword(p));
			return;
		case "service.example/api/regpushnotification":
			json(ex, registerPush(p));
			return;
		case "backend.example/api/applogin":
			json(ex, backendLogin(p));
			return;
		case "api.inbox.example/api/getmessages":
			json(ex, messages(p));
			return;
		case "api.inbox.example/api/readmessage":
			json(ex, readMessage(p));
			return;
		case "latlong.in/api/stores/36/around_me.json":
			json(ex, aroundMe(p));
			return;
		case "latlong.in/api/stores/36/directions.json":
			json(ex, directions(p));
			return;
		case "www.soldeno.com/receiver/android/crashes":
		case "www.soldeno.com/receiver/android/analytics":
			text(ex, 200, receive(path, p));
			return;
		}
		if (host.equals("api.example") && path.startsWith("/invoices/") && path.endsWith(".jpg")) {
			String name = path.substring("/invoices/".length(), path.length() - 4).replace('-', '/');
			Invoice inv = invoice(name);
			if (inv != null) {
				send(ex, 200, "image/jpeg", invoiceImage(inv));
				return;
			}
		}
		text(ex, 404, "Not found: " + host + path);
	}

	// ---- the app's endpoints ----

	private JSONObject validateInvoice(Map<String, String> p) throws JSONException {
		Invoice inv = invoice(p.get("invno"));
		if (inv == null)
			return answer("responseMsg", "0", "Invoice number not found").put("usrname", "").put("usrmobile", "");
		JSONObject o = accounts.containsKey(inv.code)
				? answer("responseMsg", "2", "An account already exists for this invoice")
				: answer("responseMsg", "1", "Invoice found");
		return o.put("usrname", inv.buyerName).put("usrmobile", inv.buyerMobile);
	}

	private JSONObject register(Map<String, String> p) throws JSONException {
		Invoice inv = invoice(p.get("invno"));
		if (inv == null)
			return answer("responseMsg", "0", "Invoice number not found");
		if (accounts.containsKey(inv.code))
			return answer("responseMsg", "0", "An account already exists for this invoice");
		Account a = new Account(inv.code, nextUserId++, p.getOrDefault("name", ""), p.getOrDefault("emailid", ""),
				p.getOrDefault("mobileno", ""), p.getOrDefault("password", ""));
		accounts.put(inv.code, a);
		return accountJson(inv, a, "Registration successful");
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		Invoice inv = invoice(p.get("invno"));
		String err = checkLogin(inv, p.get("password"));
		return err != null ? answer("responseMsg", "0", err) : accountJson(inv, accounts.get(inv.code), "Login successful");
	}

	private JSONObject forgotPassword(Map<String, String> p) throws JSONException {
		Invoice inv = invoice(p.get("invno"));
		if (inv == null)
			return answer("responseMsg", "0", "Invoice number not found");
		Account a = accounts.get(inv.code);
		if (a == null)
			return answer("responseMsg", "0", "No account exists for this invoice");
		return answer("responseMsg", "1", "Your password has been sent to " + a.email);
	}

	private JSONObject registerPush(Map<String, String> p) throws JSONException {
		String token = p.get("devicetoken");
		if (token == null || token.trim().isEmpty())
			return answer("responseMsg", "0", "Device token missing");
		Invoice inv = invoice(p.get("invno"));
		if (inv == null)
			return answer("responseMsg", "0", "Invoice number not found");
		tokens.put(inv.code, token);
		return answer("responseMsg", "1", "Device registered");
	}

	private JSONObject backendLogin(Map<String, String> p) throws JSONException {
		Invoice inv = invoice(p.get("invno"));
		String err = checkLogin(inv, p.get("password"));
		if (err != null)
			return answer("responseMsg", "0", err);
		return answer("responseMsg", "1", "Success").put("services", services(inv)).put("invoiceDate", inv.date)
				.put("CurrentDate", stamp(new Date())).put("UnreadInbox", String.valueOf(unreadCount(inv.code)));
	}

	private JSONObject messages(Map<String, String> p) throws JSONException {
		Invoice inv = invoice(p.get("invno"));
		if (inv == null)
			return answer("responseMessage", "0", "Invoice number not found");
		JSONArray box = new JSONArray();
		for (Message m : inv.messages)
			box.put(new JSONObject().put("InboxID", m.id).put("Subject", m.subject).put("Message", m.html)
					.put("ReadOn", m.readOn == null ? "null" : stamp(m.readOn)));
		return answer("responseMessage", "1", box.length() + " messages").put("inbox", box);
	}

	private JSONObject readMessage(Map<String, String> p) throws JSONException {
		Invoice inv = invoice(p.get("invno"));
		String id = p.getOrDefault("msgid", "").trim();
		for (int i = 0; inv != null && i < inv.messages.size(); i++) {
			Message m = inv.messages.get(i);
			if (String.valueOf(m.id).equals(id)) {
				if (m.readOn == null)
					m.readOn = new Date();
				return answer("responseMessage", "1", "Message marked as read");
			}
		}
		return answer("responseMessage", "0", inv == null ? "Invoice number not found" : "Message not found");
	}

	// ---- latlong.in ----

	private JSONArray aroundMe(Map<String, String> p) throws JSONException {
		double lat = number(p, "lat"), lng = number(p, "lng"), max = number(p, "distance");
		List<Store> near = new ArrayList<>();
		for (Store s : stores)
			if (km(lat, lng, s.lat, s.lng) <= max)
				near.add(s);
		near.sort((a, b) -> Double.compare(km(lat, lng, a.lat, a.lng), km(lat, lng, b.lat, b.lng)));
		JSONArray arr = new JSONArray();
		for (Store s : near)
			arr.put(new JSONObject().put("id", s.id).put("name", s.name).put("LS", s.address).put("ph", s.phone)
					.put("distance", String.format(Locale.US, "%.2f", km(lat, lng, s.lat, s.lng)))
					.put("point", s.lng + "," + s.lat));
		return arr;
	}

	private JSONObject directions(Map<String, String> p) throws JSONException {
		double lat = number(p, "lat"), lng = number(p, "lng");
		JSONArray hints = new JSONArray(), points = new JSONArray();
		for (Store s : stores) {
			if (!s.id.equals(p.get("dest_id")))
				continue;
			double y = Math.sin(Math.toRadians(s.lng - lng)) * Math.cos(Math.toRadians(s.lat));
			double x = Math.cos(Math.toRadians(lat)) * Math.sin(Math.toRadians(s.lat))
					- Math.sin(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.lat)) * Math.cos(Math.toRadians(s.lng - lng));
			double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
			hints.put(String.format(Locale.US, "Head %s for %.2f km. ", COMPASS[(int) Math.round(bearing / 45) % 8],
					km(lat, lng, s.lat, s.lng)));
			hints.put("Arrive at " + s.name + ". ");
			// Five evenly spaced points on a straight line, where a real directions service
			// follows roads.
			for (int i = 0; i <= 4; i++)
				points.put(new JSONArray().put(lng + (s.lng - lng) * i / 4).put(lat + (s.lat - lat) * i / 4));
		}
		return new JSONObject().put("hints", hints).put("points", points);
	}

	private static double number(Map<String, String> p, String key) {
		try {
			return Double.parseDouble(p.get(key).trim());
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("bad or missing parameter " + key);
		}
	}

	/** Great-circle distance in km (haversine). */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- invoice image ----

	private byte[] invoiceImage(Invoice inv) throws IOException {
		Account a = accounts.get(inv.code);
		BufferedImage img = new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 480, 800);
		g.setColor(Color.BLACK);
		g.drawRect(10, 10, 459, 779);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
		g.drawString("INVOICE", 40, 80);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
		g.drawString("No: " + inv.code, 40, 140);
		g.drawString("Date: " + inv.date, 40, 180);
		g.drawString("Name: " + (a != null ? a.name : inv.buyerName), 40, 220);
		g.drawString("Mobile: " + (a != null ? a.mobile : inv.buyerMobile), 40, 260);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	// ---- www.soldeno.com ----

	private String receive(String path, Map<String, String> p) throws Exception {
		String type = p.getOrDefault("message_type", "");
		String answer = "OK";
		if (type.equals("session")) {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = (p.getOrDefault("api_key", "") + "soldeno").getBytes(StandardCharsets.UTF_8);
			String hash = release.optString("hash", new BigInteger(1, md5.digest(bytes)).toString(16));
			answer = "1~" + hash + "~" + release.getString("version") + "~" + release.getString("title") + "~"
					+ release.getString("message") + "~" + release.getString("link");
		}
		// kept once its answer is made, so that whoever sees the report sees the state it was answered from
		Map<String, String> report = new LinkedHashMap<>(p);
		report.put("path", path);
		reports.add(report);
		StringBuilder line = new StringBuilder("[soldeno] " + type + ":");
		for (Map.Entry<String, String> f : p.entrySet())
			if (!f.getValue().isEmpty())
				line.append(' ').append(f.getKey()).append('=').append(f.getValue().split("\n")[0]);
		System.out.println(line);
		return answer;
	}

	// ---- helpers ----

	private Invoice invoice(String code) {
		return code == null ? null : invoices.get(code.trim().toUpperCase(Locale.ROOT));
	}

	/** null when the password opens the invoice's account, else why not. */
	private String checkLogin(Invoice inv, String password) {
		if (inv == null)
			return "Invoice number not found";
		Account a = accounts.get(inv.code);
		if (a == null)
			return "No account exists for this invoice, please sign up first";
		return a.password.equals(password) ? null : "Wrong password";
	}

	private static JSONObject answer(String msgKey, String code, String msg) throws JSONException {
		return new JSONObject().put("responseCode", code).put(msgKey, msg);
	}

	private JSONObject accountJson(Invoice inv, Account a, String msg) throws JSONException {
		JSONObject info = new JSONObject().put("UserID", a.userId).put("UserName", a.name).put("UserEmail", a.email)
				.put("UserMobile", a.mobile);
		return answer("responseMsg", "1", msg).put("invoiceDate", inv.date).put("info", new JSONArray().put(info))
				.put("services", services(inv)).put("CCNumber", seed.getString("ccNumber"))
				.put("CCEmail", seed.getString("ccEmail")).put("invoice", IMAGE_BASE + inv.code.replace('/', '-') + ".jpg");
	}

	private static JSONArray services(Invoice inv) throws JSONException {
		JSONArray arr = new JSONArray();
		for (int k = 0; k < 3; k++) {
			int[] d = inv.services[k];
			arr.put(new JSONObject().put("ServiceName", SERVICE_NAMES[k])
					.put("ServiceStartDate", d == null ? "" : stamp(day(d[0], 10)))
					.put("ServiceEndDate", d == null ? "" : stamp(day(d[1], 18))));
		}
		return arr;
	}

	/** Today plus offset days, at hour:00 local time. */
	private static Date day(int offset, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private static String stamp(Date d) {
		return new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.US).format(d);
	}
}
