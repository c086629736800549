package accountserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the account service the WellaNo client calls, used by the tests: serves
 * https://service.example and https://dev.service.example (/api/v1/android/{lang}/...) on 127.0.0.1:443 with the
 * self-made certificate in keystore.p12 beside this file (truststore.p12 holds it for the client JVM). Accounts,
 * sessions, captchas, codes and device tokens are kept in memory. Each captcha answer and each code sent goes to the
 * outbox file (system property accountserver.outbox, default target/accountserver-outbox.log), one line
 * "captcha <captchaID> <answer>", "verify <account> <code>" or "reset <account> <code>" each.
 * Login answers 200; 220 on an account's first login to another system; 221 on the first login after a password
 * reset; 460 with a session to verify with while unverified; 464 after five wrong passwords, until a reset.
 * Verify answers 220 once the account is verified already. Other failures: 400 {"error","code"}.
 */
public final class AccountServer implements HttpHandler {
	private static final Pattern API = Pattern.compile("/api/v1/android/[^/]+/(.+)");
	private static final Set<String> SYSTEMS = Set.of("customer", "customerpariss", "cwedding", "cweddingpariss", "conference");
	private static final Path OUTBOX = Paths.get(System.getProperty("accountserver.outbox", "target/accountserver-outbox.log"));
	private static final int MAX_FAILURES = 5;
	private static boolean started;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final List<Account> accounts = new ArrayList<>();
	private final Map<String, Account> sessions = new HashMap<>(), pending = new HashMap<>(), resets = new HashMap<>();
	private final Map<String, String> captchas = new HashMap<>(), tokens = new HashMap<>();
	private final SecureRandom rnd = new SecureRandom();
	private final String captchaImage;

	/** Starts the server once. If 127.0.0.1:443 is taken it already runs in this JVM (another class loader started it). */
	public static synchronized void start() {
		if (started) return;
		HttpsServer https = null;
		try {
			char[] pass = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(Paths.get("stubs", "server", "accountserver", "keystore.p12"))) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
			ssl.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", new AccountServer());
			Files.createDirectories(OUTBOX.toAbsolutePath().getParent());
			Files.write(OUTBOX, new byte[0]);
			// started from a daemon thread, so the dispatcher thread is a daemon too and never keeps a JVM alive
			Thread t = new Thread(https::start);
			t.setDaemon(true);
			t.start();
			t.join();
		} catch (BindException e) {
			// port taken: already running
		} catch (IOException | GeneralSecurityException | InterruptedException e) {
			if (https != null) https.stop(0);
			throw new IllegalStateException(e);
		}
		started = true;
	}

	private AccountServer() throws IOException {
		BufferedImage im = new BufferedImage(96, 32, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		captchaImage = Base64.getEncoder().encodeToString(out.toByteArray());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Matcher m = API.matcher(ex.getRequestURI().getPath());
			if (!m.matches()) throw new Bad(404, "E404", "找不到此功能");
			if (ex.getRequestMethod().equals("GET") != m.group(1).equals("captcha")) throw new Bad(405, "E405", "請求方式錯誤");
			r = route(m.group(1), form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
		} catch (Bad b) {
			r = new Reply(b.status, o("error", b.getMessage(), "code", b.code));
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = new Reply(500, o("error", "伺服器錯誤", "code", "E500"));
		}
		byte[] body = gson.toJson(r.body).getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(r.status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private Reply route(String ep, JsonObject q) {
		if (!ep.equals("captcha") && !ep.equals("password/reset") && !SYSTEMS.contains(s(q, "system"))) throw new Bad("E60", "系統代碼錯誤");
		switch (ep) {
		case "token": return ok(token(q));
		case "captcha": {
			String id = token(), answer = String.format("%04d", rnd.nextInt(10000));
			captchas.put(id, answer);
			mail("captcha " + id + " " + answer);
			return ok(o("captchaID", id, "data", captchaImage));
		}
		case "register/new": return ok(registerNew(q));
		case "register/verify": return verify(q);
		case "register/resendverify": return ok(resend(q));
		case "register/cancelverify": {
			req(q, "sessionID", "accountType");
			Account a = registering(q);
			if (a.verified) throw new Bad("E59", "此帳號已完成驗證");
			pending.values().removeIf(p -> p == a);
			accounts.remove(a);
			return ok(new JsonObject());
		}
		case "login": return login(q);
		case "password/forget": return ok(forget(q));
		case "password/reset": return ok(reset(q));
		default: throw new Bad(404, "E404", "找不到此功能");
		}
	}

	private JsonObject token(JsonObject q) {
		req(q, "deviceToken");
		Account a = s(q, "sessionID").isEmpty() ? null : sessions.get(s(q, "sessionID"));
		if (!s(q, "sessionID").isEmpty() && a == null) throw new Bad("E401", "請先登入");
		tokens.put(s(q, "deviceToken"), a == null ? "" : a.email);
		return new JsonObject();
	}

	private JsonObject registerNew(JsonObject q) {
		req(q, "email", "countryCode", "cellphone", "password");
		String email = s(q, "email").trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Bad("E55", "電子郵件格式不正確");
		if (!s(q, "cellphone").matches("\\d{6,15}") || !s(q, "countryCode").matches("\\+?\\d{1,4}")) throw new Bad("E57", "手機號碼格式不正確");
		for (Account old : new ArrayList<>(accounts)) {
			if (!old.email.equalsIgnoreCase(email) && !old.is(s(q, "cellphone"), s(q, "countryCode"))) continue;
			if (old.verified) throw new Bad("E51", "此帳號已被註冊");
			pending.values().removeIf(p -> p == old);
			accounts.remove(old);
		}
		Account a = new Account();
		a.email = email;
		a.countryCode = s(q, "countryCode");
		a.cellphone = s(q, "cellphone");
		a.password = s(q, "password");
		a.name = email.substring(0, email.indexOf('@'));
		a.systems.add(s(q, "system"));
		accounts.add(a);
		String sid = token();
		pending.put(sid, a);
		sendCode(a, email);
		return o("sessionID", sid);
	}

	private Reply verify(JsonObject q) {
		req(q, "sessionID", "checkCode");
		captcha(q);
		Account a = registering(q);
		if (a.verified) return new Reply(220, o("sessionID", logIn(a)));
		if (!a.code.equals(s(q, "checkCode").trim())) throw new Bad("E52", "驗證碼錯誤");
		a.verified = true;
		return ok(o("sessionID", logIn(a)));
	}

	private JsonObject resend(JsonObject q) {
		req(q, "account", "sessionID");
		Account a = registering(q);
		if (!a.is(s(q, "account").trim(), s(q, "countryCode"))) throw new Bad("E58", "帳號與註冊資料不符");
		if (a.verified) throw new Bad("E59", "此帳號已完成驗證");
		sendCode(a, s(q, "account").trim());
		return o("sessionID", s(q, "sessionID"));
	}

	private Reply login(JsonObject q) {
		req(q, "account", "password");
		Account a = find(q);
		if (a == null) throw new Bad("E50", "帳號或密碼錯誤");
		if (a.failures >= MAX_FAILURES) throw new Bad(464, "E64", "密碼錯誤次數過多，請重設密碼");
		if (!a.password.equals(s(q, "password"))) {
			a.failures++;
			throw new Bad("E50", "帳號或密碼錯誤");
		}
		a.failures = 0;
		if (!a.verified) {
			String sid = null;
			for (Map.Entry<String, Account> e : pending.entrySet()) if (e.getValue() == a) sid = e.getKey();
			if (sid == null) pending.put(sid = token(), a);
			return new Reply(460, o("error", "帳號尚未完成驗證", "sessionID", sid, "name", a.name));
		}
		int status = a.reset ? 221 : a.systems.add(s(q, "system")) ? 220 : 200;
		a.reset = false;
		return new Reply(status, o("sessionID", logIn(a), "name", a.name));
	}

	private JsonObject forget(JsonObject q) {
		req(q, "account");
		captcha(q);
		Account a = find(q);
		if (a == null) throw new Bad("E65", "查無此帳號");
		a.resetCode = code();
		String sid = token();
		resets.put(sid, a);
		mail("reset " + s(q, "account").trim() + " " + a.resetCode);
		return o("sessionID", sid);
	}

	private JsonObject reset(JsonObject q) {
		req(q, "sessionID", "checkCode", "newPassword");
		captcha(q);
		Account a = resets.get(s(q, "sessionID"));
		if (a == null) throw new Bad("E56", "重設已失效，請重新申請");
		if (!a.resetCode.equals(s(q, "checkCode").trim())) throw new Bad("E52", "驗證碼錯誤");
		resets.remove(s(q, "sessionID"));
		a.password = s(q, "newPassword");
		a.failures = 0;
		a.reset = true;
		return new JsonObject();
	}

	// ---- helpers ----

	/** The account a registration session belongs to. */
	private Account registering(JsonObject q) {
		Account a = pending.get(s(q, "sessionID"));
		if (a == null) throw new Bad("E56", "驗證已失效，請重新註冊");
		return a;
	}

	/** The account named by account (an e-mail, or a cellphone number with countryCode). */
	private Account find(JsonObject q) {
		for (Account a : accounts) if (a.is(s(q, "account").trim(), s(q, "countryCode"))) return a;
		return null;
	}

	/** Checks the captcha answer; each captcha is good for one try. */
	private void captcha(JsonObject q) {
		String answer = captchas.remove(s(q, "captchaID"));
		if (answer == null) throw new Bad("E61", "圖形驗證碼已失效");
		if (!answer.equals(s(q, "captcha").trim())) throw new Bad("E62", "圖形驗證碼錯誤");
	}

	private void sendCode(Account a, String to) {
		a.code = code();
		mail("verify " + to + " " + a.code);
	}

	private String logIn(Account a) {
		String sid = token();
		sessions.put(sid, a);
		return sid;
	}

	private static void req(JsonObject q, String... keys) {
		for (String k : keys) if (s(q, k).trim().isEmpty()) throw new Bad("E54", "缺少欄位 " + k);
	}

	private static void mail(String line) {
		try {
			Files.write(OUTBOX, (line + "\n").getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private String code() {
		return String.format("%06d", rnd.nextInt(1_000_000));
	}

	private String token() {
		return String.format("A%016x", rnd.nextLong());
	}

	private static Reply ok(JsonObject body) {
		return new Reply(200, body);
	}

	private static JsonObject form(String body) {
		JsonObject q = new JsonObject();
		for (String kv : body.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			q.addProperty(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return q;
	}

	private static String s(JsonObject j, String k) {
		JsonElement e = j.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject o(String... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) j.addProperty(kv[i], kv[i + 1]);
		return j;
	}

	private static final class Account {
		String email, countryCode, cellphone, password, name, code = "", resetCode = "";
		boolean verified, reset;
		int failures;
		final Set<String> systems = new HashSet<>();

		boolean is(String account, String country) {
			return email.equalsIgnoreCase(account) || cellphone.equals(account) && countryCode.equals(country);
		}
	}

	private record Reply(int status, JsonObject body) {
	}

	private static final class Bad extends RuntimeException {
		final int status;
		final String code;

		Bad(String code, String msg) {
			this(400, code, msg);
		}

		Bad(int status, String code, String msg) {
			super(msg, null, false, false);
			this.status = status;
			this.code = code;
		}
	}
}
