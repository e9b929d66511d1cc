package com.daldavel.wrapper;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view's renderer. It keeps the view and the activity and hands the game's set-up, ticks,
 * pause and resume to the native library on the GL thread.
 */
public class WrapperRenderer implements GLSurfaceView.Renderer
{
	protected GLSurfaceView wrapperView;
	protected Activity wrapperActivity;
	protected WrapperEventHandler wrapperEventHandler = WrapperEventHandler.getInstance();

	protected volatile boolean isPaused = false;
	protected volatile boolean isFinish = false;
	protected volatile boolean isRendererInit = false;
	protected volatile boolean isRendererRestart = false;

	public WrapperRenderer(GLSurfaceView wrapperView, Activity wrapperActivity)
	{
		this.wrapperView = wrapperView;
		this.wrapperActivity = wrapperActivity;
		wrapperView.setRenderer(this);
		wrapperView.setOnTouchListener(wrapperEventHandler);
	}

	// 퍼스트 런에 기능 초기화
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		WrapperNative.init();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
	}

	// 게임 한 틱, GL thread
	public void process()
	{
		if (!isFinish)
		{
			WrapperNative.process(this);
		}
	}

	public void onNativePause()
	{
		WrapperNative.pause();
	}

	public void onNativeResume()
	{
		WrapperNative.resume();
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	// The timer thread ends on its next pass, once it sees isPaused and isFinish together.
	public void onDestroy()
	{
		isFinish = true;
		isPaused = true;
		wrapperView.setOnTouchListener(null);
		wrapperActivity.finish();
	}

	public void Flush()
	{
	}
}
