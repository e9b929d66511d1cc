/*
 * Drives the activity's booster adapter against the ad service that the base class starts: the
 * app-list popup, the featured-app dialog, the chain of reward dialogs, and failure cases. A
 * @Before method sets the telephony identifiers that later appear in reward callbacks. Helpers
 * open the list popup, lay it out at a fixed size so rows exist, and read the text and bitmaps of
 * each row. AdServer and StubServers switch the service to empty, erroring or stopped replies
 * between calls. Dialog steps click the positive button and idle the main looper so the next
 * dialog can appear.
 */
package com.daldavel.imusician2.normal.paidfull.tstore.kr.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldavel.wrapper.GameTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kr.co.elmeno.sender.BoosterConnect;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AdServer;
import stubs.StubServers;

/**
 * In native graphics mode, bitmaps hold real pixels, so getPixel checks on icons and price badges
 * read actual colors.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoosterAdapterTest extends GameTestBase
{
	/**
	 * Gets one appName/type/amount entry for each applyReward call from listenForCompletion. JUnit
	 * builds a new test instance per test, so the list starts empty each time.
	 */
	private final List<String> applied = new ArrayList<String>();

	@Before
	public void phone()
	{
		TelephonyManager telephony = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		// These two values come back as the device id and the store id in the reward-found
		// callback.
		shadowOf(telephony).setDeviceId("device-1");
		shadowOf(telephony).setLine1Number("01012345678");
	}

	private static PopupWindow latestPopup()
	{
		// The popup is read from the application shadow because showAppList returns only a
		// boolean.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private ListView showAppList()
	{
		assertTrue(activity.boosterAdapter.showAppList(activity.findViewById(R.id.glsurfaceview)));
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		// Measuring and laying out the content at 440 by 760 px makes the ListView create its row
		// views. Without this step, getChildAt would find no rows.
		content.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(760, View.MeasureSpec.EXACTLY));
		content.layout(0, 0, 440, 760);
		return (ListView)content.findViewById(R.id.list);
	}

	private static String text(View row, int id)
	{
		return ((TextView)row.findViewById(id)).getText().toString();
	}

	private static Bitmap bitmap(View row, int id)
	{
		Drawable d = ((ImageView)row.findViewById(id)).getDrawable();
		// Returns null when the image view has no drawable or a non-bitmap one, so waitFor can
		// poll until an icon arrives.
		return d instanceof BitmapDrawable ? ((BitmapDrawable)d).getBitmap() : null;
	}

	@Test
	public void appListShowsOneRowPerListedApp() throws Exception
	{
		final ListView list = showAppList();
		// Two rows are expected from the service's default app list.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		final View drum = list.getChildAt(0), piano = list.getChildAt(1);
		assertEquals("Drum Pad", text(drum, R.id.tv_name));
		assertEquals("Play the drums", text(drum, R.id.tv_desc));
		assertEquals("Rhythm Lab", text(drum, R.id.tv_pub));
		assertEquals("Grand Piano", text(piano, R.id.tv_name));
		assertEquals("(주)예시회사", text(piano, R.id.tv_pub));
		// free icon is green, paid icon orange
		assertEquals(0xFF2E8B3A, bitmap(drum, R.id.iv_price).getPixel(1, 1));
		assertEquals(0xFFD2691E, bitmap(piano, R.id.iv_price).getPixel(1, 1));
		// icons come from the service: drum red, piano blue
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both views are checked on each poll because their icons can finish loading in
				// either order.
				return bitmap(drum, R.id.iv_icon) != null && bitmap(piano, R.id.iv_icon) != null;
			}
		});
		assertEquals(0xFFC62828, bitmap(drum, R.id.iv_icon).getPixel(1, 1));
		assertEquals(0xFF1565C0, bitmap(piano, R.id.iv_icon).getPixel(1, 1));
	}

	@Test
	public void iconsStillShownSurviveTheCachePurge() throws Exception
	{
		// 26 icons: the first one leaves the hard cache for the soft cache, which the purge empties
		final List<ImageView> views = new ArrayList<ImageView>();
		for (int i = 0; i < 26; i++) {
			views.add(new ImageView(activity));
			// getInstance(null) reuses the instance the activity created at launch. Each path
			// names an icon the service lacks, so each view should end up with the default bitmap.
			BoosterConnect.getInstance(null).getIcon("/booster/icon/missing" + i + ".png", views.get(i), R.drawable.icon_default);
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return views.get(25).getDrawable() instanceof BitmapDrawable;
			}
		});
		// Idles the main looper 31 s so that delayed main-thread callbacks up to that length run.
		// The repeated gc and finalization passes then give soft references a chance to be cleared
		// before the bitmaps are checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
		for (int i = 0; i < 20; i++) {
			System.gc();
			System.runFinalization();
			Thread.sleep(20);
		}
		for (ImageView view : views) {
			// All 26 views must still hold a bitmap that has not been recycled.
			assertFalse(((BitmapDrawable)view.getDrawable()).getBitmap().isRecycled());
		}
	}

	@Test
	public void rowClickLaunchesTheStoreOrToastsWhenNothingTakesIt() throws Exception
	{
		// Only this URI is registered with the package manager, so the other row's URI resolves to
		// no activity.
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.drum"));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.store";
		info.activityInfo.name = "StoreActivity";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, info);

		ListView list = showAppList();
		list.performItemClick(list.getChildAt(1), 1, 1);
		// With nothing to take the intent, a toast is shown and the popup stays open.
		assertEquals("스토어 애플리케이션을 실행할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(latestPopup().isShowing());

		// Clicking the row that resolves starts its intent and dismisses the popup.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.example.drum", started.getDataString());
		assertFalse(latestPopup().isShowing());
	}

	@Test
	public void emptyListShowsTheNoListText() throws Exception
	{
		// Switches the service to return no apps before the popup opens.
		AdServer.empty();
		ListView list = showAppList();
		View content = latestPopup().getContentView();
		// An empty list hides the ListView with INVISIBLE, not GONE, and shows the no-list text in
		// its place.
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertEquals(View.VISIBLE, content.findViewById(R.id.no_list_text).getVisibility());
	}

	@Test
	public void featuredAppDialogShowsAndIsFalseWhenThereIsNone() throws Exception
	{
		assertTrue(activity.boosterAdapter.showFeaturedApp());
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The message is passed as the failure text, so a mismatch prints the whole dialog
		// message.
		assertTrue(message, message.startsWith("'Grand Piano' (1,000원)"));

		AdServer.empty();
		// Clearing the last dialog here means the null check below proves that no new dialog was
		// built.
		ShadowAlertDialog.reset();
		assertFalse(activity.boosterAdapter.showFeaturedApp());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private void listenForCompletion()
	{
		activity.boosterAdapter.addRewardCompletionListener(new BoosterAdapter.RewardCompletionListener() {
			public boolean applyReward(String appName, int type, int amount) {
				// Records every reward applied and returns true for each one.
				applied.add(appName + "/" + type + "/" + amount);
				return true;
			}
		});
	}

	private static void ok()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The reset comes before the click, so afterwards getLatestAlertDialog returns only a
		// dialog the click produced, or null.
		ShadowAlertDialog.reset();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets work posted by the click, including any next dialog, run before the caller
		// checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void rewardsAreOfferedCompletedAndAppliedUntilNoneIsLeft() throws Exception
	{
		listenForCompletion();
		assertTrue(activity.boosterAdapter.showRewardDialog());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("100 coins 지급"));
		ok(); // reward dialog: completion requested
		assertEquals("보상이 성공적으로 완료되었습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ok(); // success dialog: next reward offered
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("new song"));
		// The third OK accepts the second offer, and the fourth closes its success dialog, after
		// which no dialog remains.
		ok();
		ok();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Two rewards were applied in order: app-drum with type 1 and amount 100, then app-piano
		// with type 2 and amount 1.
		assertEquals("[app-drum/1/100, app-piano/2/1]", applied.toString());
		// With both rewards used, showRewardDialog finds none left and returns false.
		assertFalse(activity.boosterAdapter.showRewardDialog());
	}

	@Test
	public void foundListenerThatReturnsFalseConsumesTheReward() throws Exception
	{
		listenForCompletion();
		final List<String> found = new ArrayList<String>();
		activity.boosterAdapter.addRewardFoundListener(new BoosterAdapter.RewardFoundListener() {
			public boolean onRewardFound(String appId, String txId, int type, int amount, String desc, String pubId, String deviceId, String storeId) {
				found.add(appId + " " + txId + " " + type + " " + amount + " " + desc + " " + pubId + " " + deviceId + " " + storeId);
				// Returning false here leads to no dialog and no applyReward call, as the
				// assertions below check.
				return false;
			}
		});
		assertTrue(activity.boosterAdapter.showRewardDialog());
		// Fields are joined in callback order: app id, transaction id, type, amount, description,
		// publisher id, device id, store id. The last two are the values set in phone().
		assertEquals("[app-drum tx-1 1 100 100 coins YOUR_PUB_APP_ID device-1 01012345678]", found.toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(applied.isEmpty());
	}

	@Test
	public void serverDownHttpErrorAndUnknownTransactionAnswerNothing() throws Exception
	{
		listenForCompletion();
		// An unknown transaction id gives a null receipt rather than an exception.
		assertNull(BoosterConnect.getInstance(null).requestRewardCompletion("app-drum", "tx-unknown"));

		// an icon the service doesn't have falls back to the default icon
		assertEquals(0xFF9A9A9A, BoosterConnect.getInstance(null).forceDownloadIcon("/booster/icon/missing.png", R.drawable.icon_default).getPixel(1, 1));

		// With HTTP 500 replies, both dialog methods return false.
		AdServer.failWith(500);
		assertFalse(activity.boosterAdapter.showFeaturedApp());
		assertFalse(activity.boosterAdapter.showRewardDialog());

		// With the service stopped entirely, the list popup still opens but has zero rows, and the
		// reward dialog again returns false.
		StubServers.stop();
		ListView list = showAppList();
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(activity.boosterAdapter.showRewardDialog());
	}
}
