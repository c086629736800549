/*
 * Tests HttpPostTool's static request methods against a local com.sun HttpServer that echoes the
 * request's method, content type and body as JSON. A successful call returns the echoed object
 * with a "StatusCode" of "200", which echo checks. Non-JSON replies, an offline network, timeouts
 * and I/O failures each return a fixed JSON string. A new server is started before each test and
 * stopped after it.
 */
package pro.wellano.Api.tool;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pro.wellano.Api.ApiData.APIData;

/** HttpPostTool's request kinds against a small echo server in the test, and its fixed answers. */
@RunWith(RobolectricTestRunner.class)
public class HttpPostToolTest {
	/**
	 * The reply every request kind is expected to return when the context reports no active
	 * network.
	 */
	private static final String OFFLINE = "{\"error\":\"NetworkNotConnect\",\"StatusCode\":\"-2\"}";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The non-ASCII value checks that the text survives encoding in each kind of body.
	 */
	private final List<NameValuePair> pairs = Arrays.<NameValuePair>asList(new BasicNameValuePair("name", "小明"), new BasicNameValuePair("note", "hi"));
	private HttpServer server;
	private String url;

	/** Answers with what it got: method, content type and body; /text answers plain text with a 404. */
	@Before
	public void startEchoServer() throws IOException {
		// Port 0 lets the system choose a free loopback port, and backlog 0 asks for the default
		// queue length.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			JsonObject echo = new JsonObject();
			echo.addProperty("method", ex.getRequestMethod());
			echo.addProperty("type", ex.getRequestHeaders().getFirst("Content-Type"));
			// Decoding as UTF-8 lets the Chinese characters compare equal in the assertions.
			echo.addProperty("body", new String(ex.getRequestBody().readAllBytes(), UTF_8));
			boolean text = ex.getRequestURI().getPath().equals("/text");
			byte[] out = (text ? "not json" : echo.toString()).getBytes(UTF_8);
			// The response length is given in bytes, not characters, as sendResponseHeaders
			// requires.
			ex.sendResponseHeaders(text ? 404 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		// The /echo path falls under the "/" context, so it gets the normal echo reply.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
	}

	@After
	public void stopEchoServer() {
		// A delay of 0 stops the server at once, before the next test binds a new port.
		server.stop(0);
	}

	@Test
	public void multipartPostCarriesThePairsAndTheContentBody() throws IOException {
		File file = file("a.txt", "hello");
		// FileBody adds a multipart part named "photo" that carries the file name a.txt.
		JsonObject echo = echo(HttpPostTool.postNameValuePairWithContentBody(context, pairs, url, "photo", new FileBody(file)));
		assertTrue(echo.get("type").getAsString().startsWith("multipart/form-data"));
		String body = echo.get("body").getAsString();
		assertTrue(body.contains("name=\"name\"") && body.contains("小明") && body.contains("name=\"note\""));
		assertTrue(body.contains("name=\"photo\"; filename=\"a.txt\"") && body.contains("hello"));

		// With a null content body only the pairs are sent, and no "photo" part appears.
		String withoutContent = echo(HttpPostTool.postNameValuePairWithContentBody(context, pairs, url, "photo", null)).get("body").getAsString();
		assertTrue(withoutContent.contains("小明"));
		assertFalse(withoutContent.contains("photo"));
	}

	@Test
	public void uploadSendsEachFileWithItsThumbnail() throws IOException {
		// Each upload is described by an APIData holding its name, full path and thumbnail path.
		APIData picture = new APIData("");
		picture.putString(HttpPostTool.KEY_FILE_NAME, "a.png");
		picture.putString(HttpPostTool.KEY_FILE_PATH, file("a.png", "full picture").getPath());
		picture.putString(HttpPostTool.KEY_FILE_THUMB_PATH, file("a_thumb.png", "small picture").getPath());
		// a file of a type with no known MIME type goes as plain bytes
		APIData recording = new APIData("");
		recording.putString(HttpPostTool.KEY_FILE_NAME, "a.rec");
		recording.putString(HttpPostTool.KEY_FILE_PATH, file("a.rec", "recording").getPath());
		recording.putString(HttpPostTool.KEY_FILE_THUMB_PATH, file("a_thumb.png", "small picture").getPath());
		// Files go as parts named files[name] and thumbnails as thumbs[name], each with the file
		// name. The png part carries image/png, while the .rec file is sent as
		// application/octet-stream.
		String body = echo(HttpPostTool.postStringBodyWithFiles(context, pairs, url, new ArrayList<APIData>(Arrays.asList(picture, recording)))).get("body").getAsString();

		assertTrue(body.contains("小明"));
		assertTrue(body.contains("name=\"files[a.png]\"; filename=\"a.png\"") && body.contains("full picture"));
		assertTrue(body.contains("name=\"thumbs[a.png]\"; filename=\"a.png\"") && body.contains("small picture"));
		assertTrue(body.contains("Content-Type: image/png"));
		assertTrue(body.contains("name=\"files[a.rec]\"; filename=\"a.rec\"\r\nContent-Type: application/octet-stream") && body.contains("recording"));
	}

	@Test
	public void aReadErrorWithoutMessageAnswersItsLabel() {
		// A stream that fails on its first read with an IOException that has no message.
		InputStream failing = new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException();
			}
		};
		// The part reports a length of 5 bytes even though its stream cannot be read.
		InputStreamBody upload = new InputStreamBody(failing, "a.txt") {
			@Override
			public long getContentLength() {
				return 5;
			}
		};
		// The read failure is expected to return only the fixed label, with no exception text.
		assertEquals("{\"StatusCode\":\"IOException e\"}", HttpPostTool.postNameValuePairWithContentBody(context, pairs, url, "photo", upload));
	}

	@Test
	public void jsonStringAndGetRequestsAndANonJsonReply() throws Exception {
		// The JSON object must arrive unchanged as the body of a POST.
		JsonObject json = echo(HttpPostTool.postJsonBody(context, new JSONObject().put("a", "1"), url));
		assertEquals("POST", json.get("method").getAsString());
		assertEquals("{\"a\":\"1\"}", json.get("body").getAsString());
		assertEquals("plain words", echo(HttpPostTool.postStringBody(context, "plain words", url)).get("body").getAsString());
		assertEquals("GET", echo(HttpPostTool.get(context, url)).get("method").getAsString());

		// The /text path replies 404 with plain text. Both POST and GET are expected to return
		// only the HTTP code, wrapped in a StatusCode object.
		String text = url.replace("/echo", "/text");
		assertEquals("{\"StatusCode\":\"404\"}", HttpPostTool.postStringBody(context, "x", text));
		assertEquals("{\"StatusCode\":\"404\"}", HttpPostTool.get(context, text));
	}

	@Test
	public void fixedAnswersOfflineOnTimeoutAndOnRefusal() throws IOException {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// The shadow makes the connectivity manager report no active network. Each request kind
		// must then return OFFLINE, and the original network info is restored afterwards.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(OFFLINE, HttpPostTool.postNameValuePair(context, pairs, url));
		assertEquals(OFFLINE, HttpPostTool.postStringBody(context, "x", url));
		assertEquals(OFFLINE, HttpPostTool.get(context, url));
		shadowOf(connectivity).setActiveNetworkInfo(online);

		// a listening socket that never answers: the request waits out the 20 s limit
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// A timeout is expected to return StatusCode "-1" with the "Connect TimeOut" error.
			assertEquals("{\"error\":\"Connect TimeOut\",\"StatusCode\":\"-1\"}",
					HttpPostTool.postNameValuePair(context, pairs, "http://127.0.0.1:" + silent.getLocalPort() + "/"));
		}
		// Nothing listens on the freed port, so the connection fails. The POST returns the
		// IOException label, while the GET returns an empty string.
		String closed = "http://127.0.0.1:" + freePort() + "/";
		assertEquals("{\"StatusCode\":\"IOException e\"}", HttpPostTool.postNameValuePair(context, pairs, closed));
		assertEquals("", HttpPostTool.get(context, closed));
	}

	/**
	 * Parses a reply as JSON and fails the test unless StatusCode is "200".
	 */
	private static JsonObject echo(String result) {
		JsonObject echo = JsonParser.parseString(result).getAsJsonObject();
		assertEquals("200", echo.get("StatusCode").getAsString());
		return echo;
	}

	/**
	 * Writes UTF-8 content into the app's cache directory; a repeated name overwrites the earlier
	 * file, as with a_thumb.png.
	 */
	private File file(String name, String content) throws IOException {
		File file = new File(context.getCacheDir(), name);
		Files.write(file.toPath(), content.getBytes(UTF_8));
		return file;
	}

	/**
	 * Binds port 0 to learn a free port, then closes the socket so that nothing listens there.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
