package shopserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.regex.*;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the shop's server, used by the tests and the start command: serves the app's market and user API
 * (http://api.shop.example and http://dev.api.shop.example, /api/v1/android/{lang}/...) on 127.0.0.1:80 from
 * stubs/server/catalogue.json and state kept in memory, plus plain one-colour placeholder images under /img/.
 * Verification codes are "mailed" to the outbox file (system property shopserver.outbox, default
 * target/shopserver-outbox.log), one line "verify <account> <code>" each.
 */
public final class ShopServer implements HttpHandler {
	private static final Pattern API = Pattern.compile("/api/v1/android/[^/]+/((market|user)/.+)");
	private static final Pattern TRADE_NO = Pattern.compile("out_trade_no=\"([^\"]*)\"");
	private static final String HOST = "http://api.shop.example/", PARTNER = "2088000000000000";
	private static final String[] LEVEL = {"province", "city", "county", ""};
	private static final String[] PROFILE = {"name", "sex", "email", "cellphone", "birth", "provinceID", "cityID", "countyID", "address", "postCode"};
	private static final Path OUTBOX = Paths.get(System.getProperty("shopserver.outbox", "target/shopserver-outbox.log"));
	private static boolean started;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final JsonObject cat;
	private final String cur;
	private final int pageSize;
	private final Map<String, JsonObject> members = new HashMap<>(), zones = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>(), pending = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final SecureRandom rnd = new SecureRandom();
	private final KeyPair keys;
	private int nextCart = 5001, nextOrder = 1001, nextReview;

	/** Starts the server once. If 127.0.0.1:80 is taken it already runs in this JVM (another class loader started it). */
	public static synchronized void start() {
		if (started) return;
		HttpServer http = null;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", new ShopServer(Files.readString(Paths.get("stubs", "server", "catalogue.json"))));
			Files.createDirectories(OUTBOX.getParent());
			Files.write(OUTBOX, new byte[0]);
			// started from a daemon thread, so the dispatcher thread is a daemon too and never keeps a JVM alive
			Thread t = new Thread(http::start);
			t.setDaemon(true);
			t.start();
			t.join();
		} catch (BindException e) {
			// port taken: already running
		} catch (IOException | GeneralSecurityException | InterruptedException e) {
			if (http != null) http.stop(0);
			throw new IllegalStateException(e);
		}
		started = true;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.sleep(Long.MAX_VALUE);
	}

	private ShopServer(String catalogue) throws GeneralSecurityException {
		cat = JsonParser.parseString(catalogue).getAsJsonObject();
		cur = s(cat, "currency");
		pageSize = cat.get("pageSize").getAsInt();
		nextReview = arr(cat, "review").size() + 1;
		indexZones(cat.getAsJsonObject("zone"), "-1", 0);
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		keys = gen.generateKeyPair();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=UTF-8";
		int status = 200;
		byte[] body;
		try {
			Matcher m = API.matcher(path);
			if (path.matches("/img/[A-Za-z0-9_-]+\\.png")) {
				body = png(path.substring(5, path.length() - 4));
				type = "image/png";
			} else if (!m.matches()) {
				throw new Bad(404, "E404", "找不到此功能");
			} else if (ex.getRequestMethod().equals("GET") != m.group(1).equals("market/zone")) {
				throw new Bad(405, "E405", "請求方式錯誤");
			} else {
				JsonObject r = route(m.group(1), form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
				if (r == null) status = 224;
				body = gson.toJson(r == null ? new JsonObject() : r).getBytes(UTF_8);
			}
		} catch (Bad b) {
			status = b.status;
			body = gson.toJson(o("error", b.getMessage(), "code", b.code)).getBytes(UTF_8);
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			body = gson.toJson(o("error", "伺服器錯誤", "code", "E500")).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private JsonObject route(String ep, JsonObject q) {
		switch (ep) {
		case "market/category":
			if (s(q, "updateTime").equals(s(cat, "updateTime"))) return null;
			return with(o("updateTime", s(cat, "updateTime")), "itemCategory", categories(arr(cat, "itemCategory")));
		case "market/itemlist": return itemlist(q);
		case "market/item": return with(new JsonObject(), "item", detail(item(s(q, "itemID"))));
		case "market/review": return reviews(q);
		case "market/addreview": return addReview(q);
		case "market/eventlist": return page(q, list(arr(cat, "event")), this::event, "event");
		case "market/itemsearch": return search(q);
		case "market/zone": return with(new JsonObject(), "zone", zone(cat.getAsJsonObject("zone"), 0));
		case "market/cart": return cart(json(q));
		case "market/cartlist": return cartlist(q);
		case "market/checkout": return checkout(q);
		case "market/updatecheckout": return updateCheckout(json(q));
		case "market/payment": return payment(json(q));
		case "market/orderlist": return orderlist(q);
		case "market/order": return order(q).deepCopy();
		case "market/alipay/checkout": return alipayCheckout(q);
		case "market/alipay/payment": return alipayPayment(q);
		case "market/firmlist": return firmlist(q);
		case "market/firmdetail": return with(new JsonObject(), "firm", firmDetail(firm(s(q, "firmID"))));
		case "user/new": return userNew(q);
		case "user/verify": return verify(q);
		case "user/login": return login(q);
		case "market/account/detail/profile": {
			JsonObject p = member(q).getAsJsonObject("profile");
			return with(p.deepCopy(), "profile", p.deepCopy());
		}
		case "market/account/editprofile": return editProfile(q);
		default: throw new Bad(404, "E404", "找不到此功能");
		}
	}

	// ---- catalogue ----

	private JsonArray categories(JsonArray src) {
		JsonArray a = new JsonArray();
		for (JsonElement e : src)
			a.add(with(o("itemCategoryID", s(e, "itemCategoryID"), "name", s(e, "name"), "icon", img(s(e, "icon"))),
					"subCategory", categories(arr(e, "subCategory"))));
		return a;
	}

	private Set<String> subtree(JsonArray cats, String id, boolean inside, Set<String> out) {
		for (JsonElement e : cats) {
			boolean in = inside || s(e, "itemCategoryID").equals(id);
			if (in) out.add(s(e, "itemCategoryID"));
			subtree(arr(e, "subCategory"), id, in, out);
		}
		return out;
	}

	private JsonObject itemlist(JsonObject q) {
		List<JsonObject> l = new ArrayList<>();
		switch (s(q, "mode")) {
		case "itemCategory":
			Set<String> ids = subtree(arr(cat, "itemCategory"), s(q, "itemCategoryID"), false, new HashSet<>());
			if (ids.isEmpty()) throw new Bad("E2", "查無此分類");
			for (JsonObject i : list(arr(cat, "item"))) if (ids.contains(s(i, "itemCategoryID"))) l.add(i);
			break;
		case "firm":
			String firmID = s(firm(s(q, "firmID")), "firmID");
			for (JsonObject i : list(arr(cat, "item"))) if (s(i, "firmID").equals(firmID)) l.add(i);
			break;
		case "related":
			JsonObject it = item(s(q, "itemID"));
			for (JsonObject i : list(arr(cat, "item")))
				if (i != it && s(i, "itemCategoryID").equals(s(it, "itemCategoryID"))) l.add(i);
			break;
		case "event":
			JsonObject ev = find(arr(cat, "event"), "eventID", s(q, "eventID"));
			if (ev == null) throw new Bad("E4", "查無此活動");
			for (JsonElement id : arr(ev, "items")) l.add(item(id.getAsString()));
			break;
		default: throw new Bad("E1", "資料格式錯誤");
		}
		return page(q, l, this::row, "item");
	}

	private JsonObject search(JsonObject q) {
		String k = s(q, "keyword").trim().toLowerCase();
		if (k.isEmpty()) throw new Bad("E5", "請輸入搜尋關鍵字");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject i : list(arr(cat, "item")))
			if ((s(i, "itemName") + " " + s(i, "description") + " " + s(firm(s(i, "firmID")), "name")).toLowerCase().contains(k)) l.add(i);
		return page(q, l, this::row, "item");
	}

	private JsonObject page(JsonObject q, List<JsonObject> l, Function<JsonObject, JsonObject> out, String key) {
		int p;
		try { p = Integer.parseInt(s(q, "page")); } catch (NumberFormatException e) { p = 0; }
		if (p < 1) throw new Bad("E7", "頁碼錯誤");
		Comparator<JsonObject> c;
		switch (s(q, "sort")) {
		case "": c = null; break;
		case "new": c = Comparator.comparing((JsonObject j) -> s(j, "startTime")).reversed(); break;
		case "popular": c = Comparator.comparing((JsonObject j) -> num(s(j, "sold"))).reversed(); break;
		case "salePriceAsc": c = Comparator.comparing((JsonObject j) -> num(s(j, "salePrice"))); break;
		case "salePriceDesc": c = Comparator.comparing((JsonObject j) -> num(s(j, "salePrice"))).reversed(); break;
		default: throw new Bad("E8", "排序方式錯誤");
		}
		if (c != null) l.sort(c);
		JsonArray a = new JsonArray();
		for (int i = (p - 1) * pageSize; i < Math.min(p * pageSize, l.size()); i++) a.add(out.apply(l.get(i)));
		return with(o("totalPage", String.valueOf(Math.max(1, (l.size() + pageSize - 1) / pageSize))), key, a);
	}

	private JsonObject item(String id) {
		JsonObject i = find(arr(cat, "item"), "itemID", id);
		if (i == null) throw new Bad("E3", "查無此商品");
		return i;
	}

	private JsonObject firm(String id) {
		JsonObject f = find(arr(cat, "firm"), "firmID", id);
		if (f == null) throw new Bad("E6", "查無此廠商");
		return f;
	}

	/** The item's spec chosen by specID; null for an item without specs. */
	private JsonObject spec(JsonObject item, String specID) {
		if (arr(item, "spec").size() == 0) return null;
		JsonObject sp = find(arr(item, "spec"), "specID", specID);
		if (sp == null) throw new Bad("E12", "請選擇商品規格");
		return sp;
	}

	private JsonObject row(JsonObject i) {
		JsonObject r = pick(i, "itemID", "itemCategoryID", "firmID", "itemName", "saleType", "stickerPrice", "salePrice", "startTime", "endTime");
		r.addProperty("firmName", s(firm(s(i, "firmID")), "name"));
		r.addProperty("currency", cur);
		r.addProperty("cover", img(s(arr(i, "images").get(0), null)));
		return r;
	}

	private JsonObject detail(JsonObject i) {
		JsonObject r = row(i);
		for (String k : new String[] {"limitMaxBuy", "description", "html"}) r.addProperty(k, s(i, k));
		int n = 0, sum = 0;
		for (JsonElement e : arr(cat, "review")) if (s(e, "itemID").equals(s(i, "itemID"))) { n++; sum += Integer.parseInt(s(e, "rating")); }
		r.addProperty("rating", String.valueOf(n == 0 ? 0 : Math.round((double) sum / n)));
		r.addProperty("review", String.valueOf(n));
		r.addProperty("shareUrl", HOST + "item/" + s(i, "itemID"));
		JsonArray imgs = new JsonArray(), specs = new JsonArray(), events = new JsonArray();
		for (JsonElement e : arr(i, "images")) imgs.add(o("imgUrl", img(e.getAsString())));
		for (JsonElement e : arr(i, "spec")) {
			StringBuilder u = new StringBuilder("|");
			for (JsonElement m : arr(e, "images")) u.append(img(m.getAsString())).append('|');
			specs.add(with(pick(e.getAsJsonObject(), "specID", "specName", "specPrice", "saleType"), "imgUrl", u.toString()));
		}
		for (JsonElement e : arr(cat, "event"))
			if (arr(e, "items").contains(i.get("itemID"))) events.add(event(e.getAsJsonObject()));
		return with(with(with(r, "itemImage", imgs), "spec", specs), "event", events);
	}

	private JsonObject event(JsonObject e) {
		JsonObject r = pick(e, "eventID", "title", "startTime", "endTime");
		r.addProperty("cover", img(s(e, "cover")));
		r.addProperty("coverThumb", img(s(e, "coverThumb")));
		return r;
	}

	private JsonObject firmlist(JsonObject q) {
		if (!s(q, "mode").equals("itemCategory")) throw new Bad("E1", "資料格式錯誤");
		Set<String> ids = subtree(arr(cat, "itemCategory"), s(q, "itemCategoryID"), s(q, "itemCategoryID").isEmpty(), new HashSet<>());
		if (ids.isEmpty()) throw new Bad("E2", "查無此分類");
		Set<String> firms = new HashSet<>();
		for (JsonElement i : arr(cat, "item")) if (ids.contains(s(i, "itemCategoryID"))) firms.add(s(i, "firmID"));
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject f : list(arr(cat, "firm"))) if (firms.contains(s(f, "firmID"))) l.add(f);
		return page(q, l, f -> with(pick(f, "firmID", "name"), "cover", img(s(arr(f, "images").get(0), null))), "firmlist");
	}

	private JsonObject firmDetail(JsonObject f) {
		JsonArray imgs = new JsonArray();
		for (JsonElement e : arr(f, "images")) imgs.add(o("imgUrl", img(e.getAsString())));
		JsonObject r = pick(f, "firmID", "name", "tel", "website", "description");
		r.addProperty("cover", imgs.get(0).getAsJsonObject().get("imgUrl").getAsString());
		return with(r, "firmImage", imgs);
	}

	private JsonObject reviews(JsonObject q) {
		String id = s(item(s(q, "itemID")), "itemID");
		JsonArray a = new JsonArray();
		for (JsonElement e : arr(cat, "review")) if (s(e, "itemID").equals(id)) a.add(e.deepCopy());
		JsonArray newest = new JsonArray();
		for (int i = a.size() - 1; i >= 0; i--) newest.add(a.get(i));
		return with(new JsonObject(), "review", newest);
	}

	private JsonObject addReview(JsonObject q) {
		String account = s(member(q), "account"), id = s(item(s(q, "itemID")), "itemID"), rating = s(q, "rating");
		if (!rating.matches("[1-5]")) throw new Bad("E31", "評分須為 1 到 5 顆星");
		arr(cat, "review").add(o("reviewID", String.valueOf(nextReview++), "itemID", id, "rating", rating, "userName", account,
				"content", s(q, "content"), "reviewTime", now()));
		return new JsonObject();
	}

	private JsonObject zone(JsonObject z, int depth) {
		JsonArray ch = new JsonArray();
		for (int i = 0; i < arr(z, "child").size(); i++)
			ch.add(with(zone(arr(z, "child").get(i).getAsJsonObject(), depth + 1), "sort", String.valueOf(i + 1)));
		return with(o("zoneID", s(z, "zoneID"), "name", s(z, "name"), "childKey", LEVEL[depth]), "child", ch);
	}

	private void indexZones(JsonObject z, String parent, int depth) {
		zones.put(s(z, "zoneID"), o("name", s(z, "name"), "parent", parent, "level", depth == 0 ? "" : LEVEL[depth - 1]));
		for (JsonElement c : arr(z, "child")) indexZones(c.getAsJsonObject(), s(z, "zoneID"), depth + 1);
	}

	/** Names of province, city and (optional) county, checking that each lies in the one before. */
	private String[] zoneNames(String province, String city, String county) {
		JsonObject p = zones.get(province), c = zones.get(city), k = county.isEmpty() ? null : zones.get(county);
		if (p == null || c == null || !s(p, "level").equals("province") || !s(c, "parent").equals(province)
				|| !county.isEmpty() && (k == null || !s(k, "parent").equals(city)))
			throw new Bad("E20", "地區資料錯誤");
		return new String[] {s(p, "name"), s(c, "name"), k == null ? "" : s(k, "name")};
	}

	// ---- members ----

	private JsonObject userNew(JsonObject q) {
		String account = s(q, "account").trim(), email = s(q, "email").trim(), password = s(q, "password");
		if (account.isEmpty() || email.isEmpty() || password.isEmpty()) throw new Bad("E54", "請填寫帳號、電子郵件與密碼");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Bad("E55", "電子郵件格式不正確");
		if (members.containsKey(account) && s(members.get(account), "verified").equals("1")) throw new Bad("E51", "此帳號已被註冊");
		String code = String.format("%06d", rnd.nextInt(1_000_000)), sid = token();
		JsonObject profile = new JsonObject();
		for (String k : PROFILE) profile.addProperty(k, k.equals("email") ? email : "");
		JsonObject m = o("account", account, "password", password, "verified", "0", "code", code);
		members.put(account, with(with(m, "profile", profile), "orders", new JsonArray()));
		pending.put(sid, account);
		try {
			Files.write(OUTBOX, ("verify " + account + " " + code + "\n").getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return o("sessionID", sid);
	}

	private JsonObject verify(JsonObject q) {
		String sid = s(q, "sessionID"), account = pending.get(sid);
		if (account == null) throw new Bad("E56", "驗證已失效，請重新註冊");
		JsonObject m = members.get(account);
		if (!s(m, "code").equals(s(q, "checkCode").trim())) throw new Bad("E52", "驗證碼錯誤");
		m.addProperty("verified", "1");
		pending.remove(sid);
		return o("sessionID", sid);
	}

	private JsonObject login(JsonObject q) {
		JsonObject m = members.get(s(q, "account").trim());
		if (m == null || !s(m, "password").equals(s(q, "password"))) throw new Bad("E50", "帳號或密碼錯誤");
		if (!s(m, "verified").equals("1")) throw new Bad("E53", "帳號尚未完成驗證");
		String sid = token();
		sessions.put(sid, s(m, "account"));
		return o("sessionID", sid);
	}

	private JsonObject member(JsonObject q) {
		String account = sessions.get(s(q, "sessionID"));
		if (account == null) throw new Bad("E401", "請先登入");
		return members.get(account);
	}

	private JsonObject editProfile(JsonObject q) {
		JsonObject p = member(q).getAsJsonObject("profile");
		if (!(s(q, "provinceID") + s(q, "cityID") + s(q, "countyID")).isEmpty()) zoneNames(s(q, "provinceID"), s(q, "cityID"), s(q, "countyID"));
		if (!s(q, "email").isEmpty() && !s(q, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Bad("E55", "電子郵件格式不正確");
		for (String k : PROFILE) p.addProperty(k, s(q, k));
		return new JsonObject();
	}

	// ---- cart, checkout, orders ----

	private JsonObject cart(JsonObject q) {
		JsonObject m = member(q), c = m.getAsJsonObject("cart");
		if (c == null || s(q, "clear").equals("1")) m.add("cart", c = with(o("cartID", String.valueOf(nextCart++)), "line", new JsonArray()));
		JsonArray lines = arr(c, "line"), ok = new JsonArray(), fail = new JsonArray();
		JsonArray data = q.has("data") && q.get("data").isJsonArray() ? q.getAsJsonArray("data") : new JsonArray();
		for (int i = 0; i < data.size(); i++) {
			JsonElement d = data.get(i);
			String id = s(d, "itemID"), index = String.valueOf(i);
			try {
				JsonObject it = item(id), sp = spec(it, s(d, "specID")), line = null;
				String specID = sp == null ? "" : s(sp, "specID");
				for (JsonElement e : lines) if (s(e, "itemID").equals(id) && s(e, "specID").equals(specID)) line = e.getAsJsonObject();
				if (s(d, "type").equals("2")) {
					lines.remove(line);
				} else {
					if (!s(sp == null ? it : sp, "saleType").equals("1")) throw new Bad("E13", "此商品目前無法購買");
					int n;
					try { n = Integer.parseInt(s(d, "quantity")); } catch (NumberFormatException e) { n = 0; }
					if (n < 1) throw new Bad("E14", "數量錯誤");
					n += line == null ? 0 : Integer.parseInt(s(line, "quantity"));
					if (n > Integer.parseInt(s(it, "limitMaxBuy"))) throw new Bad("E15", "超過購買上限");
					if (line == null) lines.add(line = o("itemID", id, "specID", specID));
					line.addProperty("quantity", String.valueOf(n));
				}
				ok.add(o("index", index, "itemID", id));
			} catch (Bad b) {
				fail.add(o("index", index, "itemID", id, "error", b.getMessage()));
			}
		}
		return with(with(o("cartID", s(c, "cartID")), "success", ok), "fail", fail);
	}

	/** Priced cart lines: unit price is the spec price, or the item's sale price for an item without specs. */
	private JsonArray lines(JsonObject cart) {
		JsonArray a = new JsonArray();
		for (JsonElement e : arr(cart, "line")) {
			JsonObject it = item(s(e, "itemID")), sp = spec(it, s(e, "specID"));
			JsonObject r = row(it);
			a.add(o("itemID", s(it, "itemID"), "itemName", s(it, "itemName"), "specID", s(e, "specID"), "specName", sp == null ? "" : s(sp, "specName"),
					"salePrice", money(num(sp == null ? s(it, "salePrice") : s(sp, "specPrice"))), "currency", cur, "cover", s(r, "cover"), "quantity", s(e, "quantity")));
		}
		return a;
	}

	private BigDecimal total(JsonArray lines) {
		BigDecimal t = BigDecimal.ZERO;
		for (JsonElement e : lines) t = t.add(num(s(e, "salePrice")).multiply(num(s(e, "quantity"))));
		return t;
	}

	private JsonObject cartlist(JsonObject q) {
		JsonObject c = member(q).getAsJsonObject("cart");
		JsonArray l = c == null ? new JsonArray() : lines(c);
		return with(o("cartID", c == null ? "" : s(c, "cartID"), "itemTotalPrice", money(total(l)), "currency", cur), "item", l);
	}

	private JsonObject myCart(JsonObject q) {
		JsonObject c = member(q).getAsJsonObject("cart");
		if (c == null || !s(c, "cartID").equals(s(q, "cartID"))) throw new Bad("E11", "查無此購物車");
		if (arr(c, "line").size() == 0) throw new Bad("E10", "購物車是空的");
		return c;
	}

	private JsonObject checkout(JsonObject q) {
		JsonObject c = myCart(q);
		JsonArray l = lines(c), pay = new JsonArray(), ship = new JsonArray(), inv = new JsonArray();
		for (JsonElement e : arr(cat, "payment")) pay.add(pick(e.getAsJsonObject(), "paymentID", "name"));
		for (JsonElement e : arr(cat, "shipping")) ship.add(pick(e.getAsJsonObject(), "shippingID", "name"));
		for (JsonElement e : arr(cat, "invoiceType")) inv.add(pick(e.getAsJsonObject(), "invoiceTypeID", "name"));
		JsonObject r = o("cartID", s(c, "cartID"), "itemTotalPrice", money(total(l)), "currency", cur);
		return with(with(with(with(r, "item", l), "payment", pay), "shipping", ship), "invoiceType", inv);
	}

	private JsonObject choice(String list, String value, String error) {
		JsonObject c = find(arr(cat, list), list + "ID", value);
		if (c == null) throw new Bad("E21", error);
		return c;
	}

	private JsonObject updateCheckout(JsonObject q) {
		JsonObject c = myCart(q);
		if (!s(q, "paymentID").isEmpty()) c.addProperty("paymentID", s(choice("payment", s(q, "paymentID"), "付款方式錯誤"), "paymentID"));
		if (!s(q, "shippingID").isEmpty()) c.addProperty("shippingID", s(choice("shipping", s(q, "shippingID"), "配送方式錯誤"), "shippingID"));
		if (!s(q, "invoiceTypeID").isEmpty()) c.addProperty("invoiceTypeID", s(choice("invoiceType", s(q, "invoiceTypeID"), "發票類型錯誤"), "invoiceTypeID"));
		JsonElement d = q.get("delivery");
		if (!s(d, "provinceID").isEmpty()) zoneNames(s(d, "provinceID"), s(d, "cityID"), s(d, "countyID"));
		String ship = s(c, "shippingID").isEmpty() ? s(arr(cat, "shipping").get(0), "shippingID") : s(c, "shippingID");
		BigDecimal items = total(lines(c)), fee = num(s(choice("shipping", ship, "配送方式錯誤"), "fee"));
		return o("cartID", s(c, "cartID"), "shippingFee", money(fee), "itemTotalPrice", money(items), "orderTotalPrice", money(items.add(fee)), "currency", cur);
	}

	private JsonObject person(JsonElement src, String who, String... extra) {
		JsonObject r = pick(src == null || !src.isJsonObject() ? new JsonObject() : src.getAsJsonObject(), "name", "cellphone", "provinceID", "cityID", "countyID", "address", "postCode");
		if (s(r, "name").isEmpty() || s(r, "cellphone").isEmpty() || s(r, "address").isEmpty()) throw new Bad("E24", "請填寫" + who + "的姓名、電話與地址");
		String[] n = zoneNames(s(r, "provinceID"), s(r, "cityID"), s(r, "countyID"));
		r.addProperty("province", n[0]);
		r.addProperty("city", n[1]);
		r.addProperty("county", n[2]);
		for (String k : extra) r.addProperty(k, s(src, k));
		return r;
	}

	private JsonObject payment(JsonObject q) {
		JsonObject m = member(q), c = myCart(q);
		JsonObject pay = choice("payment", s(q, "paymentID"), "付款方式錯誤"), ship = choice("shipping", s(q, "shippingID"), "配送方式錯誤");
		JsonObject inv = choice("invoiceType", s(q, "invoiceTypeID"), "發票類型錯誤");
		JsonObject invoice = pick(q.has("invoice") && q.get("invoice").isJsonObject() ? q.getAsJsonObject("invoice") : new JsonObject(), "invoiceTitle", "VATNumber");
		if (s(inv, "needTitle").equals("1") && s(invoice, "invoiceTitle").isEmpty()) throw new Bad("E26", "請填寫發票抬頭");
		JsonObject delivery = person(q.get("delivery"), "收件人", "note"), buyer = person(q.get("buyer"), "購買人");
		JsonArray l = lines(c);
		BigDecimal items = total(l), fee = num(s(ship, "fee"));
		String id = String.valueOf(nextOrder++);
		JsonObject order = o("orderID", id, "orderDate", now(), "shippingFee", money(fee), "itemTotalPrice", money(items),
				"orderTotalPrice", money(items.add(fee)), "currency", cur);
		with(order, "orderState", pick(find(arr(cat, "orderState"), "orderStateID", "1"), "orderStateID", "name"));
		with(order, "payment", pick(pay, "paymentID", "name"));
		with(order, "shipping", pick(ship, "shippingID", "name"));
		with(order, "invoiceType", pick(inv, "invoiceTypeID", "name"));
		with(with(with(with(order, "invoice", invoice), "buyer", buyer), "delivery", delivery), "item", l);
		m.getAsJsonArray("orders").add(order);
		m.remove("cart");
		for (JsonElement e : l) {
			JsonObject it = item(s(e, "itemID"));
			it.addProperty("sold", String.valueOf(num(s(it, "sold")).add(num(s(e, "quantity")))));
		}
		return o("orderID", id);
	}

	private JsonObject orderlist(JsonObject q) {
		JsonArray orders = member(q).getAsJsonArray("orders"), a = new JsonArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JsonObject od = orders.get(i).getAsJsonObject();
			JsonObject r = pick(od, "orderID", "orderDate", "orderTotalPrice", "currency");
			for (String k : new String[] {"orderState", "payment", "shipping"}) r.add(k, od.get(k).deepCopy());
			a.add(r);
		}
		return with(new JsonObject(), "order", a);
	}

	private JsonObject order(JsonObject q) {
		JsonObject od = find(member(q).getAsJsonArray("orders"), "orderID", s(q, "orderID"));
		if (od == null) throw new Bad("E404", "查無此訂單");
		return od;
	}

	private JsonObject alipayCheckout(JsonObject q) {
		JsonObject od = order(q);
		if (!s(od.get("orderState"), "orderStateID").equals("1")) throw new Bad("E40", "此訂單已付款");
		JsonArray l = arr(od, "item");
		String subject = s(l.get(0), "itemName") + (l.size() > 1 ? " 等 " + l.size() + " 件商品" : "");
		String payOrder = "partner=\"" + PARTNER + "\"&seller_id=\"" + PARTNER + "\"&out_trade_no=\"" + s(od, "orderID") + "\"&subject=\"" + subject
				+ "\"&body=\"訂單 " + s(od, "orderID") + "\"&total_fee=\"" + s(od, "orderTotalPrice")
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		String sign;
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initSign(keys.getPrivate());
			sig.update(payOrder.getBytes(UTF_8));
			sign = Base64.getEncoder().encodeToString(sig.sign());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		JsonObject ord = pick(od, "orderID", "orderDate", "shippingFee", "itemTotalPrice", "orderTotalPrice", "currency");
		ord.add("orderState", od.get("orderState").deepCopy());
		return with(with(new JsonObject(), "order", ord), "alipay", o("signType", "RSA", "sign", sign, "payOrder", payOrder));
	}

	private JsonObject alipayPayment(JsonObject q) {
		JsonObject od = order(q);
		String result = s(q, "result");
		Matcher m = TRADE_NO.matcher(result);
		if (result.isEmpty() || m.find() && !m.group(1).equals(s(od, "orderID"))) throw new Bad("E41", "付款結果無效");
		if (!s(od.get("orderState"), "orderStateID").equals("1")) throw new Bad("E40", "此訂單已付款");
		od.add("orderState", pick(find(arr(cat, "orderState"), "orderStateID", "2"), "orderStateID", "name"));
		return o("orderID", s(od, "orderID"));
	}

	// ---- helpers ----

	private byte[] png(String name) throws IOException {
		byte[] b = images.get(name);
		if (b == null) {
			int h = name.hashCode(), rgb = (96 + (h & 0x7f)) << 16 | (96 + (h >> 8 & 0x7f)) << 8 | (96 + (h >> 16 & 0x7f));
			int[] px = new int[64 * 64];
			Arrays.fill(px, rgb);
			BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			im.setRGB(0, 0, 64, 64, px, 0, 64);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(im, "png", out);
			images.put(name, b = out.toByteArray());
		}
		return b;
	}

	private static String img(String name) {
		return HOST + "img/" + name + ".png";
	}

	private String token() {
		return String.format("S%016x", rnd.nextLong());
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static BigDecimal num(String v) {
		return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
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

	private static JsonObject json(JsonObject q) {
		try {
			return JsonParser.parseString(s(q, "json")).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Bad("E1", "資料格式錯誤");
		}
	}

	/** The string value of j[k] (k null: j itself), "" when absent. */
	private static String s(JsonElement j, String k) {
		JsonElement e = k == null ? j : j != null && j.isJsonObject() ? j.getAsJsonObject().get(k) : null;
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static JsonArray arr(JsonElement j, String k) {
		JsonElement e = j.getAsJsonObject().get(k);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a) l.add(e.getAsJsonObject());
		return l;
	}

	private static JsonObject find(JsonArray a, String k, String v) {
		for (JsonElement e : a) if (s(e, k).equals(v)) return e.getAsJsonObject();
		return null;
	}

	private static JsonObject o(String... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) j.addProperty(kv[i], kv[i + 1]);
		return j;
	}

	private static JsonObject pick(JsonObject src, String... keys) {
		JsonObject j = new JsonObject();
		for (String k : keys) j.addProperty(k, s(src, k));
		return j;
	}

	private static JsonObject with(JsonObject j, String k, Object v) {
		if (v instanceof JsonElement) j.add(k, (JsonElement) v); else j.addProperty(k, (String) v);
		return j;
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
