/*
 * Sends service requests for the sender and downloads icons over plain HTTP GET. The base URL
 * comes from the BoosterConnect singleton, and connect appends a command's path to it, then hands
 * the trimmed response body to BoosterCommand.translateResult. getIcon decodes the response into a
 * Bitmap and falls back to a bundled resource image on any failure. Both methods call
 * checkNetworkStatus first, using the Context stored at construction. Neither sends a request when
 * Wi-Fi and mobile are both disconnected.
 */
package kr.co.elmeno.sender;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class BoosterURLConnection
{
    /**
     * Prefix on every log message from this class, so its entries can be picked out of the shared
     * log.
     */
    private static final String CLASS_NAME = "BoosterURLConnection: ";
    /**
     * Used only for the connectivity lookup in checkNetworkStatus; getIcon reads resources from
     * the Context it is given.
     */
    private final Context context;

    protected BoosterURLConnection(final Context context) {
        this.context = context;
    }

    /**
     * Sends the command to the server and translates the response.
     * @param command Booster command instance
     * @return An object required by Booster command
     */
    protected Object connect(final BoosterCommand command)
    {
        // Null when offline; the early returns below also give null for a non-200 status, a
        // missing entity or any exception.
        Object result;
        if (!checkNetworkStatus())
        {
            BoosterLog.e(CLASS_NAME + "Couldn't execute " + command.getCommandType() + " command due to network disconnection");
            result = null;
        }
        else
        {
            // Plain concatenation with no separator added, so the command path must carry its own
            // leading slash: base "B" and path "/p" give "B/p".
            final String url = BoosterConnect.getInstance(null).getServiceUrl() + command.getUrl();
            final HttpGet getRequest = new HttpGet(url);
            final HttpParams params = new BasicHttpParams();
            // Connecting may take at most 5 s and each socket read at most 75 s; a longer stall
            // throws, is caught below, and connect returns null.
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 75000);
            // A new client for each call, so no connection is reused between commands.
            final HttpClient httpClient = new DefaultHttpClient(params);
            BoosterLog.i(CLASS_NAME + "requestURL: " + url);
            final String response;
            try
            {
                HttpResponse execResult = httpClient.execute(getRequest);
                final int statusCode = execResult.getStatusLine().getStatusCode();
                // Only an exact 200 counts as success; any other code, including other 2xx codes,
                // gives null.
                if (statusCode != 200) {
                    BoosterLog.w(CLASS_NAME + "Error " + statusCode + " while retrieving bitmap from " + url);
                    return null;
                }
                final HttpEntity entity = execResult.getEntity();
                if (entity == null) {
                    BoosterLog.w(CLASS_NAME + "HTTP entity was null!");
                    return null;
                }
                // Reads the whole body into one String in memory before any of it is logged or
                // translated.
                response = EntityUtils.toString(entity);
                entity.consumeContent();
                BoosterLog.i(CLASS_NAME + "----------------------");
                BoosterLog.i(CLASS_NAME + "response status: " + execResult.getStatusLine().getStatusCode());
                BoosterLog.i(CLASS_NAME + "response size: " + response.length());
                BoosterLog.i(CLASS_NAME + "response: ");
                BoosterLog.i(CLASS_NAME + response);
                BoosterLog.i(CLASS_NAME + "----------------------");
            }
            catch (Exception e)
            {
                // Aborting releases the request's connection before the finally block shuts the
                // manager down.
                getRequest.abort();
                BoosterLog.e(CLASS_NAME + "Exception: " + e.toString());
                return null;
            }
            finally
            {
                // Closes the call's own client, with any connection an early return still holds.
                httpClient.getConnectionManager().shutdown();
            }
            // Reached only when the try block finished normally, so response is always assigned
            // here; trim strips surrounding whitespace and newlines before translation.
            result = BoosterCommand.translateResult(command.getCommandType(), response.trim());
        }
        return result;
    }

    /**
     * Downloads an icon from the service, falling back to the default image on failure.
     * @param requestURL path appended to the service URL
     * @param localContext Context instance
     * @param defaultImgId default Icon image ID
     * @return The downloaded icon or the default icon
     */
    protected Bitmap getIcon (final String requestURL, final Context localContext, final int defaultImgId)
    {
        // Resources from the caller's Context, needed only for the fallback image.
        final Resources res = localContext.getResources();
        Bitmap result = null;
        // Offline: return the default icon at once without building a client.
        if (!checkNetworkStatus())
        {
            result = getDefaultIcon(res, defaultImgId);
        }
        else
        {
            final String url = BoosterConnect.getInstance(null).getServiceUrl() + requestURL;
            // AndroidHttpClient sends "Android" as its user agent and must be closed after use,
            // which the outer finally does on every path.
            final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
            final HttpGet getRequest = new HttpGet(url);
            try
            {
                final HttpResponse response = client.execute(getRequest);
                final int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != 200)
                {
                    BoosterLog.w(CLASS_NAME + "Error " + statusCode + " while retrieving bitmap from " + url);
                    result = getDefaultIcon(res, defaultImgId);
                }
                else
                {
                    final HttpEntity entity = response.getEntity();
                    if (entity != null)
                    {
                        InputStream inputStream = null;
                        try
                        {
                            inputStream = entity.getContent();
                            // If the bytes are not a decodable image, decodeStream returns null
                            // and getIcon returns that null instead of the default icon.
                            result = BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
                        } finally {
                            // Runs even when decoding throws, so the stream is closed and the
                            // entity drained before the outer catch falls back to the default
                            // icon.
                            if (inputStream != null)
                                inputStream.close();
                            entity.consumeContent();
                        }
                    }
                    else
                    {
                        result = getDefaultIcon(res, defaultImgId);
                    }
                }
            }
            catch (Exception e) 
            {
                // Any exception (connection, timeout, read or decode error) aborts the request and
                // falls back to the default icon.
                getRequest.abort();
                BoosterLog.w(CLASS_NAME + "Error while retrieving bitmap from " + url + " - " + e.toString());
                result = getDefaultIcon(res, defaultImgId);
            } finally {
                if (client != null)
                    client.close();
            }
        }
        return result;
    }

    /**
     * Decodes the bundled drawable with the given id; called on each fallback path, so a new
     * Bitmap is decoded every time.
     */
    private Bitmap getDefaultIcon(final Resources res, final int imgId) {
        return BitmapFactory.decodeResource(res, imgId);
    }

    /**
     * True only when Wi-Fi or mobile data is connected; any other network type counts as offline
     * here.
     */
    private boolean checkNetworkStatus() {
        final ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either network may be absent on the device
        final NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Mobile is queried only when Wi-Fi is missing or not connected.
        if (wifiInfo != null && wifiInfo.isConnected()) {
            return true;
        }
        final NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobileInfo != null && mobileInfo.isConnected();
    }

    /**
     * Wraps the download stream so that skip keeps going until n bytes are skipped or the stream
     * ends, instead of stopping when the wrapped stream's skip returns 0.
     */
    private static final class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(final InputStream inputStream) {
            super(inputStream);
        }

        public long skip(final long n) throws IOException {
            long total = 0L;
            // Example: n = 10, in.skip returns 4 and then 0; one byte is read (total 5), then
            // in.skip(5) returns 5, and total reaches 10.
            while (total < n) {
                final long skipped = this.in.skip(n - total);
                if (skipped == 0L) {
                    final int a_byte = this.read();
                    // read returns -1 at end of stream, so the loop stops and skip returns fewer
                    // than n bytes.
                    if (a_byte < 0) {
                        break;
                    }
                    total += 1L;
                } else {
                    total += skipped;
                }
            }
            return total;
        }
    }
}
