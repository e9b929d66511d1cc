/*
 * Holds one process-wide client for the ad service. getInstance keeps the first non-null context
 * it is given, and setLoadMetaData supplies the id, test flag and client package that later calls
 * read. Each request method wraps a command code in a BoosterCommand that carries this object,
 * passes it to a fresh BoosterURLConnection, and casts whatever comes back to the type that
 * request expects. Other methods resolve and start view intents, fetch icons either through the
 * shared ImageDownloader or in one blocking call, and read device identifiers from the telephony
 * service.
 */
package kr.co.elmeno.sender;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

/**
 * The one shared connection to the ad service. getInstance(context) makes it; getInstance(null)
 * returns the one made.
 */
public final class BoosterConnect
{
    /**
     * Base address used while testMode is false, which is also its value before setLoadMetaData
     * runs.
     */
    private static final String SERVICE_URL = "http://booster-server.example";
    private static final String TEST_SERVICE_URL = "http://dev.booster-server.example";

    /**
     * Set by the first getInstance call that has a non-null context, and cleared only by
     * releaseInstance.
     */
    private static BoosterConnect instance;

    private final Context context;
    /**
     * One downloader per instance, so every getIcon call goes through the same object.
     */
    private final ImageDownloader imageDownloader = new ImageDownloader();
    /**
     * Stays null until setLoadMetaData runs, so getBoosterId returns null and the store-launch log
     * prints null before then.
     */
    private String boosterId;
    private boolean testMode;
    private String clientPackage;

    private BoosterConnect(final Context context) {
        this.context = context;
    }

    /**
     * A null context never creates the instance, so getInstance(null) returns null until some
     * caller passes a real context. Once an instance exists, any later context is ignored and the
     * first one stays held.
     */
    public static synchronized BoosterConnect getInstance(final Context context) {
        if (instance == null && context != null) {
            instance = new BoosterConnect(context);
        }
        return instance;
    }

    /**
     * The next getInstance call with a non-null context builds a new object. References already
     * handed out still point at the old one.
     */
    public static synchronized void releaseInstance() {
        instance = null;
    }

    /**
     * Replaces all three values in one call. getServiceUrl reads testMode each time, so the switch
     * takes effect on the next lookup.
     */
    public void setLoadMetaData(final String pubAppId, final boolean testMode, final String clientPackage) {
        this.boosterId = pubAppId;
        this.testMode = testMode;
        this.clientPackage = clientPackage;
    }

    public String getServiceUrl() {
        return testMode ? TEST_SERVICE_URL : SERVICE_URL;
    }

    /**
     * The cast expects an AppObject[] for this command code. A null reply passes through the cast
     * as null.
     */
    public AppObject[] getAppList() {
        return (AppObject[]) send(new BoosterCommand(BoosterCommand.APP_LIST, this));
    }

    public AppObject getFeaturedApp() {
        return (AppObject) send(new BoosterCommand(BoosterCommand.FEATURED_APP, this));
    }

    public RewardObject getAvailableReward() {
        return (RewardObject) send(new BoosterCommand(BoosterCommand.AVAILABLE_REWARD, this));
    }

    public ReceiptObject requestRewardCompletion(final String appId, final String txId) {
        return (ReceiptObject) send(new BoosterCommand(BoosterCommand.REWARD_COMPLETION, this, appId, txId));
    }

    /**
     * Builds a new connection from the held context for every request, so requests share no
     * connection object.
     */
    private Object send(final BoosterCommand command) {
        return new BoosterURLConnection(context).connect(command);
    }

    /**
     * Returns true only when some activity can handle a view intent for the parsed URI. Nothing is
     * started.
     */
    public boolean isIntentAvailable(final String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).resolveActivity(context.getPackageManager()) != null;
    }

    public void launchAppStore(final String appId, final String uri, final String appName) {
        BoosterLog.i("BoosterConnect: launching the store for " + appName + " (" + appId + ") from " + clientPackage);
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK is required to start an activity from a context that is not an activity, such
        // as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asynchronous path: the view and the fallback resource go to the shared downloader.
     * forceDownloadIcon is the alternative that returns the bitmap directly.
     */
    public void getIcon(final String url, final ImageView view, final int defaultImgId) {
        imageDownloader.download(url, view, defaultImgId);
    }

    public Bitmap forceDownloadIcon(final String url, final int defaultImgId) {
        return new BoosterURLConnection(context).getIcon(url, context, defaultImgId);
    }

    /**
     * Queries TelephonyManager on every call; neither identifier is cached.
     */
    public String getDeviceId() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    public String getTelNo() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
    }

    public String getBoosterId() {
        return boosterId;
    }
}
