// Stand-in for the game's native library, which is not part of this project. These are its entry
// points: set-up, one tick, pause, resume, the texture-store answer and the notice result. It
// plays no game: it keeps what it is told, and on each tick takes the queued touch events and
// calls Flush.
package com.daldavel.wrapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WrapperNative
{
	public static volatile boolean texStoreEnable = true;
	public static volatile boolean initialized;
	public static volatile boolean paused;
	public static volatile int ticks;
	public static volatile Thread tickThread;
	public static volatile int noticeResult = Integer.MIN_VALUE;
	public static final List<int[]> touches = new CopyOnWriteArrayList<int[]>();

	static void init()
	{
		initialized = true;
	}

	static void process(WrapperRenderer renderer)
	{
		tickThread = Thread.currentThread();
		ticks++;
		WrapperEventHandler events = WrapperEventHandler.getInstance();
		while (!events.isEventEmpty()) {
			touches.add(events.getEvent());
		}
		renderer.Flush();
	}

	static void pause()
	{
		paused = true;
	}

	static void resume()
	{
		paused = false;
	}

	static boolean getTexStoreEnable()
	{
		return texStoreEnable;
	}

	static void resultPostNotice(int result)
	{
		noticeResult = result;
	}
}
