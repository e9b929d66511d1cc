/*
 * Covers the GL renderer's life cycle through WrapperNative's static counters. After
 * surfaceCreated, a timer drives ticks on the GL thread and touches reach the native side in
 * order. Pause follows the texture-store flag: with it on, pause parks ticking and resume restarts
 * it; with it off, pause finishes both the renderer and the activity. A pause that comes before
 * any surface must not block.
 */
package com.daldavel.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.concurrent.Callable;

import org.junit.Test;

public class RendererTest extends GameTestBase
{
	@Test
	public void timerThreadTicksTheGameOnTheGlThreadAndTouchesArriveInOrder() throws Exception
	{
		surfaceCreated();
		assertTrue(WrapperNative.initialized);
		// The thread name shows that ticks run on the GL thread rather than on the timer's own
		// thread.
		assertTrue(WrapperNative.tickThread.getName().startsWith("GLThread"));
		// Cleared after setup so that only the three touches below are counted.
		WrapperNative.touches.clear();
		long t = SystemClock.uptimeMillis();
		activity.wrapperView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
		activity.wrapperView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 30, 40, 0));
		activity.wrapperView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 60, 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return WrapperNative.touches.size() == 3;
			}
		});
		// Each recorded touch is {action, x, y}, and the list must follow the order of dispatch.
		int[][] expected = { {MotionEvent.ACTION_DOWN, 10, 20}, {MotionEvent.ACTION_MOVE, 30, 40}, {MotionEvent.ACTION_UP, 50, 60} };
		for (int i = 0; i < 3; i++) {
			assertEquals(expected[i][0], WrapperNative.touches.get(i)[0]);
			assertEquals(expected[i][1], WrapperNative.touches.get(i)[1]);
			assertEquals(expected[i][2], WrapperNative.touches.get(i)[2]);
		}
	}

	@Test
	public void pauseWithTextureStoreParksTheTimerAndResumeGoesOn() throws Exception
	{
		WrapperNative.texStoreEnable = true;
		WrapperRenderer renderer = surfaceCreated();
		controller.pause();
		Thread.sleep(100);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return WrapperNative.paused;
			}
		});
		int parked = WrapperNative.ticks;
		Thread.sleep(200);
		// One extra tick is allowed, for a tick that was already in progress when ticking parked.
		assertTrue(WrapperNative.ticks - parked <= 1);
		assertFalse(activity.isFinishing());

		controller.resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than five ticks past the parked count shows that ticking really resumed.
				return !WrapperNative.paused && WrapperNative.ticks > parked + 5;
			}
		});
		assertFalse(renderer.isPaused);
	}

	@Test
	public void pauseBeforeTheFirstSurfaceOnlyPausesTheView() throws Exception
	{
		WrapperNative.paused = false;
		// a pause that waits for a surface is let go after 5 s, and fails
		final WrapperRenderer renderer = activity.wrapperRenderer;
		// If pause blocked waiting for a surface, this thread would set isRendererInit after 5 s
		// and then end. Finding it still alive at 839 shows that pause returned at once.
		Thread watchdog = new Thread() {
			public void run() {
				try {
					Thread.sleep(5000);
					renderer.isRendererInit = true;
				} catch (InterruptedException e) {
				}
			}
		};
		watchdog.start();
		controller.pause();
		assertTrue("pause waited for a surface", watchdog.isAlive());
		watchdog.interrupt();
		assertFalse(activity.isFinishing());
		controller.resume();
		surfaceCreated();
		// A surface created later still starts the renderer unpaused.
		assertFalse(WrapperNative.paused);
	}

	@Test
	public void pauseWithoutTextureStoreEndsTheRenderer() throws Exception
	{
		WrapperNative.texStoreEnable = false;
		// The finally block restores the flag, since WrapperNative fields are static and shared
		// with later tests.
		try {
			WrapperRenderer renderer = surfaceCreated();
			controller.pause();
			assertTrue(renderer.isFinish);
			assertTrue(activity.isFinishing());
			Thread.sleep(100);
			int ended = WrapperNative.ticks;
			Thread.sleep(200);
			// No tick after the 100 ms settle shows that ticking stopped for good.
			assertEquals(ended, WrapperNative.ticks);
		} finally {
			WrapperNative.texStoreEnable = true;
		}
	}
}
