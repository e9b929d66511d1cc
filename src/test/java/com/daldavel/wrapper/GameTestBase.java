package com.daldavel.wrapper;

import com.daldavel.imusician2.normal.paidfull.tstore.kr.android.common.GameActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubServers;

/** Launches the start activity against the stand-in servers and ends both after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase
{
	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;

	@Before
	public void launch() throws Exception
	{
		StubServers.start();
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void end() throws Exception
	{
		if (activity != null && !activity.isDestroyed()) {
			controller.destroy();
		}
		// each test class may run in a sandbox of its own, with its own copy of the servers
		StubServers.stop();
		Thread.sleep(50);
	}

	/** The device's surface callback, on the GL thread; waits for the first ticks. */
	protected WrapperRenderer surfaceCreated() throws Exception
	{
		final WrapperRenderer renderer = activity.wrapperRenderer;
		activity.wrapperView.queueEvent(new Runnable() {
			public void run() {
				renderer.onSurfaceCreated(null, null);
			}
		});
		final int ticks = WrapperNative.ticks;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return WrapperNative.ticks > ticks + 2;
			}
		});
		return renderer;
	}

	protected com.daldavel.wrapper.module.Notice notice()
	{
		return activity.wrapperNotice;
	}

	/** Idles the main looper until the condition holds, 10 s at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}
}
