/*
 * Builds one request for the service and turns its JSON answer into result objects. The
 * constructor turns a command type into a path with the publisher, device and store ids as query
 * parameters. The resulting url holds only the path and query, with no host. The static
 * translateResult takes the same type and the answer's text and returns the matching object. It
 * returns null whenever the answer cannot be read as that type.
 */
package kr.co.elmeno.sender;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request to the service: its type, its path and query, and the translation of the server's
 * JSON answer into the object that the type asks for.
 */
final class BoosterCommand
{
    static final int APP_LIST = 0;
    static final int FEATURED_APP = 1;
    static final int AVAILABLE_REWARD = 2;
    static final int REWARD_COMPLETION = 3;

    /**
     * Indexed by the type constants above, so the order must match them and a type outside 0 to 3
     * throws.
     */
    private static final String[] PATHS = { "/booster/applist", "/booster/featured", "/booster/reward", "/booster/complete" };

    private final int commandType;
    private final String url;

    /**
     * @param ids for REWARD_COMPLETION the app id and the transaction id
     */
    BoosterCommand(final int commandType, final BoosterConnect connect, final String... ids) {
        this.commandType = commandType;
        // The Uri builder encodes each value. For example, APP_LIST gives
        // "/booster/applist?pubId=...&deviceId=...&storeId=...".
        final Uri.Builder query = new Uri.Builder().path(PATHS[commandType])
                .appendQueryParameter("pubId", connect.getBoosterId())
                .appendQueryParameter("deviceId", connect.getDeviceId())
                .appendQueryParameter("storeId", connect.getTelNo());
        if (commandType == REWARD_COMPLETION) {
            // REWARD_COMPLETION needs at least two ids, the app id first and the transaction id
            // second. The other types ignore ids.
            query.appendQueryParameter("appId", ids[0]).appendQueryParameter("txId", ids[1]);
        }
        this.url = query.build().toString();
    }

    int getCommandType() {
        return this.commandType;
    }

    String getUrl() {
        return this.url;
    }

    /**
     * @return AppObject[], AppObject, RewardObject or ReceiptObject by type; null when the answer
     *         holds none or is not the JSON that the type expects
     */
    static Object translateResult(final int type, final String response) {
        try {
            final JSONObject json = new JSONObject(response);
            switch (type) {
                case APP_LIST: {
                    // A missing "apps" key throws and the whole result becomes null. An empty
                    // array gives an empty AppObject array.
                    final JSONArray apps = json.getJSONArray("apps");
                    final AppObject[] result = new AppObject[apps.length()];
                    for (int i = 0; i < result.length; i++) {
                        // One app missing a required field throws, so the whole list is lost
                        // rather than just that entry.
                        result[i] = toApp(apps.getJSONObject(i));
                    }
                    return result;
                }
                case FEATURED_APP:
                    // isNull is true both for a missing key and for a JSON null, so either gives
                    // null.
                    return json.isNull("app") ? null : toApp(json.getJSONObject("app"));
                case AVAILABLE_REWARD: {
                    if (json.isNull("reward")) {
                        return null;
                    }
                    final JSONObject r = json.getJSONObject("reward");
                    return new RewardObject(r.getString("txId"), r.getString("appId"), r.getInt("type"),
                            r.getInt("amount"), r.getString("desc"));
                }
                case REWARD_COMPLETION: {
                    if (json.isNull("receipt")) {
                        // The service's "error" text, or "" when there is none, is only logged.
                        BoosterLog.w("BoosterCommand: reward completion refused: " + json.optString("error"));
                        return null;
                    }
                    final JSONObject r = json.getJSONObject("receipt");
                    return new ReceiptObject(r.getString("txId"), r.getString("appId"), r.getInt("type"),
                            r.getInt("amount"), r.getInt("paidMoney"));
                }
                default:
                    return null;
            }
        } catch (Exception e) {
            // Covers unreadable JSON, missing keys and wrongly typed values, all of which give
            // null.
            BoosterLog.e("BoosterCommand: couldn't translate the answer to command " + type + ": " + e);
            return null;
        }
    }

    private static AppObject toApp(final JSONObject a) throws Exception {
        // Every field except imgUrl is required, and a missing imgUrl becomes null.
        return new AppObject(a.getString("id"), a.getString("name"), a.getString("desc"), a.optString("imgUrl", null),
                a.getString("priceInfo"), a.getInt("priceInt"), a.getString("uri"), a.getString("copyrighter"));
    }
}
