package com.daldavel.wrapper;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders only on request (RENDERMODE_WHEN_DIRTY), so onDrawFrame stays empty and output appears
 * only after Flush calls requestRender. A separate timer thread drives process() on the GL thread.
 */
public class WrapperDirtyRenderer extends WrapperRenderer{
	
	public WrapperDirtyRenderer(GLSurfaceView wrapperView,Activity wrapperActivity){
		super(wrapperView,wrapperActivity);
		this.wrapperView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	//timer thread
	private static final Object timerSyncKey = new Object();
	private static volatile boolean isTimerThreadWait;
	
	// GL_TIMER_THREAD
	private Thread timerThread = new Thread()
	{	
		@Override
		public void run() 
		{
			while (true) 
			{
				if (isPaused)
				{
					if (isFinish) 
					{
						break;
					}
					
					synchronized (timerSyncKey) 
					{
						try 
						{
							isTimerThreadWait = true;
							// Parked here while paused; only the runnable queued by onResume wakes
							// it.
							timerSyncKey.wait();
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				}
				
				// The runnable spins until the timer thread has set the flag inside its lock. It
				// then blocks on the lock until the timer thread's wait() releases it, so the
				// notify cannot fire before the timer thread is waiting.
				wrapperView.queueEvent(new Runnable() 
				{					
					@Override
					public void run() 
					{
						//wait timer thread before process
						while(isTimerThreadWait == false);
						
						synchronized (timerSyncKey) 
						{
							//call process
							process();
							
							//wait process event
							timerSyncKey.notify();
							isTimerThreadWait = false;
						}
					}
				});
				
				// queue event 풀의 잦은 쓰기 연산
				// queue event thread 우선순위 보장 시간 필요.
				synchronized (timerSyncKey) 
				{
					try 
					{
						isTimerThreadWait = true;
						timerSyncKey.wait();
						// After each tick the thread sleeps 5 ms while still holding the lock, so
						// there are at most about 200 ticks per second.
						Thread.sleep(5);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}
		}//end of run
	}; // end of Thread()
	// end of GL_TIMER_THREAD
	
	@Override
	public void onPause() 
	{
		//디바이스가 재가동중이면 예외처리
		// Before the first surface there is no game to pause: only the view pauses.
		if(!isRendererInit)
		{
			wrapperView.onPause();
			return;
		}
		
		if (isPaused == false)
		{
			// Events are drained before onNativePause is queued, and isPaused is set before the
			// view pauses, so the timer thread parks on its next pass.
			if(WrapperJinterface.GetTexStoreEnable() == true)	//텍스쳐 스토어 사용할 경우 Renderer 관련 처리
			{
				while(!wrapperEventHandler.isEventEmpty())		// 사용자 터치 EVENT DEQUE에 남아있는 이벤트 정리
				{	//이렇게 해야 OnNativePause 콜 시 터치 정보가 DEQUE에 없이 이벤트 처리로직이 돌기때문에, Pause중에도 터치 응답하는것 방지
				    wrapperEventHandler.getEvent();//큐에 쌓인 이벤트 정리! 중요
				}
				wrapperView.queueEvent(new Runnable() 
				{
					@Override
					public void run()
					{
						onNativePause();
					}
				});	
				isPaused = true;
				wrapperView.onPause();
				wrapperView.setOnTouchListener(null);
				return;
			}
			// Without the texture store the renderer is destroyed: onDestroy sets isPaused and
			// isFinish, so the timer thread ends on its next pass.
			onDestroy();//그 외의 경우는 Renderer를 삭제하고
		}
	}

	@Override
	public void onResume() 
	{
		wrapperView.setOnTouchListener(wrapperEventHandler);
		isRendererRestart = false;
		wrapperView.onResume();
		//리줌될때 이전 쌓였던 이벤트는 클리어		
		while(!wrapperEventHandler.isEventEmpty())//큐에 쌓인 이벤트 정리! 중요
	    {
	       wrapperEventHandler.getEvent();
	    }
		
		if (isPaused)//일시중지될때만 아래 로직이 실행된다, 데스트로이 된후에는 실행안됨.
		{
			isPaused = false;
			
			Thread delayThread = new Thread() 
			{
				@Override
		        public void run() 
				{
		        	// Polls up to 7 times at 300 ms. It resumes native code as soon as a surface
		        	// callback sets isRendererRestart, or after the 7th sleep (about 2.1 s) in any
		        	// case. A new pause ends the poll without resuming.
		        	for (int i = 0; i < 7; i++)
		        	{	
		        		try 
		        		{
				    		Thread.sleep(300);
				    	} 
		        		catch (Exception e) 
		        		{
				    		e.printStackTrace();
				    	}
		        		if (isPaused) 
		        		{
							break;
						}
		        		
	        			if (isRendererRestart || 6 <= i) 
	        			{
	        				wrapperView.queueEvent(new Runnable() {
								
								@Override
								public void run() 
								{
									onNativeResume();
									// resume thread 동기화
									while(isTimerThreadWait == false);
									
									synchronized (timerSyncKey)
									{
										timerSyncKey.notify();
										isTimerThreadWait = false;
									}
								}
							});
	        				break;
						}
			        }
		        }
			};
			delayThread.start();
		}
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	public void onDrawFrame(GL10 gl) 
	{
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		isRendererRestart = true;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		isRendererRestart = true;	
		
		// Runs once. Starting timerThread a second time would throw IllegalThreadStateException.
		if (isRendererInit == false)
		{
			///////////////////////////////////////////////////////////////
			// 퍼스트 런에 기능 초기화
			super.onSurfaceCreated(gl,config);
			
			///////////////////////////////////////////////////////////////
			// GL_TIMER_THREAD
			timerThread.start();
			// end of GL_TIMER_THREAD
			
			isRendererInit = true;
		}	
	}

	@Override
	public void Flush() 
	{
		wrapperView.requestRender();
	}

}
