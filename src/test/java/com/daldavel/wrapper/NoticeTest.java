/*
 * Tests the notice banner bar: initializing it against the notice service, sliding it in and out,
 * opening a banner's link, and the result codes written to WrapperNative.noticeResult for actions,
 * reloads and each kind of failure. Because results are read from that static field, helpers reset
 * it to a sentinel and poll until the expected code shows up. Tests run in name order, with
 * network-failure cases grouped under d_.
 */
package com.daldavel.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.NoticeServer;
import stubs.StubServers;

// useTestServer can't be undone, so its test runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NoticeTest extends GameTestBase
{
	/**
	 * Result codes as they appear in noticeResult: zero or positive for events, negative for
	 * failures.
	 */
	private static final int READY = 0, ACTION = 1, RELOAD = 2, CONNECT = -2, BACKOFFICE = -3, ACTION_SEND = -4;
	private static final int LOCATION_TOP = 0;

	private void expectResult(final int result) throws Exception
	{
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return WrapperNative.noticeResult == result;
			}
		});
	}

	private void initialize() throws Exception
	{
		initialize(READY);
	}

	// waits for the GL thread to take every result, then checks the last one
	private void initialize(int result) throws Exception
	{
		// MIN_VALUE matches no code, so a result left over from an earlier step cannot end the
		// wait.
		WrapperNative.noticeResult = Integer.MIN_VALUE;
		activity.wrapperNotice.initializeNotice(0, LOCATION_TOP, 0);
		Thread.sleep(300);
		expectResult(result);
	}

	private LinearLayout noticeBar()
	{
		ViewGroup content = (ViewGroup)activity.findViewById(android.R.id.content);
		// The bar is the last child added to the content view, so this lookup only works after
		// initializeNotice.
		return (LinearLayout)content.getChildAt(content.getChildCount() - 1);
	}

	// the banner's image view: first child of the banner layout, which stands beside the news button
	private View banner()
	{
		return ((FrameLayout)noticeBar().getChildAt(1)).getChildAt(0);
	}

	private static void idle(int ms)
	{
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void a_showSlidesTheBarInAndTheTimerHidesItAfterTheDelay() throws Exception
	{
		initialize();
		LinearLayout bar = noticeBar();
		// Two children: the news button and the banner layout that banner() reads from.
		assertEquals(2, bar.getChildCount());
		assertEquals(View.INVISIBLE, bar.getVisibility());

		activity.wrapperNotice.reset();
		activity.wrapperNotice.showNotice();
		// After 600 ms of idling, a right padding of 0 marks the bar as fully slid in.
		idle(600);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(0, bar.getPaddingRight());

		// Once the display delay has passed, the timer slides the bar out, which shows as a
		// negative right padding.
		idle(4000);
		assertTrue(bar.getPaddingRight() < 0);

		activity.wrapperNotice.hideNotice();
		assertEquals(View.INVISIBLE, bar.getVisibility());
		activity.wrapperNotice.destroyNotice();
		// destroyNotice leaves the bar with no children.
		assertEquals(0, bar.getChildCount());
	}

	@Test
	public void b_bannerClickOpensTheDownUrlAndTellsAction() throws Exception
	{
		initialize();
		banner().performClick();
		expectResult(ACTION);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The opened URI is the link of the first banner from the normal notice server.
		assertEquals("http://notice-server.example/event/5001", opened.getDataString());
	}

	@Test
	public void c_actionRefusedByTheServerTellsTheSendFailure() throws Exception
	{
		initialize();
		// Withdrawing the banners after they have loaded makes the click's action request fail,
		// which is reported as ACTION_SEND.
		NoticeServer.withdrawBanners("notice-server.example");
		banner().performClick();
		expectResult(ACTION_SEND);
	}

	@Test
	public void d_serverDownTellsTheBackOfficeError() throws Exception
	{
		// With the servers stopped, initialization ends with the back-office error.
		StubServers.stop();
		initialize(BACKOFFICE);
	}

	@Test
	public void d_noNetworkTellsTheConnectError() throws Exception
	{
		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the mobile network reported as disconnected, initialization ends with the connect
		// error.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		initialize(CONNECT);
	}

	@Test
	public void d_wifiOnlyDeviceLoadsTheBanners() throws Exception
	{
		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile network info and a completed Wi-Fi association, the device still counts
		// as connected, so banners load and a click reports ACTION.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf((WifiManager)activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		initialize();
		banner().performClick();
		expectResult(ACTION);
	}

	@Test
	public void e_resumeReloadsWhenNoBannerWasLoaded() throws Exception
	{
		// With no banners loaded, showNotice leaves the bar invisible. After the server is
		// restored, resume reloads, reports RELOAD, and the bar can then show.
		NoticeServer.withdrawBanners("notice-server.example");
		initialize();
		activity.wrapperNotice.showNotice();
		idle(600);
		assertEquals(View.INVISIBLE, noticeBar().getVisibility());
		NoticeServer.reset();
		activity.wrapperNotice.resume();
		expectResult(RELOAD);
		activity.wrapperNotice.reset();
		activity.wrapperNotice.showNotice();
		idle(600);
		assertEquals(View.VISIBLE, noticeBar().getVisibility());
	}

	@Test
	public void z_useTestServerLoadsTheTestAppsBanners() throws Exception
	{
		initialize();
		// Once switched, banners come from the test server, so the click opens an event link
		// there.
		activity.wrapperNotice.useTestServer();
		banner().performClick();
		expectResult(ACTION);
		assertEquals("http://dev.notice-server.example/event/9001", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
