// Stand-in ad service. GET /booster/applist, /booster/featured, /booster/reward and
// /booster/complete answer from data/booster.json; a completed reward is no longer offered and
// gets a receipt, an unknown transaction gets an error. Icons are served under /booster/icon/.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdServer
{
	private static JSONObject data;
	private static int failStatus;

	/** Loads data/booster.json again and answers normally. */
	public static synchronized void reset() throws IOException
	{
		try {
			data = new JSONObject(StubServers.read("booster.json"));
		} catch (Exception e) {
			throw new IOException(e);
		}
		failStatus = 0;
	}

	/** The service lists no apps and features none. */
	public static synchronized void empty() throws Exception
	{
		data.put("apps", new JSONArray()).put("featured", JSONObject.NULL);
	}

	/** Every request is answered with this HTTP status. */
	public static synchronized void failWith(int status)
	{
		failStatus = status;
	}

	static synchronized void handle(HttpExchange exchange) throws IOException
	{
		if (failStatus != 0) {
			StubServers.send(exchange, failStatus, "error");
			return;
		}
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		try {
			JSONObject answer = new JSONObject();
			JSONArray apps = data.getJSONArray("apps");
			JSONArray rewards = data.getJSONArray("rewards");
			switch (exchange.getRequestURI().getPath()) {
				case "/booster/applist":
					answer.put("apps", apps);
					break;
				case "/booster/featured":
					answer.put("app", JSONObject.NULL);
					for (int i = 0; i < apps.length(); i++) {
						if (apps.getJSONObject(i).getString("id").equals(data.optString("featured"))) {
							answer.put("app", apps.getJSONObject(i));
						}
					}
					break;
				case "/booster/reward":
					answer.put("reward", rewards.length() == 0 ? JSONObject.NULL : rewards.getJSONObject(0));
					break;
				case "/booster/complete":
					answer.put("error", "unknown transaction");
					for (int i = 0; i < rewards.length(); i++) {
						JSONObject r = rewards.getJSONObject(i);
						if (r.getString("txId").equals(query.get("txId")) && r.getString("appId").equals(query.get("appId"))) {
							rewards.remove(i);
							answer.remove("error");
							answer.put("receipt", new JSONObject().put("txId", r.getString("txId")).put("appId", r.getString("appId"))
									.put("type", r.getInt("type")).put("amount", r.getInt("amount")).put("paidMoney", r.getInt("paidMoney")));
							break;
						}
					}
					break;
				default:
					StubServers.send(exchange, 404, "not found");
					return;
			}
			StubServers.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			StubServers.send(exchange, 500, e.toString());
		}
	}
}
