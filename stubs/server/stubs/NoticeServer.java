// Stand-in notice server. POST /common/promotion/request.c2s answers the banners that
// data/notice.json gives for the asked host and appid; POST /common/promotion/action.c2s answers
// OK for a known pid and bid, FAIL|n otherwise. Each body must come with its SHA-1 in
// C2S_DATA_VERIFY (FAIL|1 when it does not).
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NoticeServer
{
	private static JSONObject data;

	/** Loads data/notice.json again. */
	public static synchronized void reset() throws IOException
	{
		try {
			data = new JSONObject(StubServers.read("notice.json"));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** The host drops its banners, so their pid and bid are no longer known. */
	public static synchronized void withdrawBanners(String host) throws Exception
	{
		data.getJSONObject("hosts").getJSONObject(host).put("banners", new JSONArray());
	}

	static synchronized void handle(HttpExchange exchange) throws IOException
	{
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = exchange.getRequestURI().getPath();
		try {
			if (!"POST".equals(exchange.getRequestMethod()) || !sha1(body).equals(exchange.getRequestHeaders().getFirst("C2S_DATA_VERIFY"))) {
				StubServers.send(exchange, 400, "FAIL|1");
				return;
			}
			String host = StubServers.host(exchange);
			JSONObject request = new JSONObject(body);
			JSONObject site = data.getJSONObject("hosts").optJSONObject(host);
			JSONArray banners = site != null && site.getString("appid").equals(request.optString("appid")) ? site.getJSONArray("banners") : new JSONArray();
			if (path.endsWith("/request.c2s")) {
				JSONArray answer = new JSONArray();
				for (int i = 0; i < banners.length(); i++) {
					JSONObject b = banners.getJSONObject(i);
					JSONObject out = new JSONObject().put("pid", b.getInt("pid")).put("bid", b.getInt("bid")).put("downurl", b.getString("downurl"));
					for (String kind : new String[] {"ver", "hor", "pad"}) {
						out.put("imageurl_" + kind, "http://" + host + "/notice/banner_" + kind + ".png");
					}
					answer.put(out);
				}
				JSONObject result = new JSONObject().put("count", answer.length()).put("delay", data.getInt("delay")).put("banner", answer);
				StubServers.send(exchange, 200, "text/html; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/action.c2s")) {
				for (int i = 0; i < banners.length(); i++) {
					JSONObject b = banners.getJSONObject(i);
					if (b.getInt("pid") == request.optInt("pid") && b.getInt("bid") == request.optInt("bid")) {
						StubServers.send(exchange, 200, "OK");
						return;
					}
				}
				StubServers.send(exchange, 200, "FAIL|2");
			} else {
				StubServers.send(exchange, 404, "FAIL|3");
			}
		} catch (Exception e) {
			StubServers.send(exchange, 500, "FAIL|3");
		}
	}

	private static String sha1(String body) throws Exception
	{
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(body.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
