// Stand-in for the shop's server, used by the tests and the start command: serves the app's market and user API
// (https://api.shop.example and http://dev.api.shop.example, /api/v1/android/{lang}/...) on 127.0.0.2, plain on port
// 80 and over https on 443 with the self-made certificate in stubs/server/accountserver/keystore.p12, from
// stubs/server/catalogue.json and state kept in memory, plus one-colour placeholder pictures under /img/, each name in
// its own colour. Verification codes are "mailed" to the outbox file (system property shopserver.outbox, default
// target/shopserver-outbox.log), one line "verify <account> <code>" each. An order is marked paid only by a payment
// result that carries the order string and sign the server issued for it at market/alipay/checkout.
package shopserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import accountserver.AccountServer;

import java.awt.Color;
import java.awt.Graphics2D;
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

public final class ShopServer implements HttpHandler {
	private static final Pattern API = Pattern.compile("/api/v1/android/[^/]+/((market|user)/.+)");
	private static final String HOST = "http://api.shop.example/";
	private static final String[] LEVEL = {"province", "city", "county", ""};
	private static final String[] PROFILE = {"name", "sex", "email", "cellphone", "birth", "provinceID", "cityID", "countyID", "address", "postCode"};
	private static final Path OUTBOX = Paths.get(System.getProperty("shopserver.outbox", "target/shopserver-outbox.log"));
	private static boolean started;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final JsonObject catalogue;
	private final String currency;
	private final int pageSize;
	private final Map<String, JsonObject> members = new HashMap<>(), zones = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>(), pending = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Map<String, PayOrder> payOrders = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final KeyPair keys;
	private int nextCart = 5001, nextOrder = 1001, nextReview;

	/** Starts the server once. If 127.0.0.2:80 is taken it already runs in this JVM (another class loader started it). */
	public static synchronized void start() {
		if (started) return;
		HttpServer http = null;
		HttpsServer https = null;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.2", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(AccountServer.tls()));
			ShopServer shop = new ShopServer(Files.readString(Paths.get("stubs", "server", "catalogue.json")));
			http.createContext("/", shop);
			https.createContext("/", shop);
			Files.createDirectories(OUTBOX.getParent());
			Files.write(OUTBOX, new byte[0]);
			// each started from a daemon thread, so its dispatcher thread is a daemon too and never keeps a JVM alive
			for (HttpServer server : List.of(http, https)) {
				Thread starter = new Thread(server::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
			}
		} catch (BindException e) {
			// port taken: already running
		} catch (IOException | GeneralSecurityException | InterruptedException e) {
			if (http != null) http.stop(0);
			if (https != null) https.stop(0);
			throw new IllegalStateException(e);
		}
		started = true;
	}

	private ShopServer(String catalogueJson) throws GeneralSecurityException {
		catalogue = JsonParser.parseString(catalogueJson).getAsJsonObject();
		currency = text(catalogue, "currency");
		pageSize = catalogue.get("pageSize").getAsInt();
		nextReview = array(catalogue, "review").size() + 1;
		indexZones(catalogue.getAsJsonObject("zone"), "-1", 0);
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath(), type = "application/json; charset=UTF-8";
		int status = 200;
		byte[] body;
		try {
			Matcher api = API.matcher(path);
			if (path.matches("/img/[A-Za-z0-9_-]+\\.png")) {
				body = placeholder(path.substring(5, path.length() - 4));
				type = "image/png";
			} else if (!api.matches()) {
				throw new Bad(404, "E404", "找不到此功能");
			} else if (exchange.getRequestMethod().equals("GET") != api.group(1).equals("market/zone")) {
				throw new Bad(405, "E405", "請求方式錯誤");
			} else {
				JsonObject reply = route(api.group(1), form(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
				if (reply == null) status = 224;
				body = gson.toJson(reply == null ? new JsonObject() : reply).getBytes(UTF_8);
			}
		} catch (Bad bad) {
			status = bad.status;
			body = gson.toJson(object("error", bad.getMessage(), "code", bad.code)).getBytes(UTF_8);
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			body = gson.toJson(object("error", "伺服器錯誤", "code", "E500")).getBytes(UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private JsonObject route(String endpoint, JsonObject request) {
		switch (endpoint) {
		case "market/category":
			if (text(request, "updateTime").equals(text(catalogue, "updateTime"))) return null;
			return with(object("updateTime", text(catalogue, "updateTime")), "itemCategory", categories(array(catalogue, "itemCategory")));
		case "market/itemlist": return itemlist(request);
		case "market/item": return with(new JsonObject(), "item", detail(item(text(request, "itemID"))));
		case "market/review": return reviews(request);
		case "market/addreview": return addReview(request);
		case "market/eventlist": return page(request, objects(array(catalogue, "event")), this::event, "event");
		case "market/itemsearch": return search(request);
		case "market/zone": return with(new JsonObject(), "zone", zone(catalogue.getAsJsonObject("zone"), 0));
		case "market/cart": return cart(jsonField(request));
		case "market/cartlist": return cartlist(request);
		case "market/checkout": return checkout(request);
		case "market/updatecheckout": return updateCheckout(jsonField(request));
		case "market/payment": return payment(jsonField(request));
		case "market/orderlist": return orderlist(request);
		case "market/order": return order(request).deepCopy();
		case "market/alipay/checkout": return alipayCheckout(request);
		case "market/alipay/payment": return alipayPayment(request);
		case "market/firmlist": return firmlist(request);
		case "market/firmdetail": return with(new JsonObject(), "firm", firmDetail(firm(text(request, "firmID"))));
		case "user/new": return userNew(request);
		case "user/verify": return verify(request);
		case "user/login": return login(request);
		case "market/account/detail/profile": {
			JsonObject profile = member(request).getAsJsonObject("profile");
			return with(profile.deepCopy(), "profile", profile.deepCopy());
		}
		case "market/account/editprofile": return editProfile(request);
		default: throw new Bad(404, "E404", "找不到此功能");
		}
	}

	// ---- catalogue ----

	private JsonArray categories(JsonArray source) {
		JsonArray categories = new JsonArray();
		for (JsonElement category : source)
			categories.add(with(object("itemCategoryID", text(category, "itemCategoryID"), "name", text(category, "name"), "icon", imageUrl(text(category, "icon"))),
					"subCategory", categories(array(category, "subCategory"))));
		return categories;
	}

	private Set<String> subtree(JsonArray categories, String id, boolean inside, Set<String> out) {
		for (JsonElement category : categories) {
			boolean inSubtree = inside || text(category, "itemCategoryID").equals(id);
			if (inSubtree) out.add(text(category, "itemCategoryID"));
			subtree(array(category, "subCategory"), id, inSubtree, out);
		}
		return out;
	}

	private JsonObject itemlist(JsonObject request) {
		List<JsonObject> items = new ArrayList<>();
		switch (text(request, "mode")) {
		case "itemCategory":
			Set<String> ids = subtree(array(catalogue, "itemCategory"), text(request, "itemCategoryID"), false, new HashSet<>());
			if (ids.isEmpty()) throw new Bad("E2", "查無此分類");
			for (JsonObject item : objects(array(catalogue, "item")))
				if (ids.contains(text(item, "itemCategoryID"))) items.add(item);
			break;
		case "firm":
			String firmID = text(firm(text(request, "firmID")), "firmID");
			for (JsonObject item : objects(array(catalogue, "item")))
				if (text(item, "firmID").equals(firmID)) items.add(item);
			break;
		case "related":
			JsonObject shown = item(text(request, "itemID"));
			for (JsonObject item : objects(array(catalogue, "item")))
				if (item != shown && text(item, "itemCategoryID").equals(text(shown, "itemCategoryID"))) items.add(item);
			break;
		case "event":
			JsonObject event = find(array(catalogue, "event"), "eventID", text(request, "eventID"));
			if (event == null) throw new Bad("E4", "查無此活動");
			for (JsonElement itemID : array(event, "items"))
				items.add(item(itemID.getAsString()));
			break;
		default: throw new Bad("E1", "資料格式錯誤");
		}
		return page(request, items, this::row, "item");
	}

	private JsonObject search(JsonObject request) {
		String keyword = text(request, "keyword").trim().toLowerCase();
		if (keyword.isEmpty()) throw new Bad("E5", "請輸入搜尋關鍵字");
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject item : objects(array(catalogue, "item"))) {
			String searched = text(item, "itemName") + " " + text(item, "description") + " " + text(firm(text(item, "firmID")), "name");
			if (searched.toLowerCase().contains(keyword)) items.add(item);
		}
		return page(request, items, this::row, "item");
	}

	private JsonObject page(JsonObject request, List<JsonObject> all, Function<JsonObject, JsonObject> out, String key) {
		int page;
		try {
			page = Integer.parseInt(text(request, "page"));
		} catch (NumberFormatException e) {
			page = 0;
		}
		if (page < 1) throw new Bad("E7", "頁碼錯誤");
		Comparator<JsonObject> order;
		switch (text(request, "sort")) {
		case "":
			order = null;
			break;
		case "new":
			order = Comparator.comparing((JsonObject json) -> text(json, "startTime")).reversed();
			break;
		case "popular":
			order = Comparator.comparing((JsonObject json) -> number(text(json, "sold"))).reversed();
			break;
		case "salePriceAsc":
			order = Comparator.comparing((JsonObject json) -> number(text(json, "salePrice")));
			break;
		case "salePriceDesc":
			order = Comparator.comparing((JsonObject json) -> number(text(json, "salePrice"))).reversed();
			break;
		default: throw new Bad("E8", "排序方式錯誤");
		}
		if (order != null) all.sort(order);
		JsonArray shown = new JsonArray();
		for (int i = (page - 1) * pageSize; i < Math.min(page * pageSize, all.size()); i++)
			shown.add(out.apply(all.get(i)));
		return with(object("totalPage", String.valueOf(Math.max(1, (all.size() + pageSize - 1) / pageSize))), key, shown);
	}

	private JsonObject item(String id) {
		JsonObject item = find(array(catalogue, "item"), "itemID", id);
		if (item == null) throw new Bad("E3", "查無此商品");
		return item;
	}

	private JsonObject firm(String id) {
		JsonObject firm = find(array(catalogue, "firm"), "firmID", id);
		if (firm == null) throw new Bad("E6", "查無此廠商");
		return firm;
	}

	/** The item's spec chosen by specID; null for an item without specs. */
	private JsonObject spec(JsonObject item, String specID) {
		if (array(item, "spec").size() == 0) return null;
		JsonObject spec = find(array(item, "spec"), "specID", specID);
		if (spec == null) throw new Bad("E12", "請選擇商品規格");
		return spec;
	}

	private JsonObject row(JsonObject item) {
		JsonObject row = pick(item, "itemID", "itemCategoryID", "firmID", "itemName", "saleType", "stickerPrice", "salePrice", "startTime", "endTime");
		row.addProperty("firmName", text(firm(text(item, "firmID")), "name"));
		row.addProperty("currency", currency);
		row.addProperty("cover", imageUrl(text(array(item, "images").get(0), null)));
		return row;
	}

	private JsonObject detail(JsonObject item) {
		JsonObject detail = row(item);
		for (String key : new String[] {"limitMaxBuy", "description", "html"})
			detail.addProperty(key, text(item, key));
		int reviews = 0, ratings = 0;
		for (JsonElement review : array(catalogue, "review")) {
			if (!text(review, "itemID").equals(text(item, "itemID"))) continue;
			reviews++;
			ratings += Integer.parseInt(text(review, "rating"));
		}
		detail.addProperty("rating", String.valueOf(reviews == 0 ? 0 : Math.round((double) ratings / reviews)));
		detail.addProperty("review", String.valueOf(reviews));
		detail.addProperty("shareUrl", HOST + "item/" + text(item, "itemID"));
		JsonArray images = new JsonArray(), specs = new JsonArray(), events = new JsonArray();
		for (JsonElement image : array(item, "images"))
			images.add(object("imgUrl", imageUrl(image.getAsString())));
		for (JsonElement spec : array(item, "spec")) {
			StringBuilder urls = new StringBuilder("|");
			for (JsonElement image : array(spec, "images"))
				urls.append(imageUrl(image.getAsString())).append('|');
			specs.add(with(pick(spec.getAsJsonObject(), "specID", "specName", "specPrice", "saleType"), "imgUrl", urls.toString()));
		}
		for (JsonElement event : array(catalogue, "event"))
			if (array(event, "items").contains(item.get("itemID"))) events.add(event(event.getAsJsonObject()));
		return with(with(with(detail, "itemImage", images), "spec", specs), "event", events);
	}

	private JsonObject event(JsonObject event) {
		JsonObject row = pick(event, "eventID", "title", "startTime", "endTime");
		row.addProperty("cover", imageUrl(text(event, "cover")));
		row.addProperty("coverThumb", imageUrl(text(event, "coverThumb")));
		return row;
	}

	private JsonObject firmlist(JsonObject request) {
		if (!text(request, "mode").equals("itemCategory")) throw new Bad("E1", "資料格式錯誤");
		Set<String> ids = subtree(array(catalogue, "itemCategory"), text(request, "itemCategoryID"), text(request, "itemCategoryID").isEmpty(), new HashSet<>());
		if (ids.isEmpty()) throw new Bad("E2", "查無此分類");
		Set<String> firmIDs = new HashSet<>();
		for (JsonElement item : array(catalogue, "item"))
			if (ids.contains(text(item, "itemCategoryID"))) firmIDs.add(text(item, "firmID"));
		List<JsonObject> firms = new ArrayList<>();
		for (JsonObject firm : objects(array(catalogue, "firm")))
			if (firmIDs.contains(text(firm, "firmID"))) firms.add(firm);
		return page(request, firms, firm -> with(pick(firm, "firmID", "name"), "cover", imageUrl(text(array(firm, "images").get(0), null))), "firmlist");
	}

	private JsonObject firmDetail(JsonObject firm) {
		JsonArray images = new JsonArray();
		for (JsonElement image : array(firm, "images"))
			images.add(object("imgUrl", imageUrl(image.getAsString())));
		JsonObject detail = pick(firm, "firmID", "name", "tel", "website", "description");
		detail.addProperty("cover", images.get(0).getAsJsonObject().get("imgUrl").getAsString());
		return with(detail, "firmImage", images);
	}

	private JsonObject reviews(JsonObject request) {
		String itemID = text(item(text(request, "itemID")), "itemID");
		JsonArray reviews = new JsonArray();
		for (JsonElement review : array(catalogue, "review"))
			if (text(review, "itemID").equals(itemID)) reviews.add(review.deepCopy());
		JsonArray newest = new JsonArray();
		for (int i = reviews.size() - 1; i >= 0; i--)
			newest.add(reviews.get(i));
		return with(new JsonObject(), "review", newest);
	}

	private JsonObject addReview(JsonObject request) {
		String account = text(member(request), "account"), itemID = text(item(text(request, "itemID")), "itemID"), rating = text(request, "rating");
		if (!rating.matches("[1-5]")) throw new Bad("E31", "評分須為 1 到 5 顆星");
		array(catalogue, "review").add(object("reviewID", String.valueOf(nextReview++), "itemID", itemID, "rating", rating, "userName", account,
				"content", text(request, "content"), "reviewTime", now()));
		return new JsonObject();
	}

	private JsonObject zone(JsonObject zone, int depth) {
		JsonArray children = new JsonArray();
		for (int i = 0; i < array(zone, "child").size(); i++)
			children.add(with(zone(array(zone, "child").get(i).getAsJsonObject(), depth + 1), "sort", String.valueOf(i + 1)));
		return with(object("zoneID", text(zone, "zoneID"), "name", text(zone, "name"), "childKey", LEVEL[depth]), "child", children);
	}

	private void indexZones(JsonObject zone, String parent, int depth) {
		zones.put(text(zone, "zoneID"), object("name", text(zone, "name"), "parent", parent, "level", depth == 0 ? "" : LEVEL[depth - 1]));
		for (JsonElement child : array(zone, "child"))
			indexZones(child.getAsJsonObject(), text(zone, "zoneID"), depth + 1);
	}

	/** Names of province, city and (optional) county, checking that each lies in the one before. */
	private String[] zoneNames(String provinceID, String cityID, String countyID) {
		JsonObject province = zones.get(provinceID), city = zones.get(cityID), county = countyID.isEmpty() ? null : zones.get(countyID);
		if (province == null || city == null || !text(province, "level").equals("province") || !text(city, "parent").equals(provinceID)
				|| !countyID.isEmpty() && (county == null || !text(county, "parent").equals(cityID)))
			throw new Bad("E20", "地區資料錯誤");
		return new String[] {text(province, "name"), text(city, "name"), county == null ? "" : text(county, "name")};
	}

	// ---- members ----

	private JsonObject userNew(JsonObject request) {
		String account = text(request, "account").trim(), email = text(request, "email").trim(), password = text(request, "password");
		if (account.isEmpty() || email.isEmpty() || password.isEmpty()) throw new Bad("E54", "請填寫帳號、電子郵件與密碼");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Bad("E55", "電子郵件格式不正確");
		if (members.containsKey(account) && text(members.get(account), "verified").equals("1")) throw new Bad("E51", "此帳號已被註冊");
		String code = String.format("%06d", random.nextInt(1_000_000)), sessionID = token();
		JsonObject profile = new JsonObject();
		for (String key : PROFILE)
			profile.addProperty(key, key.equals("email") ? email : "");
		JsonObject member = object("account", account, "password", password, "verified", "0", "code", code);
		members.put(account, with(with(member, "profile", profile), "orders", new JsonArray()));
		pending.put(sessionID, account);
		try {
			Files.write(OUTBOX, ("verify " + account + " " + code + "\n").getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return object("sessionID", sessionID);
	}

	private JsonObject verify(JsonObject request) {
		String sessionID = text(request, "sessionID"), account = pending.get(sessionID);
		if (account == null) throw new Bad("E56", "驗證已失效，請重新註冊");
		JsonObject member = members.get(account);
		if (!text(member, "code").equals(text(request, "checkCode").trim())) throw new Bad("E52", "驗證碼錯誤");
		member.addProperty("verified", "1");
		pending.remove(sessionID);
		return object("sessionID", sessionID);
	}

	private JsonObject login(JsonObject request) {
		JsonObject member = members.get(text(request, "account").trim());
		if (member == null || !text(member, "password").equals(text(request, "password"))) throw new Bad("E50", "帳號或密碼錯誤");
		if (!text(member, "verified").equals("1")) throw new Bad("E53", "帳號尚未完成驗證");
		String sessionID = token();
		sessions.put(sessionID, text(member, "account"));
		return object("sessionID", sessionID);
	}

	private JsonObject member(JsonObject request) {
		String account = sessions.get(text(request, "sessionID"));
		if (account == null) throw new Bad("E401", "請先登入");
		return members.get(account);
	}

	private JsonObject editProfile(JsonObject request) {
		JsonObject profile = member(request).getAsJsonObject("profile");
		if (!(text(request, "provinceID") + text(request, "cityID") + text(request, "countyID")).isEmpty())
			zoneNames(text(request, "provinceID"), text(request, "cityID"), text(request, "countyID"));
		if (!text(request, "email").isEmpty() && !text(request, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Bad("E55", "電子郵件格式不正確");
		for (String key : PROFILE)
			profile.addProperty(key, text(request, key));
		return new JsonObject();
	}

	// ---- cart, checkout, orders ----

	private JsonObject cart(JsonObject request) {
		JsonObject member = member(request), cart = member.getAsJsonObject("cart");
		if (cart == null || text(request, "clear").equals("1")) {
			cart = with(object("cartID", String.valueOf(nextCart++)), "line", new JsonArray());
			member.add("cart", cart);
		}
		JsonArray lines = array(cart, "line"), added = new JsonArray(), failed = new JsonArray();
		JsonArray data = request.has("data") && request.get("data").isJsonArray() ? request.getAsJsonArray("data") : new JsonArray();
		for (int i = 0; i < data.size(); i++) {
			JsonElement change = data.get(i);
			String itemID = text(change, "itemID"), index = String.valueOf(i);
			try {
				JsonObject item = item(itemID), spec = spec(item, text(change, "specID")), line = null;
				String specID = spec == null ? "" : text(spec, "specID");
				for (JsonElement old : lines)
					if (text(old, "itemID").equals(itemID) && text(old, "specID").equals(specID)) line = old.getAsJsonObject();
				if (text(change, "type").equals("2")) {
					lines.remove(line);
				} else {
					if (!text(spec == null ? item : spec, "saleType").equals("1")) throw new Bad("E13", "此商品目前無法購買");
					int quantity;
					try {
						quantity = Integer.parseInt(text(change, "quantity"));
					} catch (NumberFormatException e) {
						quantity = 0;
					}
					if (quantity < 1) throw new Bad("E14", "數量錯誤");
					quantity += line == null ? 0 : Integer.parseInt(text(line, "quantity"));
					if (quantity > Integer.parseInt(text(item, "limitMaxBuy"))) throw new Bad("E15", "超過購買上限");
					if (line == null) {
						line = object("itemID", itemID, "specID", specID);
						lines.add(line);
					}
					line.addProperty("quantity", String.valueOf(quantity));
				}
				added.add(object("index", index, "itemID", itemID));
			} catch (Bad bad) {
				failed.add(object("index", index, "itemID", itemID, "error", bad.getMessage()));
			}
		}
		return with(with(object("cartID", text(cart, "cartID")), "success", added), "fail", failed);
	}

	/** Priced cart lines: unit price is the spec price, or the item's sale price for an item without specs. */
	private JsonArray lines(JsonObject cart) {
		JsonArray lines = new JsonArray();
		for (JsonElement line : array(cart, "line")) {
			JsonObject item = item(text(line, "itemID")), spec = spec(item, text(line, "specID"));
			lines.add(object("itemID", text(item, "itemID"), "itemName", text(item, "itemName"), "specID", text(line, "specID"), "specName", spec == null ? "" : text(spec, "specName"),
					"salePrice", money(number(spec == null ? text(item, "salePrice") : text(spec, "specPrice"))), "currency", currency,
					"cover", text(row(item), "cover"), "quantity", text(line, "quantity")));
		}
		return lines;
	}

	private BigDecimal total(JsonArray lines) {
		BigDecimal total = BigDecimal.ZERO;
		for (JsonElement line : lines)
			total = total.add(number(text(line, "salePrice")).multiply(number(text(line, "quantity"))));
		return total;
	}

	private JsonObject cartlist(JsonObject request) {
		JsonObject cart = member(request).getAsJsonObject("cart");
		JsonArray lines = cart == null ? new JsonArray() : lines(cart);
		return with(object("cartID", cart == null ? "" : text(cart, "cartID"), "itemTotalPrice", money(total(lines)), "currency", currency), "item", lines);
	}

	private JsonObject myCart(JsonObject request) {
		JsonObject cart = member(request).getAsJsonObject("cart");
		if (cart == null || !text(cart, "cartID").equals(text(request, "cartID"))) throw new Bad("E11", "查無此購物車");
		if (array(cart, "line").size() == 0) throw new Bad("E10", "購物車是空的");
		return cart;
	}

	private JsonObject checkout(JsonObject request) {
		JsonObject cart = myCart(request);
		JsonArray lines = lines(cart), payments = new JsonArray(), shippings = new JsonArray(), invoiceTypes = new JsonArray();
		for (JsonElement payment : array(catalogue, "payment"))
			payments.add(pick(payment.getAsJsonObject(), "paymentID", "name"));
		for (JsonElement shipping : array(catalogue, "shipping"))
			shippings.add(pick(shipping.getAsJsonObject(), "shippingID", "name"));
		for (JsonElement invoiceType : array(catalogue, "invoiceType"))
			invoiceTypes.add(pick(invoiceType.getAsJsonObject(), "invoiceTypeID", "name"));
		JsonObject reply = object("cartID", text(cart, "cartID"), "itemTotalPrice", money(total(lines)), "currency", currency);
		return with(with(with(with(reply, "item", lines), "payment", payments), "shipping", shippings), "invoiceType", invoiceTypes);
	}

	private JsonObject choice(String list, String value, String error) {
		JsonObject choice = find(array(catalogue, list), list + "ID", value);
		if (choice == null) throw new Bad("E21", error);
		return choice;
	}

	private JsonObject updateCheckout(JsonObject request) {
		JsonObject cart = myCart(request);
		if (!text(request, "paymentID").isEmpty())
			cart.addProperty("paymentID", text(choice("payment", text(request, "paymentID"), "付款方式錯誤"), "paymentID"));
		if (!text(request, "shippingID").isEmpty())
			cart.addProperty("shippingID", text(choice("shipping", text(request, "shippingID"), "配送方式錯誤"), "shippingID"));
		if (!text(request, "invoiceTypeID").isEmpty())
			cart.addProperty("invoiceTypeID", text(choice("invoiceType", text(request, "invoiceTypeID"), "發票類型錯誤"), "invoiceTypeID"));
		JsonElement delivery = request.get("delivery");
		if (!text(delivery, "provinceID").isEmpty()) zoneNames(text(delivery, "provinceID"), text(delivery, "cityID"), text(delivery, "countyID"));
		String shippingID = text(cart, "shippingID").isEmpty() ? text(array(catalogue, "shipping").get(0), "shippingID") : text(cart, "shippingID");
		BigDecimal items = total(lines(cart)), fee = number(text(choice("shipping", shippingID, "配送方式錯誤"), "fee"));
		return object("cartID", text(cart, "cartID"), "shippingFee", money(fee), "itemTotalPrice", money(items), "orderTotalPrice", money(items.add(fee)), "currency", currency);
	}

	private JsonObject person(JsonElement source, String who, String... extra) {
		JsonObject person = pick(source == null || !source.isJsonObject() ? new JsonObject() : source.getAsJsonObject(), "name", "cellphone", "provinceID", "cityID", "countyID", "address", "postCode");
		if (text(person, "name").isEmpty() || text(person, "cellphone").isEmpty() || text(person, "address").isEmpty()) throw new Bad("E24", "請填寫" + who + "的姓名、電話與地址");
		String[] names = zoneNames(text(person, "provinceID"), text(person, "cityID"), text(person, "countyID"));
		person.addProperty("province", names[0]);
		person.addProperty("city", names[1]);
		person.addProperty("county", names[2]);
		for (String key : extra)
			person.addProperty(key, text(source, key));
		return person;
	}

	private JsonObject payment(JsonObject request) {
		JsonObject member = member(request), cart = myCart(request);
		JsonObject payment = choice("payment", text(request, "paymentID"), "付款方式錯誤"), shipping = choice("shipping", text(request, "shippingID"), "配送方式錯誤");
		JsonObject invoiceType = choice("invoiceType", text(request, "invoiceTypeID"), "發票類型錯誤");
		JsonObject invoice = pick(request.has("invoice") && request.get("invoice").isJsonObject() ? request.getAsJsonObject("invoice") : new JsonObject(), "invoiceTitle", "VATNumber");
		if (text(invoiceType, "needTitle").equals("1") && text(invoice, "invoiceTitle").isEmpty()) throw new Bad("E26", "請填寫發票抬頭");
		JsonObject delivery = person(request.get("delivery"), "收件人", "note"), buyer = person(request.get("buyer"), "購買人");
		JsonArray lines = lines(cart);
		BigDecimal items = total(lines), fee = number(text(shipping, "fee"));
		String orderID = String.valueOf(nextOrder++);
		JsonObject order = object("orderID", orderID, "orderDate", now(), "shippingFee", money(fee), "itemTotalPrice", money(items),
				"orderTotalPrice", money(items.add(fee)), "currency", currency);
		with(order, "orderState", pick(find(array(catalogue, "orderState"), "orderStateID", "1"), "orderStateID", "name"));
		with(order, "payment", pick(payment, "paymentID", "name"));
		with(order, "shipping", pick(shipping, "shippingID", "name"));
		with(order, "invoiceType", pick(invoiceType, "invoiceTypeID", "name"));
		with(with(with(with(order, "invoice", invoice), "buyer", buyer), "delivery", delivery), "item", lines);
		member.getAsJsonArray("orders").add(order);
		member.remove("cart");
		for (JsonElement line : lines) {
			JsonObject item = item(text(line, "itemID"));
			item.addProperty("sold", String.valueOf(number(text(item, "sold")).add(number(text(line, "quantity")))));
		}
		return object("orderID", orderID);
	}

	private JsonObject orderlist(JsonObject request) {
		JsonArray orders = member(request).getAsJsonArray("orders"), rows = new JsonArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JsonObject order = orders.get(i).getAsJsonObject();
			JsonObject row = pick(order, "orderID", "orderDate", "orderTotalPrice", "currency");
			for (String key : new String[] {"orderState", "payment", "shipping"})
				row.add(key, order.get(key).deepCopy());
			rows.add(row);
		}
		return with(new JsonObject(), "order", rows);
	}

	private JsonObject order(JsonObject request) {
		JsonObject order = find(member(request).getAsJsonArray("orders"), "orderID", text(request, "orderID"));
		if (order == null) throw new Bad("E404", "查無此訂單");
		return order;
	}

	/** The order string (order number and amount) signed for the payment SDK; the server keeps both for the payment result. */
	private JsonObject alipayCheckout(JsonObject request) {
		JsonObject order = order(request);
		if (!text(order.get("orderState"), "orderStateID").equals("1")) throw new Bad("E40", "此訂單已付款");
		String payOrder = "out_trade_no=\"" + text(order, "orderID") + "\"&total_fee=\"" + text(order, "orderTotalPrice") + "\"";
		String sign;
		try {
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(keys.getPrivate());
			signer.update(payOrder.getBytes(UTF_8));
			sign = Base64.getEncoder().encodeToString(signer.sign());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		payOrders.put(text(order, "orderID"), new PayOrder(payOrder, sign));
		JsonObject shown = pick(order, "orderID", "orderDate", "shippingFee", "itemTotalPrice", "orderTotalPrice", "currency");
		shown.add("orderState", order.get("orderState").deepCopy());
		return with(with(new JsonObject(), "order", shown), "alipay", object("signType", "RSA", "sign", sign, "payOrder", payOrder));
	}

	/** Marks the order paid when the result carries the order string and sign issued for it (the app URL-encodes the sign). */
	private JsonObject alipayPayment(JsonObject request) {
		JsonObject order = order(request);
		PayOrder issued = payOrders.get(text(order, "orderID"));
		String result = text(request, "result");
		if (issued == null || !result.contains(issued.text()) || !result.contains("sign=\"" + URLEncoder.encode(issued.sign(), UTF_8) + "\""))
			throw new Bad("E41", "付款結果無效");
		if (!text(order.get("orderState"), "orderStateID").equals("1")) throw new Bad("E40", "此訂單已付款");
		order.add("orderState", pick(find(array(catalogue, "orderState"), "orderStateID", "2"), "orderStateID", "name"));
		return object("orderID", text(order, "orderID"));
	}

	// ---- helpers ----

	/** A 64x64 picture in one colour of its own: names one letter apart (i101a, i101b) lie far apart on the colour wheel. */
	private byte[] placeholder(String name) throws IOException {
		byte[] png = images.get(name);
		if (png == null) {
			float hue = (name.hashCode() * 0x9E3779B9 >>> 8) / (float) (1 << 24);
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = image.createGraphics();
			graphics.setColor(Color.getHSBColor(hue, 0.6f, 0.85f));
			graphics.fillRect(0, 0, 64, 64);
			graphics.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
			images.put(name, png);
		}
		return png;
	}

	private static String imageUrl(String name) {
		return HOST + "img/" + name + ".png";
	}

	private String token() {
		return String.format("S%016x", random.nextLong());
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static BigDecimal number(String value) {
		return value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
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

	/** The request's "json" field, parsed. */
	private static JsonObject jsonField(JsonObject request) {
		try {
			return JsonParser.parseString(text(request, "json")).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Bad("E1", "資料格式錯誤");
		}
	}

	/** The string value of json[key] (key null: json itself), "" when absent. */
	private static String text(JsonElement json, String key) {
		JsonElement value = null;
		if (key == null)
			value = json;
		else if (json != null && json.isJsonObject())
			value = json.getAsJsonObject().get(key);
		if (value == null || value.isJsonNull()) return "";
		return value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	private static JsonArray array(JsonElement json, String key) {
		JsonElement value = json.getAsJsonObject().get(key);
		return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
	}

	private static List<JsonObject> objects(JsonArray array) {
		List<JsonObject> objects = new ArrayList<>();
		for (JsonElement element : array)
			objects.add(element.getAsJsonObject());
		return objects;
	}

	private static JsonObject find(JsonArray array, String key, String value) {
		for (JsonElement element : array)
			if (text(element, key).equals(value)) return element.getAsJsonObject();
		return null;
	}

	/** A JSON object of string fields, given as name, value, name, value, ... */
	private static JsonObject object(String... namesAndValues) {
		JsonObject object = new JsonObject();
		for (int i = 0; i < namesAndValues.length; i += 2)
			object.addProperty(namesAndValues[i], namesAndValues[i + 1]);
		return object;
	}

	private static JsonObject pick(JsonObject source, String... keys) {
		JsonObject picked = new JsonObject();
		for (String key : keys)
			picked.addProperty(key, text(source, key));
		return picked;
	}

	private static JsonObject with(JsonObject json, String key, Object value) {
		if (value instanceof JsonElement)
			json.add(key, (JsonElement) value);
		else
			json.addProperty(key, (String) value);
		return json;
	}

	/** An order string issued for an order and its sign. */
	private record PayOrder(String text, String sign) {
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
