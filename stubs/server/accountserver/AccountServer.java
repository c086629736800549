// Stand-in for the account service the WellaNo client calls, used by the tests: serves
// https://service.example and https://dev.service.example (/api/v1/android/{lang}/...) on 127.0.0.1:443 with the
// self-made certificate in keystore.p12 beside this file (truststore.p12 holds it for the client JVM). Accounts,
// sessions, captchas, codes and device tokens are kept in memory. Each captcha's picture shows its answer's digits, and
// each captcha answer and each code sent goes to the outbox file (system property accountserver.outbox, default
// target/accountserver-outbox.log), one line "captcha <captchaID> <answer>", "verify <account> <code>" or
// "reset <account> <code>" each.
// Login answers 200; 220 on an account's first login to another system; 221 on the first login after a password
// reset; 460 with a session to verify with while unverified; 464 after five wrong passwords, until a reset.
// Verify answers 220 once the account is verified already. Other failures: 400 {"error","code"}.
package accountserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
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
	private final SecureRandom random = new SecureRandom();

	/** The JDK's TLS with the self-made certificate in keystore.p12 beside this file; the shop's server uses it too. */
	public static SSLContext tls() throws IOException, GeneralSecurityException {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream keyFile = Files.newInputStream(Paths.get("stubs", "server", "accountserver", "keystore.p12"))) {
			keyStore.load(keyFile, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keyManagers.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		return ssl;
	}

	/** Starts the server once. If 127.0.0.1:443 is taken it already runs in this JVM (another class loader started it). */
	public static synchronized void start() {
		if (started) return;
		HttpsServer https = null;
		try {
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			https.createContext("/", new AccountServer());
			Files.createDirectories(OUTBOX.toAbsolutePath().getParent());
			Files.write(OUTBOX, new byte[0]);
			// started from a daemon thread, so the dispatcher thread is a daemon too and never keeps a JVM alive
			Thread starter = new Thread(https::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (BindException e) {
			// port taken: already running
		} catch (IOException | GeneralSecurityException | InterruptedException e) {
			if (https != null) https.stop(0);
			throw new IllegalStateException(e);
		}
		started = true;
	}

	private AccountServer() {
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Matcher api = API.matcher(exchange.getRequestURI().getPath());
			if (!api.matches()) throw new Bad(404, "E404", "找不到此功能");
			if (exchange.getRequestMethod().equals("GET") != api.group(1).equals("captcha")) throw new Bad(405, "E405", "請求方式錯誤");
			reply = route(api.group(1), form(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
		} catch (Bad bad) {
			reply = new Reply(bad.status, object("error", bad.getMessage(), "code", bad.code));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = new Reply(500, object("error", "伺服器錯誤", "code", "E500"));
		}
		byte[] body = gson.toJson(reply.body).getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(reply.status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private Reply route(String endpoint, JsonObject request) {
		if (!endpoint.equals("captcha") && !endpoint.equals("password/reset") && !SYSTEMS.contains(text(request, "system"))) throw new Bad("E60", "系統代碼錯誤");
		switch (endpoint) {
		case "token": return ok(token(request));
		case "captcha": {
			String id = newToken(), answer = String.format("%04d", random.nextInt(10000));
			captchas.put(id, answer);
			toOutbox("captcha " + id + " " + answer);
			return ok(object("captchaID", id, "data", captchaImage(answer)));
		}
		case "register/new": return ok(registerNew(request));
		case "register/verify": return verify(request);
		case "register/resendverify": return ok(resend(request));
		case "register/cancelverify": {
			required(request, "sessionID", "accountType");
			Account account = registering(request);
			if (account.verified) throw new Bad("E59", "此帳號已完成驗證");
			pending.values().removeIf(registered -> registered == account);
			accounts.remove(account);
			return ok(new JsonObject());
		}
		case "login": return login(request);
		case "password/forget": return ok(forget(request));
		case "password/reset": return ok(reset(request));
		default: throw new Bad(404, "E404", "找不到此功能");
		}
	}

	private JsonObject token(JsonObject request) {
		required(request, "deviceToken");
		String sessionID = text(request, "sessionID");
		Account account = sessionID.isEmpty() ? null : sessions.get(sessionID);
		if (!sessionID.isEmpty() && account == null) throw new Bad("E401", "請先登入");
		tokens.put(text(request, "deviceToken"), account == null ? "" : account.email);
		return new JsonObject();
	}

	private JsonObject registerNew(JsonObject request) {
		required(request, "email", "countryCode", "cellphone", "password");
		String email = text(request, "email").trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Bad("E55", "電子郵件格式不正確");
		if (!text(request, "cellphone").matches("\\d{6,15}") || !text(request, "countryCode").matches("\\+?\\d{1,4}")) throw new Bad("E57", "手機號碼格式不正確");
		for (Account old : new ArrayList<>(accounts)) {
			if (!old.email.equalsIgnoreCase(email) && !old.is(text(request, "cellphone"), text(request, "countryCode"))) continue;
			if (old.verified) throw new Bad("E51", "此帳號已被註冊");
			pending.values().removeIf(registered -> registered == old);
			accounts.remove(old);
		}
		Account account = new Account();
		account.email = email;
		account.countryCode = text(request, "countryCode");
		account.cellphone = text(request, "cellphone");
		account.password = text(request, "password");
		account.name = email.substring(0, email.indexOf('@'));
		account.systems.add(text(request, "system"));
		accounts.add(account);
		String sessionID = newToken();
		pending.put(sessionID, account);
		sendCode(account, email);
		return object("sessionID", sessionID);
	}

	private Reply verify(JsonObject request) {
		required(request, "sessionID", "checkCode");
		checkCaptcha(request);
		Account account = registering(request);
		if (account.verified) return new Reply(220, object("sessionID", logIn(account)));
		if (!account.code.equals(text(request, "checkCode").trim())) throw new Bad("E52", "驗證碼錯誤");
		account.verified = true;
		return ok(object("sessionID", logIn(account)));
	}

	private JsonObject resend(JsonObject request) {
		required(request, "account", "sessionID");
		Account account = registering(request);
		if (!account.is(text(request, "account").trim(), text(request, "countryCode"))) throw new Bad("E58", "帳號與註冊資料不符");
		if (account.verified) throw new Bad("E59", "此帳號已完成驗證");
		sendCode(account, text(request, "account").trim());
		return object("sessionID", text(request, "sessionID"));
	}

	private Reply login(JsonObject request) {
		required(request, "account", "password");
		Account account = find(request);
		if (account == null) throw new Bad("E50", "帳號或密碼錯誤");
		if (account.failures >= MAX_FAILURES) throw new Bad(464, "E64", "密碼錯誤次數過多，請重設密碼");
		if (!account.password.equals(text(request, "password"))) {
			account.failures++;
			throw new Bad("E50", "帳號或密碼錯誤");
		}
		account.failures = 0;
		if (!account.verified) {
			String sessionID = null;
			for (Map.Entry<String, Account> session : pending.entrySet())
				if (session.getValue() == account) sessionID = session.getKey();
			if (sessionID == null) {
				sessionID = newToken();
				pending.put(sessionID, account);
			}
			return new Reply(460, object("error", "帳號尚未完成驗證", "sessionID", sessionID, "name", account.name));
		}
		int status;
		if (account.reset)
			status = 221;
		else if (account.systems.add(text(request, "system")))
			status = 220;
		else
			status = 200;
		account.reset = false;
		return new Reply(status, object("sessionID", logIn(account), "name", account.name));
	}

	private JsonObject forget(JsonObject request) {
		required(request, "account");
		checkCaptcha(request);
		Account account = find(request);
		if (account == null) throw new Bad("E65", "查無此帳號");
		account.resetCode = newCode();
		String sessionID = newToken();
		resets.put(sessionID, account);
		toOutbox("reset " + text(request, "account").trim() + " " + account.resetCode);
		return object("sessionID", sessionID);
	}

	private JsonObject reset(JsonObject request) {
		required(request, "sessionID", "checkCode", "newPassword");
		checkCaptcha(request);
		Account account = resets.get(text(request, "sessionID"));
		if (account == null) throw new Bad("E56", "重設已失效，請重新申請");
		if (!account.resetCode.equals(text(request, "checkCode").trim())) throw new Bad("E52", "驗證碼錯誤");
		resets.remove(text(request, "sessionID"));
		account.password = text(request, "newPassword");
		account.failures = 0;
		account.reset = true;
		return new JsonObject();
	}

	// ---- helpers ----

	/** The account a registration session belongs to. */
	private Account registering(JsonObject request) {
		Account account = pending.get(text(request, "sessionID"));
		if (account == null) throw new Bad("E56", "驗證已失效，請重新註冊");
		return account;
	}

	/** The account named by account (an e-mail, or a cellphone number with countryCode). */
	private Account find(JsonObject request) {
		for (Account account : accounts)
			if (account.is(text(request, "account").trim(), text(request, "countryCode"))) return account;
		return null;
	}

	/** Checks the captcha answer; each captcha is good for one try. */
	private void checkCaptcha(JsonObject request) {
		String answer = captchas.remove(text(request, "captchaID"));
		if (answer == null) throw new Bad("E61", "圖形驗證碼已失效");
		if (!answer.equals(text(request, "captcha").trim())) throw new Bad("E62", "圖形驗證碼錯誤");
	}

	/** A 96x32 PNG, Base64-encoded, that shows the answer's digits dark on light. */
	private static String captchaImage(String answer) {
		BufferedImage image = new BufferedImage(96, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, 96, 32);
		graphics.setColor(Color.DARK_GRAY);
		graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
		graphics.drawString(answer, (96 - graphics.getFontMetrics().stringWidth(answer)) / 2, 24);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	private void sendCode(Account account, String to) {
		account.code = newCode();
		toOutbox("verify " + to + " " + account.code);
	}

	private String logIn(Account account) {
		String sessionID = newToken();
		sessions.put(sessionID, account);
		return sessionID;
	}

	private static void required(JsonObject request, String... keys) {
		for (String key : keys)
			if (text(request, key).trim().isEmpty()) throw new Bad("E54", "缺少欄位 " + key);
	}

	private static void toOutbox(String line) {
		try {
			Files.write(OUTBOX, (line + "\n").getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private String newCode() {
		return String.format("%06d", random.nextInt(1_000_000));
	}

	private String newToken() {
		return String.format("A%016x", random.nextLong());
	}

	private static Reply ok(JsonObject body) {
		return new Reply(200, body);
	}

	private static JsonObject form(String body) {
		JsonObject fields = new JsonObject();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int equals = pair.indexOf('=');
			String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), UTF_8);
			fields.addProperty(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), UTF_8));
		}
		return fields;
	}

	/** The string value of json[key], "" when absent. */
	private static String text(JsonObject json, String key) {
		JsonElement value = json.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** A JSON object of string fields, given as name, value, name, value, ... */
	private static JsonObject object(String... namesAndValues) {
		JsonObject object = new JsonObject();
		for (int i = 0; i < namesAndValues.length; i += 2)
			object.addProperty(namesAndValues[i], namesAndValues[i + 1]);
		return object;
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

		Bad(String code, String message) {
			this(400, code, message);
		}

		Bad(int status, String code, String message) {
			super(message, null, false, false);
			this.status = status;
			this.code = code;
		}
	}
}
