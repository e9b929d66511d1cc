package com.daldavel.wrapper;

import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The GL view's touch listener. It queues each touch as {action, x, y} for the game, which takes
 * them in order on the GL thread.
 */
public class WrapperEventHandler implements View.OnTouchListener
{
	private static WrapperEventHandler eventHandler = new WrapperEventHandler();
	private final ConcurrentLinkedQueue<int[]> events = new ConcurrentLinkedQueue<int[]>();

	public static WrapperEventHandler getInstance()
	{
		return eventHandler;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		events.add(new int[] {event.getActionMasked(), (int)event.getX(), (int)event.getY()});
		return true;
	}

	public boolean isEventEmpty()
	{
		return events.isEmpty();
	}

	public int[] getEvent()
	{
		return events.poll();
	}
}
