/*
 * Shows a sliding promotional notice bar over an Android activity and reports each outcome to
 * native code through WrapperJinterface.resultPostNotice, queued on the GL thread. The bar is a
 * tab button next to a banner image with a close button, anchored at one of ten edge or corner
 * locations. A JSON POST fetches the banner list, and each banner's images are downloaded, before
 * one banner is picked at random. The calls share static state: location, offsets, pixel sizes,
 * the banner array, count, ISOPENED and ISCONNECTED. initializeNotice must run first, because it
 * sets the location, measures the screen, fetches the banners and builds the views; showNotice
 * then slides the tab into view.
 */
package com.daldavel.wrapper.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldavel.wrapper.WrapperJinterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the views and animation flags per instance, but keeps the activity, sizes and server data
 * in static fields, so every instance reads and writes the same layout and banner state.
 */
public class Notice {

	private static final String LOG_TAG = "Notice";
	private static final boolean LOG = true;

	/**
	 * Result codes passed to resultPostNotice: zero or positive for success, negative for failure.
	 */
	private static final int POST_NOTICE_SUCCESS_READY		=  0; // 초기로딩 완료 및 준비상태
	private static final int POST_NOTICE_SUCCESS_ACTION		=  1; // 공지배너 Action 선택
	private static final int POST_NOTICE_SUCCESS_RELOAD		=  2; // 요청 완료 및 정보 갱신
	private static final int POST_NOTICE_FAIL_HTTP_ERROR	= -1; // 서버 error 발생
	private static final int POST_NOTICE_FAIL_CONNECT_ERROR= -2; // INTERNET 연결 실패(Network 상태 확인 필요)
	private static final int POST_NOTICE_FAIL_BACKOFFICE	= -3; // Backoffice 연결 실패
	private static final int POST_NOTICE_FAIL_ACTION_SEND	= -4; // Action 성공 했으나, Backoffice 전송 실패

	/**
	 * Selects what sendToServer builds and posts: a banner-list request or a report of a banner
	 * click.
	 */
	private static final int REQUEST 						=  0;
	private static final int ACTION 						=  1;
	
	//for BannerLocation
	private static final int LOCATION_TOP 				= 0;
	private static final int LOCATION_BOTTOM 			= 1;
	private static final int LOCATION_TOPLEFT 			= 2;
	private static final int LOCATION_BOTTOMLEFT 		= 3;
	private static final int LOCATION_CEILINGRIGHT 		= 4;
	private static final int LOCATION_CEILINGCENTER 	= 5;
	private static final int LOCATION_CEILINGLEFT 		= 6;
	private static final int LOCATION_GROUNDRIGHT 		= 7;
	private static final int LOCATION_GROUNDCENTER		= 8;
	private static final int LOCATION_GROUNDLEFT 		= 9;
	
	/**
	 * Values accepted by setLotate for its orientation argument.
	 */
	private static final int ORIENTATION_0 				= 0;
	private static final int ORIENTATION_90 			= 1;
	private static final int ORIENTATION_180 			= 2;
	private static final int ORIENTATION_270 			= 3;
	
	/**
	 * Values of deviceState that choose which of a banner's three images imgChange shows.
	 */
	private static final int VERTICAL					= 0;
	private static final int HORIZONTAL					= 1;
	private static final int PAD						= 2;

	/**
	 * isBannerCreated guards create and destroyNotice; isBannerVisible is true while the banner
	 * part is slid out; isAnimation makes clicks and the auto-hide timer do nothing while a slide
	 * is running.
	 */
	private boolean isBannerCreated 			= false;
	private boolean isBannerVisible 			= false;
	private boolean isAnimation					= false;
	
	/**
	 * These are static, so a second Notice sees the location and sizes set through the first one.
	 */
	private static int orientationState 		= 0;
	private static int deviceState 				= 0;
	private static int bannerLocation 			= 0;
	private static boolean initialResult		= true;
	
	/**
	 * Padding applied to the bar in its open position; initializeNotice sets at most one of them
	 * to a nonzero value, depending on the location.
	 */
	private static int offsetTop				= 0;
	private static int offsetBottom				= 0;
	private static int offsetLeft				= 0;
	private static int offsetRight				= 0;
	
	private NoticeView newsButton 				= null;
	private NoticeView noticeBanner 			= null;
	private NoticeView closeButton 				= null;
	private LinearLayout noticeBar 				= null;
	private FrameLayout bannerLayout 			= null;
	
	/**
	 * ISOPENED 0 means the next showNotice opens the banner by itself once; it is also sent as
	 * "type" in click reports. ISCONNECTED 1 makes sendToServer skip REQUEST calls until a caller
	 * puts it back to 0.
	 */
	private static int ISOPENED 				= 1;
	private static int ISCONNECTED 				= 0;
	
	/**
	 * count is the number of downloaded banners, capped at 10; delay is the number of seconds an
	 * auto-opened banner stays out.
	 */
	private static int count 					= 0;
	private static int delay 					= 3;
	private static Banner[] banner 				= null;
	
	/**
	 * Identify the banner currently on show; imgChange sets them and the click handler and the
	 * ACTION report read them.
	 */
	private static int pid 						= 0;
	private static int bid 						= 0;
	private static String NOTICE_URL 			= "";

	private static Drawable bannerImg 			= null;
	
	/**
	 * Asset file names under the NoticeImage folder; setLotate replaces them with variants for the
	 * location and screen size.
	 */
	private static String NEWSBUTTON_IN 		= "imgNotice_News_In.png";
	private static String NEWSBUTTON_OUT 		= "imgNotice_News_Out.png";
	private static String CLOSEBUTTON 			= "imgNotice_Close.png";

	/**
	 * Set by the constructor and used by nearly every method, so constructing another Notice
	 * redirects all instances to the new activity and GL view.
	 */
	private static Activity activity 			= null;
	private static GLSurfaceView glView         = null;

	private static boolean isUseTestServer 		= false;
	
	private static PropertyUtil propertyUtil 	= null;
	
	/**
	 * Pixel sizes computed by setLotate as dp times density, rounded to the nearest pixel.
	 */
	private static int screenWidth 				= 0;
	private static int screenHeight 			= 0;
	private static float density 				= 0;
	private static int newsButtonWidth 			= 0;
	private static int newsButtonHeight 		= 0;
	private static int bannerLayoutWidth 		= 0;
	private static int bannerLayoutHeight		= 0;

	/**
	 * One entry from the server's banner array, with one image per device state and the link
	 * opened on click.
	 */
	class Banner {
		int _pid 						= 0;
		int _bid 						= 0;
		Drawable _bannerImgVer 			= null;
		Drawable _bannerImgHor 			= null;
		Drawable _bannerImgPad 			= null;
		String _downurl 				= "";
	}

	/**
	 * Image view that stretches its drawable to its bounds and sends its clicks to the shared
	 * toggle and link logic below.
	 */
	class NoticeView extends ImageView implements View.OnClickListener
	{
		/**
		 * Loads its picture from the NoticeImage asset folder through setUpDefaultAdImage.
		 */
		public NoticeView(Context context, String imgName) {
			super(context);
			super.setImageDrawable(setUpDefaultAdImage(imgName));
			super.setScaleType(ImageView.ScaleType.FIT_XY);
			setOnClickListener(this);
		}
		
		public NoticeView(Context context, Drawable img) {
			super(context);
			super.setImageDrawable(img);
			super.setScaleType(ImageView.ScaleType.FIT_XY);
			setOnClickListener(this);
		}
		
		/**
		 * Clicks are dropped mid-animation so that isBannerVisible stays in step with the bar's
		 * position. The tab and the close button both toggle the banner. A click on the banner
		 * opens its link and then reports the click.
		 */
		@Override
		public void onClick(View v) {
			if(!isAnimation)
			{
				if(v == newsButton || v == closeButton)
				{
					if(isBannerVisible)
					{
						isBannerVisible = false;
						animationOut();
					}
					else
					{
						isBannerVisible = true;
						// Picks a fresh random banner before sliding in, so each opening can show
						// a different one.
						imgChange();
						animationIn();
					}
				}
				else if(v == noticeBanner)
				{
					// The action report goes to the server, so it runs off the UI thread.
					new Thread(new Runnable() {
						public void run() {
							try {
					    		if(!NOTICE_URL.substring(0,4).equals("http"))
					    		{
					    			NOTICE_URL = "http://" + NOTICE_URL;
					    		}
					    		Intent intent2 = new Intent(Intent.ACTION_VIEW,Uri.parse(NOTICE_URL));
					        	Notice.activity.startActivity(intent2);
					        	// The report is sent only after the view intent has been started.
					        	// A nonzero result can follow callbacks that sendToServer has
					        	// already posted, so one click may produce two codes.
					        	final int ret = sendToServer(ACTION);
					        	if (ret == 0) {
				        			LogI("Send To Server Action Success");
				        			postNoticeCallBack(POST_NOTICE_SUCCESS_ACTION);
				        		} else {
				        			LogI("Send To Server Action Failed");
				        			postNoticeCallBack(POST_NOTICE_FAIL_ACTION_SEND);
				        		}
							} catch (Exception e) {
								LogI("ACTION_VIEW Failed");
								postNoticeCallBack(POST_NOTICE_FAIL_CONNECT_ERROR);
							}
						}
					}).start();
				}
			}
		}
	}
	
	/**
	 * Only stores the host objects; nothing is built or fetched until initializeNotice.
	 */
	public Notice(Activity _activity, GLSurfaceView _glView)
	{
		activity = _activity;
		glView   = _glView;
	}
	
	/**
	 * location must be one of the ten location constants, because the later animation switches
	 * leave their animation null for any other value. Example: location 7 (ground right) with
	 * offsetVal 20 gives offsetRight 20 and the other three offsets 0.
	 */
	public void initializeNotice(int orientation, int location, int offsetVal)
	{
		// Any failure along the way sets this to false, which suppresses the READY callback at the
		// end.
		initialResult = true;
		bannerLocation = location;
		LogI("bannerLocation = " + bannerLocation);
		switch(bannerLocation)
		{
			case LOCATION_TOP: 
			case LOCATION_TOPLEFT:
				offsetTop = offsetVal;
				offsetBottom = 0;
				offsetLeft = 0;
				offsetRight = 0;
				break;
				
			case LOCATION_BOTTOM: 
			case LOCATION_BOTTOMLEFT:
				offsetTop = 0;
				offsetBottom = offsetVal;
				offsetLeft = 0;
				offsetRight = 0;
				break;
				
			case LOCATION_CEILINGRIGHT:
			case LOCATION_GROUNDRIGHT:
				offsetTop = 0;
				offsetBottom = 0;
				offsetLeft = 0;
				offsetRight = offsetVal;
				break;
				
			case LOCATION_CEILINGCENTER:
			case LOCATION_GROUNDCENTER:
				offsetTop = 0;
				offsetBottom = 0;
				offsetLeft = 0;
				offsetRight = 0;
				break;
				
			case LOCATION_CEILINGLEFT:
			case LOCATION_GROUNDLEFT:
				offsetTop = 0;
				offsetBottom = 0;
				offsetLeft = offsetVal;
				offsetRight = 0;
				break;

			// An unknown location keeps the offsets from the previous call.
			default:
				break;
		}
		
		// setLotate measures the screen and, when no bar exists yet, fetches banners on the
		// calling thread; destroyNotice and create are then queued on the UI thread in that order,
		// so the old bar is removed before the new one is built.
		setLotate(orientation);
		destroyNotice();
		
		create();
		// Picks a banner; the banner view is updated only if it already exists, otherwise only
		// bannerImg is set.
		imgChange();
		if(initialResult)
		{
			postNoticeCallBack(POST_NOTICE_SUCCESS_READY);
		}
	}
	
	/**
	 * Does nothing until at least one banner has been loaded. Otherwise it collapses the banner
	 * and slides the bar in so that only the tab ends up on screen.
	 */
	public void showNotice()
	{
		LogI("Show Notice");
		if(count != 0)
		{
			activity.runOnUiThread(new Runnable() {
	            public void run() {
		            if(isBannerVisible)
		            {
		            	isBannerVisible = false;
		            	// Resets the tab picture to its closed look to match the forced collapse.
		            	newsButton.setImageDrawable(setUpDefaultAdImage(NEWSBUTTON_OUT));
		            }
		            
		            if(isBannerCreated)
		            {
		            	// Starts from the open layout; the translation below shifts it to look
		            	// closed.
		            	noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
						TranslateAnimation animation = null;
						switch(bannerLocation)
						{
							case LOCATION_TOP: 
							case LOCATION_BOTTOM: 
								// Example: with density 2 on a small screen, the tab is 46 px and
								// the banner 600 px, so the bar moves from 646 to 600 px right,
								// ending with only the tab on screen.
								animation = new TranslateAnimation(bannerLayoutWidth + newsButtonWidth, bannerLayoutWidth, 0.0f, 0.0f); // fromX, toX, fromY, toY
								break;
							case LOCATION_TOPLEFT:
							case LOCATION_BOTTOMLEFT:
								animation = new TranslateAnimation(-bannerLayoutWidth - newsButtonWidth, -bannerLayoutWidth, 0.0f, 0.0f); // fromX, toX, fromY, toY
								break;
								
							case LOCATION_CEILINGRIGHT:
							case LOCATION_CEILINGCENTER:						
							case LOCATION_CEILINGLEFT: 
								// Ceiling locations move upward instead: from banner plus tab
								// height above to the banner height above, leaving the tab hanging
								// down.
								animation = new TranslateAnimation(0.0f, 0.0f, -bannerLayoutHeight - newsButtonHeight, -bannerLayoutHeight); // fromX, toX, fromY, toY
								break;
								
							case LOCATION_GROUNDRIGHT:
							case LOCATION_GROUNDCENTER:
							case LOCATION_GROUNDLEFT:								
								animation = new TranslateAnimation(0.0f, 0.0f, bannerLayoutHeight + newsButtonHeight, bannerLayoutHeight); // fromX, toX, fromY, toY
								break;
								
							default:
								break;
						}
						
						// fillBefore applies the first frame before the start, so the bar does not
						// flash in its open layout.
						animation.setDuration(500); //물체의 이펙트 적용시간
						animation.setFillBefore(true);
						animation.setFillAfter(false);
			
						Interpolator tInterpolator = new AccelerateInterpolator();
						animation.setInterpolator(tInterpolator);
									  
						Animation.AnimationListener animListener = new Animation.AnimationListener() {
						
							public void onAnimationStart(Animation animation) {
								isAnimation = true;
								// create leaves the bar invisible, so it is shown again as the
								// slide begins.
								noticeBar.setVisibility(View.VISIBLE);
							}
						
							public void onAnimationRepeat(Animation animation) {
		
							}
						
							public void onAnimationEnd(Animation animation) {

								switch(bannerLocation)
								{
									case LOCATION_TOP: 
									case LOCATION_BOTTOM: 
										// fillAfter is false, so the end position is held by
										// negative padding equal to the banner size, pushing the
										// banner past the edge.
										noticeBar.setPadding(offsetLeft, offsetTop, -bannerLayoutWidth, offsetBottom);
										break;
									case LOCATION_TOPLEFT:
									case LOCATION_BOTTOMLEFT:
										noticeBar.setPadding(-bannerLayoutWidth, offsetTop, offsetRight, offsetBottom);
										break;
										
									case LOCATION_CEILINGRIGHT:
									case LOCATION_CEILINGCENTER:
									case LOCATION_CEILINGLEFT:
										noticeBar.setPadding(offsetLeft, -bannerLayoutHeight, offsetRight, offsetBottom);
										break;
										
									case LOCATION_GROUNDRIGHT:
									case LOCATION_GROUNDCENTER:
									case LOCATION_GROUNDLEFT:
										noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, -bannerLayoutHeight);
										break;
										
									default:
										break;
								}
								
								isBannerVisible = false;
								isAnimation = false;
								LogI("newsButtonWidth : " + newsButtonWidth);
								LogI("newsButtonHeight : " + newsButtonHeight);
								LogI("bannerLayoutWidth : " + bannerLayoutWidth);
								LogI("bannerLayoutHeight : " + bannerLayoutHeight);
								LogI("screenWidth : " + screenWidth);
								LogI("screenHeight : " + screenHeight);
								// After a request finds an unseen banner id, or after reset(), the
								// banner opens by itself once; ISOPENED goes back to 1 so later
								// shows only reveal the tab.
								if(ISOPENED == 0)
								{
									isBannerVisible = true;
									ISOPENED = 1;	
									animationIn();
									LogI("Timer Start");
		
									try {
										// Message 0 reaches mHandler after delay seconds; for
										// example, delay 3 hides the banner after 3000 ms unless
										// the user has already closed it.
										mHandler.sendEmptyMessageDelayed(0, delay * 1000);
									} catch (Exception e) {
										e.printStackTrace();
										LogI("Timer Error");
									}
								}
							}
						};
						animation.setAnimationListener(animListener);

		            	noticeBar.setVisibility(View.VISIBLE);
						noticeBar.startAnimation(animation);
		            }
	            }
			});
		}
	}
	
	/**
	 * Only hides the bar; the views and banner data are kept, and the next showNotice makes the
	 * bar visible again.
	 */
	public void hideNotice()
	{
		LogI("Hide Notice");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(noticeBar != null)
		        {
					noticeBar.setVisibility(View.INVISIBLE);
		        }
			}
		});
	}
	
	/**
	 * Sizes follow the shorter side of the display: 500 px or less uses phone sizes per
	 * orientation, and anything larger uses the bigger PAD sizes whatever the orientation.
	 * Example: 480x800 at density 1.5 gives a 35x90 tab and, at orientation 0, a 450x150 banner.
	 */
	public void setLotate(int orientation)
	{
		DisplayMetrics dm = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    density = dm.density;

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		float smallerOne;
		if(screenHeight > screenWidth) smallerOne = screenWidth;
		else smallerOne = screenHeight;

		if(smallerOne <= 500)
		{
			// Adding 0.5f before the int cast rounds to the nearest pixel: 23 x 1.5 = 34.5, then
			// 35.0, then 35.
			newsButtonWidth = (int)(23 * density + 0.5f);
			newsButtonHeight = (int)(60 * density + 0.5f);

			switch(bannerLocation)
			{
				case LOCATION_TOP: 
				case LOCATION_BOTTOM: 
					NEWSBUTTON_IN = "imgNotice_News_In.png";
					NEWSBUTTON_OUT = "imgNotice_News_Out.png";					
					break;
					
				case LOCATION_TOPLEFT:
				case LOCATION_BOTTOMLEFT:
					NEWSBUTTON_IN = "imgNotice_News_In_Left.png";
					NEWSBUTTON_OUT = "imgNotice_News_Out_Left.png";					
					break;
					
				case LOCATION_CEILINGRIGHT:
				case LOCATION_CEILINGCENTER:
				case LOCATION_CEILINGLEFT:
					NEWSBUTTON_IN = "imgNotice_News_CeilingIn.png";
					NEWSBUTTON_OUT = "imgNotice_News_CeilingOut.png";					
					break;
					
				case LOCATION_GROUNDRIGHT:
				case LOCATION_GROUNDCENTER:
				case LOCATION_GROUNDLEFT:
					NEWSBUTTON_IN = "imgNotice_News_GroundIn.png";
					NEWSBUTTON_OUT = "imgNotice_News_GroundOut.png";					
					break;
					
				default:
					break;
			}
			
			CLOSEBUTTON = "imgNotice_Close.png";

			switch(orientation)
			{
				case ORIENTATION_0:
					orientationState = VERTICAL;
					bannerLayoutWidth = (int)(300 * density + 0.5f);
					bannerLayoutHeight = (int)(100 * density + 0.5f);
					deviceState = VERTICAL;
					LogI("deviceState = VERTICAL");
					break;
					
				// ORIENTATION_90 has no break, so it sets HORIZONTAL and then takes the 270
				// sizing; for ORIENTATION_270 itself, orientationState becomes 3 unless it was
				// already HORIZONTAL.
				case ORIENTATION_90:
					orientationState = HORIZONTAL;
					
				case ORIENTATION_270:
					if(orientationState != HORIZONTAL) orientationState = orientation;
					bannerLayoutWidth = (int)(450 * density + 0.5f);
					bannerLayoutHeight = (int)(100 * density + 0.5f);
					deviceState = HORIZONTAL;
					LogI("deviceState = HORIZONTAL");
					break;
					
				// Upside-down portrait uses the same banner size and VERTICAL images as
				// ORIENTATION_0.
				case ORIENTATION_180:
					if(orientationState != VERTICAL) orientationState = orientation;
					bannerLayoutWidth = (int)(300 * density + 0.5f);
					bannerLayoutHeight = (int)(100 * density + 0.5f);
					deviceState = VERTICAL;
					LogI("deviceState = VERTICAL");
					break;
			}
		}
		else
		{
			switch(bannerLocation)
			{
				case LOCATION_TOP: 
				case LOCATION_BOTTOM: 
					NEWSBUTTON_IN = "imgNotice_News_In@2x.png";
					NEWSBUTTON_OUT = "imgNotice_News_Out@2x.png";					
					break;
					
				case LOCATION_TOPLEFT:
				case LOCATION_BOTTOMLEFT:
					NEWSBUTTON_IN = "imgNotice_News_In_Left@2x.png";
					NEWSBUTTON_OUT = "imgNotice_News_Out_Left@2x.png";					
					break;
					
				case LOCATION_CEILINGRIGHT:
				case LOCATION_CEILINGCENTER:
				case LOCATION_CEILINGLEFT:
					NEWSBUTTON_IN = "imgNotice_News_CeilingIn@2x.png";
					NEWSBUTTON_OUT = "imgNotice_News_CeilingOut@2x.png";					
					break;
					
				case LOCATION_GROUNDRIGHT:
				case LOCATION_GROUNDCENTER:
				case LOCATION_GROUNDLEFT:
					NEWSBUTTON_IN = "imgNotice_News_GroundIn@2x.png";
					NEWSBUTTON_OUT = "imgNotice_News_GroundOut@2x.png";					
					break;
					
				default:
					break;
			}
			
			CLOSEBUTTON = "imgNotice_Close@2x.png";
			// Example: a 720x1280 screen at density 2 has a shorter side over 500, giving a 62x160
			// tab and a 900x300 banner.
			newsButtonWidth = (int)(31 * density + 0.5f);
			newsButtonHeight = (int)(80 * density + 0.5f);
			bannerLayoutWidth = (int)(450 * density + 0.5f);
			bannerLayoutHeight = (int)(150 * density + 0.5f);

			deviceState = PAD;
			LogI("deviceState = PAD");
		}
		
		// When the bar already exists it is rebuilt at the new sizes and shown again on the UI
		// thread. Otherwise banners are fetched here on the calling thread, with ISCONNECTED
		// cleared so the request is not skipped.
		if(isBannerCreated)
		{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					destroyNotice();
					create();
					imgChange();
					showNotice();
				}
			});
		}
		else
		{
			try {
				ISCONNECTED = 0;
				sendToServer(REQUEST);
				imgChange();
			} catch (Exception e) {
				e.printStackTrace();
				LogI("requestToServer Failed");
				// Only exceptions that escape sendToServer reach here; most network failures are
				// handled inside it and set initialResult themselves.
				initialResult = false;
				postNoticeCallBack(POST_NOTICE_FAIL_CONNECT_ERROR);
			}
		}
		
	}
	
	/**
	 * Builds the bar on the UI thread, at most once until destroyNotice. noticeBar is a
	 * LinearLayout holding the tab and bannerLayout, a FrameLayout that stacks the close button
	 * over the banner image. The bar runs horizontally for top and bottom locations and vertically
	 * for ceiling and ground ones.
	 */
	private void create()
	{
		activity.runOnUiThread(new Runnable() {
			 public void run() {
		       if(!isBannerCreated)
		       {
		    	   noticeBar = new LinearLayout(activity);
		    	   switch(bannerLocation)
		    	   {
		    	   		case LOCATION_TOP: 
		    	   		case LOCATION_TOPLEFT:
		    	   			noticeBar.setGravity(Gravity.BOTTOM);
							noticeBar.setOrientation(LinearLayout.HORIZONTAL);
							break;
							
		    	   		case LOCATION_BOTTOM: 
		    	   		case LOCATION_BOTTOMLEFT:
		    	   			noticeBar.setGravity(Gravity.TOP);
							noticeBar.setOrientation(LinearLayout.HORIZONTAL);
							break;
							
		    	   		case LOCATION_CEILINGRIGHT:
		    	   		case LOCATION_GROUNDRIGHT:
		    	   			noticeBar.setGravity(Gravity.RIGHT);
							noticeBar.setOrientation(LinearLayout.VERTICAL);
							break;
							
		    	   		case LOCATION_CEILINGCENTER:
		    	   		case LOCATION_GROUNDCENTER:
		    	   			noticeBar.setGravity(Gravity.CENTER);
							noticeBar.setOrientation(LinearLayout.VERTICAL);
							break;
							
		    	   		case LOCATION_CEILINGLEFT:
		    	   		case LOCATION_GROUNDLEFT:
		    	   			noticeBar.setGravity(Gravity.LEFT);
							noticeBar.setOrientation(LinearLayout.VERTICAL);
							break;
							
		    	   		default:
		    	   			break;
		    	   }
		    	   
		    	   noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
			       newsButton = new NoticeView(activity, NEWSBUTTON_OUT);
			       closeButton = new NoticeView(activity, CLOSEBUTTON);
			       // Uses the image imgChange last chose, which is null if no banner has been
			       // loaded yet.
			       noticeBanner = new NoticeView(activity, bannerImg);

	   		       FrameLayout.LayoutParams lp = null;
	   		       
	   		    // The same params place the banner image and the close button in bannerLayout. The
	   		    // close button's larger padding on the inner and bottom sides keeps its icon in
	   		    // the banner's outer top corner.
	   		    switch(bannerLocation)
	   		    {
	   		    	case LOCATION_TOP:
	   		    		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
	   	   		    	closeButton.setPadding(20,5,5,20);
	   		    		break;
	   		    	case LOCATION_BOTTOM: 
	   		    		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
	   	   		    	closeButton.setPadding(20,5,5,20);
	   		    		break;
		    	   	case LOCATION_TOPLEFT:
		    		    lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
			    	    closeButton.setPadding(5,5,20,20);
			    	   	break;
			    	case LOCATION_BOTTOMLEFT:
		    		    lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
		    	   		closeButton.setPadding(5,5,20,20);
			    		break;

	   	   		    case LOCATION_CEILINGRIGHT:
	   	   		    case LOCATION_CEILINGCENTER:
	   	   		    case LOCATION_CEILINGLEFT:
	   	   		    case LOCATION_GROUNDRIGHT:
	   	   		    case LOCATION_GROUNDCENTER:
	   	   		    case LOCATION_GROUNDLEFT:
	   		    	    lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
	   	   		    	closeButton.setPadding(20,5,5,20);
	   		    	default:
	   	   		    	break;
	   		    }

				   bannerLayout = new FrameLayout(activity);
				   bannerLayout.addView(noticeBanner, lp);
				   bannerLayout.addView(closeButton, lp);
				
				   // Child order decides which side the tab is on. The tab comes first for TOP,
				   // BOTTOM and the ground locations, so it sits left of or above the banner.
				   // After the children are added, lp is replaced with the gravity that pins the
				   // whole bar to its screen corner.
				   switch(bannerLocation)
				   {
				   		case LOCATION_TOP:
						    noticeBar.addView(newsButton, 0, lp);
						    noticeBar.addView(bannerLayout, 1, lp);
						    lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
							break;
							
				   		case LOCATION_BOTTOM:
				   			noticeBar.addView(newsButton, 0, lp);
						    noticeBar.addView(bannerLayout, 1, lp);
						    lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
							break;
							
				   		case LOCATION_TOPLEFT:
				   			noticeBar.addView(bannerLayout, 0, lp);
				   			noticeBar.addView(newsButton, 1, lp);
				   			lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
							break;
							
		    	   		case LOCATION_BOTTOMLEFT:
		    	   			noticeBar.addView(bannerLayout, 0, lp);
		    	   			noticeBar.addView(newsButton, 1, lp);
		    	   			lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
		    	   			break;
		    	   		case LOCATION_CEILINGRIGHT:
	   	   		    	{
		    	   			FrameLayout.LayoutParams cr = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
	   	   		    		noticeBar.addView(bannerLayout, 0, cr);
	   	   		    		noticeBar.addView(newsButton, 1, cr);
	   	   		    		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
	   	   		    		break;
	   	   		    	}
	   	   		    	case LOCATION_CEILINGCENTER:
	   	   		    	{
		    	   			FrameLayout.LayoutParams cr = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	   	   		    		noticeBar.addView(bannerLayout, 0, cr);
	   	   		    		noticeBar.addView(newsButton, 1, cr);
	   	   		    		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
	   	   		    		break;
	   	   		    	}
	   	   		    	case LOCATION_CEILINGLEFT:
	   	   		    	{
		    	   			FrameLayout.LayoutParams cr = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
		    	   			noticeBar.addView(bannerLayout, 0, cr);
	   	   		    		noticeBar.addView(newsButton, 1, cr);
	   	   		    		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
	   	   		    		break;
	   	   		    	}
	   	   		    	case LOCATION_GROUNDRIGHT:
	   	   		    	{
		    	   			FrameLayout.LayoutParams cr = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
		    	   			noticeBar.addView(newsButton, 0, cr);
	   	   		    		noticeBar.addView(bannerLayout, 1, cr);
	   	   		    		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
	   	   		    		break;
	   	   		    	}
	   	   		    	case LOCATION_GROUNDCENTER:
	   	   		    	{
		    	   			FrameLayout.LayoutParams cr = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		    	   			noticeBar.addView(newsButton, 0, cr);
	   	   		    		noticeBar.addView(bannerLayout, 1, cr);
	   	   		    		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	   	   	    			break;
	   	   		    	}
	   	   	   		    case LOCATION_GROUNDLEFT:
	   	   	   		    {
		    	   			FrameLayout.LayoutParams cr = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
		    	   			noticeBar.addView(newsButton, 0, cr);
	   	   	   		    	noticeBar.addView(bannerLayout, 1, cr);
	   	   	   		    	lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
	   	   	   		    	break;
	   	   	   		    }
				    	default:
				    		break;
	   		    	}
	   		    	// Adds the bar above the activity's content and keeps it hidden until
	   		    	// showNotice.
	   		    	activity.addContentView(noticeBar, lp);
					noticeBar.setVisibility(android.view.View.INVISIBLE);
				    isBannerCreated = true;
				    LogI("Created");
		       }
			 }
	    });
	}
	
	/**
	 * Runs on the UI thread after any work queued earlier there. It cancels a pending auto-hide
	 * and clears ISCONNECTED so the next request is sent. It also detaches the bar so a later
	 * create can attach a new one.
	 */
	public void destroyNotice()
	{
		LogI("Destroy");
		activity.runOnUiThread(new Runnable() {
        	public void run() {
                if(isBannerCreated)
                {
             	   mHandler.removeMessages(0);
                   ISCONNECTED = 0;
                   
                   newsButton = null;
                   closeButton = null;

                   if(bannerLayout != null)
                   {
	                   bannerLayout.removeAllViews();
	                   bannerLayout = null;
	               }
                   
	               if(noticeBar != null)
	               {
	            	   ((ViewGroup)noticeBar.getParent()).removeView(noticeBar);
	            	   noticeBar.removeAllViews();
	            	   noticeBar = null;
	               }
                   
                   isBannerCreated = false;
                }
        	}
	    });
	}

	/**
	 * Switches both server calls to the test endpoints and test app id, then refetches banners.
	 * Once the flag is set, later calls do nothing. Unlike initializeNotice, it posts no READY
	 * callback on success.
	 */
	public void useTestServer()
	{
		LogI("Use Test Server");
    	if(!isUseTestServer)
        {
        	isUseTestServer = true;

            ISCONNECTED = 0;
        	try {
        		sendToServer(REQUEST);
				if(!isBannerCreated)
				{
					create();
				}
				imgChange();
			} catch (Exception e) {
				e.printStackTrace();
				LogI("requestToServer Failed");
				postNoticeCallBack(POST_NOTICE_FAIL_CONNECT_ERROR);
			}
        }
    }

	/**
	 * Makes the next showNotice open the banner automatically, the same as a request that finds an
	 * unseen banner id.
	 */
	public void reset()
	{
		ISOPENED = 0;
		LogI("Reset");
    }


	public void suspend()
	{
		LogI("Suspend");
    }

	/**
	 * Fetches again only while no banners are loaded, for example after a failed first request.
	 * RELOAD is posted only when no step cleared initialResult.
	 */
	public void resume()
	{
		LogI("Resume");
		if (count == 0) {
			try {
				ISCONNECTED = 0;
				initialResult = true;
				sendToServer(REQUEST);
				imgChange();
				if(initialResult)
				{
					postNoticeCallBack(POST_NOTICE_SUCCESS_RELOAD);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogI("requestToServer Failed");
				postNoticeCallBack(POST_NOTICE_FAIL_CONNECT_ERROR);
			}
		}
    }
	
	/**
	 * Runs the native callback on the GL render thread through queueEvent instead of on the
	 * calling thread.
	 */
	private void postNoticeCallBack(final int callBackType)
	{
		glView.queueEvent(new Runnable() {
			public void run() {
		        WrapperJinterface.resultPostNotice(callBackType);
			}
        });
	}
	
	// Hides the banner again once the display delay has elapsed
	private Handler mHandler = new Handler()
	{
		// Bound to the looper of the thread that constructed this Notice. It hides the banner only
		// if it is still out and not mid-slide, so a banner the user already closed is left alone.
		public void handleMessage(Message msg)
		{
			if(isBannerVisible && !isAnimation)
			{
				isBannerVisible = false;
				animationOut();

				LogI("Timer End");
			}
		}
	};

	/**
	 * Records every banner id not yet in the properties file and sets ISOPENED to 0 for the first
	 * unseen one. Example: stored ids {5}, server ids 5 and 7, so 7 is stored and ISOPENED becomes
	 * 0. The file is written on every call, even with nothing new.
	 */
	private void setISOPENED()
	{
		propertyUtil = PropertyUtil.getInstance();
		for (int i = 0; i < count; i++) {
			String savedBid = propertyUtil.getProperty(Integer.toString(banner[i]._bid));
			if (savedBid == null) {
				propertyUtil.setProperty(Integer.toString(banner[i]._bid), Integer.toString(banner[i]._bid));
				ISOPENED = 0;
			}
			LogI("setISOPENED savedBid = " + savedBid + ", ISOPENED = " + ISOPENED);
		}
		propertyUtil.storeProperty(null);
	}

	/**
	 * Slides the banner from its open position back past the edge, then holds it there with
	 * negative padding and restores the closed tab image.
	 */
	private void animationOut()
	{
		LogI("animationOut");
		activity.runOnUiThread(new Runnable() {
	        public void run() {
				TranslateAnimation animation = null;
				switch(bannerLocation)
				{
					case LOCATION_TOP: 
					case LOCATION_BOTTOM: 
						// Every location starts from the open layout; for example, TOP with a 600
						// px banner moves from 0 to 600 px right over 500 ms.
						noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
						animation = new TranslateAnimation(0.0f, bannerLayoutWidth, 0.0f, 0.0f); // fromX, toX, fromY, toY
						break;
					case LOCATION_TOPLEFT:
					case LOCATION_BOTTOMLEFT:
						noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
						animation = new TranslateAnimation(0.0f, -bannerLayoutWidth, 0.0f, 0.0f); // fromX, toX, fromY, toY
						break;
						
					case LOCATION_CEILINGRIGHT:
					case LOCATION_CEILINGCENTER:						
					case LOCATION_CEILINGLEFT: 
						noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
						animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -bannerLayoutHeight); // fromX, toX, fromY, toY
						break;
						
					case LOCATION_GROUNDRIGHT:
					case LOCATION_GROUNDCENTER:
					case LOCATION_GROUNDLEFT:								
						noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
						animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, bannerLayoutHeight); // fromX, toX, fromY, toY
						break;
						
					default:
						break;
				}
				
				animation.setDuration(500); //물체의 이펙트 적용시간
				animation.setFillBefore(false);
				animation.setFillAfter(false);
	
				Interpolator tInterpolator = new AccelerateInterpolator();
				animation.setInterpolator(tInterpolator);
							  
				Animation.AnimationListener animListener = new Animation.AnimationListener() {
				
					public void onAnimationStart(Animation animation) {
						 isAnimation = true;
						 LogI("isAnimation = " + isAnimation);
					}
				
					public void onAnimationRepeat(Animation animation) {
				
					}
				
					public void onAnimationEnd(Animation animation) {
						 newsButton.setImageDrawable(setUpDefaultAdImage(NEWSBUTTON_OUT));

						 switch(bannerLocation)
						 {
							case LOCATION_TOP: 
							case LOCATION_BOTTOM: 
								// Without fillAfter the view would snap back to open, so the same
								// offset is applied as padding at the end.
								noticeBar.setPadding(offsetLeft, offsetTop, -bannerLayoutWidth, offsetBottom);
								break;
							case LOCATION_TOPLEFT:
							case LOCATION_BOTTOMLEFT:
								noticeBar.setPadding(-bannerLayoutWidth, offsetTop, offsetRight, offsetBottom);
								break;
								
							case LOCATION_CEILINGRIGHT:
							case LOCATION_CEILINGCENTER:
							case LOCATION_CEILINGLEFT:
								noticeBar.setPadding(offsetLeft, -bannerLayoutHeight, offsetRight, offsetBottom);
								break;
								
							case LOCATION_GROUNDRIGHT:
							case LOCATION_GROUNDCENTER:
							case LOCATION_GROUNDLEFT:
								noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, -bannerLayoutHeight);
								break;
								
							default:
								break;
						 }

						 isAnimation = false;
						 LogI("isAnimation = " + isAnimation);
					}
				};
					
				animation.setAnimationListener(animListener);
				noticeBar.startAnimation(animation);
	        }
		});
	}

	/**
	 * Reverse of animationOut. The closed padding stays in place until the slide begins; at the
	 * start, the layout switches to open while the translation offsets it by the full banner size,
	 * so the bar appears to start from where it was.
	 */
	private void animationIn()
	{
		LogI("animationIn");
		activity.runOnUiThread(new Runnable() {
	        public void run() {
				TranslateAnimation animation = null;
				switch(bannerLocation)
				{
					case LOCATION_TOP: 
					case LOCATION_BOTTOM: 
						noticeBar.setPadding(offsetLeft, offsetTop, -bannerLayoutWidth, offsetBottom);
						animation = new TranslateAnimation(bannerLayoutWidth, 0.0f, 0.0f, 0.0f); // fromX, toX, fromY, toY
						break;
					case LOCATION_TOPLEFT:
					case LOCATION_BOTTOMLEFT:
						noticeBar.setPadding(-bannerLayoutWidth, offsetTop, offsetRight, offsetBottom);
						animation = new TranslateAnimation(-bannerLayoutWidth, 0.0f, 0.0f, 0.0f); // fromX, toX, fromY, toY
						break;
						
					case LOCATION_CEILINGRIGHT:
					case LOCATION_CEILINGCENTER:						
					case LOCATION_CEILINGLEFT: 
						noticeBar.setPadding(offsetLeft, -bannerLayoutHeight, offsetRight, offsetBottom);
						animation = new TranslateAnimation(0.0f, 0.0f, -bannerLayoutHeight, 0.0f); // fromX, toX, fromY, toY
						break;
						
					case LOCATION_GROUNDRIGHT:
					case LOCATION_GROUNDCENTER:
					case LOCATION_GROUNDLEFT:								
						noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, -bannerLayoutHeight);
						animation = new TranslateAnimation(0.0f, 0.0f, bannerLayoutHeight, 0.0f); // fromX, toX, fromY, toY
						break;
						
					default:
						break;
				}
				
				animation.setDuration(500); //물체의 이펙트 적용시간
				animation.setFillBefore(false);
				animation.setFillAfter(false);
	
				Interpolator tInterpolator = new AccelerateInterpolator();
				animation.setInterpolator(tInterpolator);
							  
				Animation.AnimationListener animListener = new Animation.AnimationListener() {
				
					public void onAnimationStart(Animation animation) {
						 isAnimation = true;
						 LogI("isAnimation = " + isAnimation);
						 // Every branch restores the plain offsets, that is, the open layout.
						 switch(bannerLocation)
							{
							case LOCATION_TOP: 
							case LOCATION_BOTTOM: 
								noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
								break;
							case LOCATION_TOPLEFT:
							case LOCATION_BOTTOMLEFT:
								noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
								break;
								
							case LOCATION_CEILINGRIGHT:
							case LOCATION_CEILINGCENTER:
							case LOCATION_CEILINGLEFT:
								noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
								break;
								
							case LOCATION_GROUNDRIGHT:
							case LOCATION_GROUNDCENTER:
							case LOCATION_GROUNDLEFT:
								noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
								break;
								
							default:
								break;
						}
					}
				
					public void onAnimationRepeat(Animation animation) {
				
					}
				
					public void onAnimationEnd(Animation animation) {
						 // Switches the tab picture to its open look only once the banner is fully
						 // out.
						 newsButton.setImageDrawable(setUpDefaultAdImage(NEWSBUTTON_IN));
						 isAnimation = false;
						 LogI("isAnimation = " + isAnimation);
					}
				};
					
				animation.setAnimationListener(animListener);
				noticeBar.startAnimation(animation);
	        }
		});
	}

	/**
	 * Chooses a banner uniformly from 0 to count minus 1 (count 3 gives 0, 1 or 2) and copies its
	 * ids, link and the image for deviceState. With count 0 the previous choice is kept, and any
	 * exception is only logged.
	 */
	private void imgChange()
	{
		LogI("imgChange");
		try {
			if (count != 0) {
				Random rand = new Random();
				int randNum = rand.nextInt(count);
				LogI("randNum : " + randNum);
				pid = banner[randNum]._pid;
				bid = banner[randNum]._bid;
				NOTICE_URL = banner[randNum]._downurl;
				switch (deviceState) {
					case VERTICAL:
						bannerImg = banner[randNum]._bannerImgVer;
						break;
					case HORIZONTAL:
						bannerImg = banner[randNum]._bannerImgHor;
						break;
					case PAD:
						bannerImg = banner[randNum]._bannerImgPad;
						break;
					default:
						break;
				}

				// The image change is sent to the UI thread because imgChange is also called from
				// the host's thread.
				if (noticeBanner != null) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							noticeBanner.setImageDrawable(bannerImg);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogI("imgChange Failed");
		}
	}
	
	/**
	 * Decodes a bundled image from the NoticeImage asset folder; a failure to open the file is
	 * only logged.
	 */
	private static Drawable setUpDefaultAdImage(String fileName) {
        Drawable img = null;
        
        InputStream imgStream = null;
		try {
			imgStream = activity.getAssets().open("NoticeImage/" + fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		final TypedValue tv = new TypedValue();
        img = Drawable.createFromResourceStream(activity.getResources(), tv, imgStream, null);
        try {
			imgStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return img;        
	}
	
	/**
	 * Posts one JSON request and returns 0 only when an ACTION reply starts with "OK". 1 means
	 * skipped, offline, failed or FAIL|1; 2 means FAIL|2 or FAIL|3; 3 means any other reply. A
	 * REQUEST returns 1 even on success, and its data lands in banner, count and delay.
	 */
	private int sendToServer(int sendType) throws Exception
	{
		int ret = 1;
		

		String verifyString		=	"";
		String responseStr		=	"";
		String URL				=	"";
		
		JSONObject jsonObject = new JSONObject();

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		WifiManager wifiManager = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
	 	NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // null on a wifi-only device
	 	// Treated as offline when mobile data is not connected (or there is no mobile network) and
	 	// Wi-Fi association is not complete. In that case it posts the connect error and marks
	 	// initialization as failed.
	 	if ((mobileInfo == null || !mobileInfo.isConnected()) && wifiManager.getConnectionInfo().getSupplicantState() != SupplicantState.COMPLETED) { //mobile network, wifi 모두 없는 경우는
	 		initialResult = false;
			postNoticeCallBack(POST_NOTICE_FAIL_CONNECT_ERROR);
			return 1;
	 	}
	 	
	 	// ACTION always passes and also sets the flag, so later REQUEST calls are skipped until a
	 	// caller resets ISCONNECTED to 0.
	 	if(ISCONNECTED == 1 && sendType == REQUEST)
	 	{
	 		return 1;
	 	}
	 	else
	 	{
	 		ISCONNECTED = 1;
	 	}	
	 		
		//create JSON DATA 
		switch(sendType)
		{
			// Request body: app id (the package name, or the fixed test id), device id, and
			// version 1.
			case REQUEST:
				try {
					if(isUseTestServer)
					{
						URL = "http://dev.notice-server.example/common/promotion/request.c2s";
						jsonObject.put("appid", "com.example.notice.test");
					}
					else
					{
						URL = "http://notice-server.example/common/promotion/request.c2s";
						jsonObject.put("appid", activity.getPackageName());
					}
					jsonObject.put("udid",GetUDID());
					jsonObject.put("ver", 1);
					
					verifyString = jsonObject.toString();
					LogI("verifyString : " + verifyString);
					
				} catch (Exception e) {
					e.printStackTrace();
					LogI("create json data Failed");
					return 1;
				}
			break;

		// A click report adds the chosen banner's pid and bid, with ISOPENED as the type.
		case ACTION:
			try {
				if(isUseTestServer)
				{
					URL = "http://dev.notice-server.example/common/promotion/action.c2s";
					jsonObject.put("appid", "com.example.notice.test");
				}
				else
				{
					URL = "http://notice-server.example/common/promotion/action.c2s";
					jsonObject.put("appid", activity.getPackageName());
				}
				jsonObject.put("udid",GetUDID());
				jsonObject.put("pid", pid);
				jsonObject.put("bid", bid);
				jsonObject.put("type", ISOPENED);

				verifyString = jsonObject.toString();
				LogI("verifyString : " + verifyString);
				
			} catch (Exception e) {
				e.printStackTrace();
				LogI("create json data Failed");
				return 1;
			}
			break;
		} // switch End
		
		// The SHA-1 hex of the exact body text goes in a request header beside the body.
		String verifyResultStr = getHashHex(verifyString.getBytes(), "SHA-1");
		
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Connect and read each time out after 15 seconds; the call blocks the calling thread
			// for that long at most per phase.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			HttpConnectionParams.setSoTimeout(httpParameters, 15000);
			
			StringEntity entity = new StringEntity(verifyString, "UTF-8");

	        HttpClient client = new DefaultHttpClient(httpParameters);
	    	HttpPost post = new HttpPost(URL);

			post.setHeader("Content-type", "text/html");
			post.addHeader("C2S_DATA_VERIFY", verifyResultStr);
			post.setEntity(entity);
			
	        HttpResponse responsePost = client.execute(post);
	        HttpEntity resEntity = responsePost.getEntity();
	        
	        responseStr = EntityUtils.toString(resEntity);
	        
	        switch(sendType)
			{
			case REQUEST:
				//responseStr decoding
				JSONObject toBeParsed = new JSONObject(responseStr);
				
				// Example: a server count of 14 is capped to 10, and only the first 10 array
				// entries are read.
				count = toBeParsed.getInt("count");
				if(count > 10) count = 10;
				LogI("count : " + count);

				delay = toBeParsed.getInt("delay");
				LogI("delay : " + delay);
				
				JSONArray jArray = toBeParsed.getJSONArray("banner");
				LogI("jArray : " + jArray);
				
				// If the array has fewer entries than count, or a field is missing, the partial
				// list is dropped and count goes to 0, so showNotice does nothing.
				try {
					banner = new Banner[count];
					for (int i = 0; i < count; i++)
					{
						banner[i] = new Banner();
						banner[i]._pid = jArray.getJSONObject(i).getInt("pid");
						banner[i]._bid = jArray.getJSONObject(i).getInt("bid");
						// Downloads all three images per banner one after another; a failed
						// download leaves that image null.
						banner[i]._bannerImgVer = getDataFromUrl(jArray.getJSONObject(i).getString("imageurl_ver"));
						banner[i]._bannerImgHor = getDataFromUrl(jArray.getJSONObject(i).getString("imageurl_hor"));
						banner[i]._bannerImgPad = getDataFromUrl(jArray.getJSONObject(i).getString("imageurl_pad"));
						banner[i]._downurl = jArray.getJSONObject(i).getString("downurl");
						
						LogI("banner["+i+"]._pid = " + banner[i]._pid);
						LogI("banner["+i+"]._bid = " + banner[i]._bid);
						LogI("banner["+i+"]._bannerImgVer= " + jArray.getJSONObject(i).getString("imageurl_ver"));
						LogI("banner["+i+"]._bannerImgHor= " + jArray.getJSONObject(i).getString("imageurl_hor"));
						LogI("banner["+i+"]._bannerImgPad= " + jArray.getJSONObject(i).getString("imageurl_pad"));
						LogI("banner["+i+"]._downurl = " + banner[i]._downurl);
					}
					
					// Runs only after every banner parsed successfully, so new ids are recorded
					// only for a complete list.
					setISOPENED();
				} catch (Exception e) {
					e.printStackTrace();
					LogI("REQUEST To Server Failed");
					banner = null;
					count = 0;
				}
			break;
			
			case ACTION:
				// Replies are matched by prefix. A reply shorter than the prefix makes substring
				// throw, which goes to the outer catch and leaves ret at 1.
				if(responseStr.substring(0, 2).equals("OK"))
				{
					ret = 0;
			   		LogI("Send Action OK : " + responseStr);
				}
				else if(responseStr.substring(0, 6).equals("FAIL|1"))
				{ 
					ret = 1;
			   		LogI("Send Action Failed 1 : " + responseStr);
		    		postNoticeCallBack(POST_NOTICE_FAIL_HTTP_ERROR);
				}
				else if(responseStr.substring(0, 6).equals("FAIL|2") || responseStr.substring(0, 6).equals("FAIL|3"))
				{ 
					ret = 2;
			   		LogI("Send Action Failed 2 : " + responseStr);
		    		postNoticeCallBack(POST_NOTICE_FAIL_HTTP_ERROR);
				}
				else
				{ 
					ret = 3;
		    		postNoticeCallBack(POST_NOTICE_FAIL_HTTP_ERROR);
				}
			break;

				
			}
		 }catch(Exception e) {
			e.printStackTrace();
			if(sendType == REQUEST)
			{
		   		LogI("REQUEST To Server Failed");
		   		initialResult = false;
			}
			else if(sendType== ACTION)
			{
		   		LogI("ACTION To Server Failed");
			}
			else
		   		LogI("Send To Server Failed");
			postNoticeCallBack(POST_NOTICE_FAIL_BACKOFFICE); // DATA Report Error Callback(BackOffice)
		}
		 
	 	LogI("responseStr : " + responseStr);
	 	LogI("requestToServer ret : " +ret);
		return ret;
	}

	/**
	 * Returns the raw digest, or null when the algorithm is unavailable.
	 */
	private static byte[] getHash(byte[] data, String algorithm)
	{
		byte[] ret = null;
		
		MessageDigest verify;
		try {
			verify = MessageDigest.getInstance(algorithm);
			verify.update(data);
			ret = verify.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	/**
	 * Two lowercase hex digits per byte, so SHA-1's 20 bytes give 40 characters; a byte of -1
	 * formats as "ff" and 10 as "0a".
	 */
	private static String getHashHex(byte[] data, String algorithm)
	{
		String ret = "";
		byte[] hash = getHash(data, algorithm);
		for(int i = 0; i < hash.length; i++)
		{
			ret += String.format("%02x", hash[i]);
		}
		return ret;
	}

	/**
	 * Returns the telephony device id, or the text "NULLERROR" when the platform gives none.
	 */
	private static Object GetUDID()
	{
		String UDID = null;
		TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		if(UDID != null)
		{
			UDID.equals("NULLERROR");
		} 
		else
		{
			UDID = telephonyManager.getDeviceId();
			if(UDID == null)
			{
				UDID = "NULLERROR";
			}
		}
		return UDID;
	}

	/**
	 * Opens the URL and decodes the stream into a drawable. A malformed URL or I/O error gives
	 * null, and the stream and connection are closed in every case.
	 */
	private static Drawable getDataFromUrl(String url)
	{
		Drawable img = null;
		if(url.equals(null)) {
		} else
		{
			HttpURLConnection connection = null;
			InputStream is = null;
			
			URL u = null;
			try {
				u = new URL(url);
				connection = (HttpURLConnection)u.openConnection();
				is = connection.getInputStream();
				
 		        final TypedValue tv = new TypedValue();
 		        img = Drawable.createFromResourceStream(activity.getResources(), tv, is, null);
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			} finally {
				if(is != null) { try { is.close(); } catch (Exception e) {}}
				if(connection != null) { connection.disconnect(); }
			}
		}
		
		return img;
	}

	/**
	 * Logs at info level under the "Notice" tag while the LOG constant is true.
	 */
	private static void LogI(String msg)
	{
		if(LOG) {
			Log.i(LOG_TAG, msg);
		}
	}
	
	/**
	 * Lazily created single store for config.properties in the app's files directory, used to
	 * remember banner ids already seen (each saved as key and value).
	 */
	static class PropertyUtil {
		private static PropertyUtil m_propertyUtil = null;
		
		private static InputStream is = null;

		private static File m_profile = null;
		private static FileInputStream m_fis  = null;
		private static FileOutputStream m_fos = null;
		private static Properties m_pros  = null;
		
		private final String PROPERTIY_FILE = "/config.properties";
		
		private PropertyUtil()
		{
			m_profile = new File(activity.getFilesDir().getPath() + PROPERTIY_FILE);
			LogI("m_profile Path : " + activity.getFilesDir().getPath() + "/config.properties");

			m_pros = new Properties();
			
			try {
				if (!m_profile.getParentFile().exists()) {
					m_profile.getParentFile().mkdir();
				}
				if (!m_profile.exists()) {
					m_profile.createNewFile();
				}
				m_fis = new FileInputStream(m_profile);
				// The output stream is opened in append mode and kept open, so each store appends
				// a full listing after the existing text; load keeps the last value read for a
				// key.
				m_fos = new FileOutputStream(m_profile, true);
				m_pros.load(m_fis);
			} 
			catch(Exception e) 
			{
				e.printStackTrace();
				LogI("Property File Load Failed -> " + e.getMessage());
			} finally {
				if(is != null)
				{
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					is = null;
				}
			}
		}
		
		/**
		 * Synchronized, so concurrent first calls create only one instance; the activity must
		 * already be set, because the constructor reads its files directory.
		 */
		synchronized static public PropertyUtil getInstance()
		{
			if(m_propertyUtil == null)
			{
				m_propertyUtil = new PropertyUtil();
			}
			
			return m_propertyUtil;
		}
		
		public String getProperty(String key)
		{		
			return m_pros.getProperty(key);
		}
		
		public void setProperty(String key, String value)
		{
			m_pros.setProperty(key, value);
		}
		
		public void clearProperty()
		{
			m_pros.clear();
		}
		
		/**
		 * Writes the whole in-memory set through the append-mode stream opened at construction;
		 * failures are only logged.
		 */
		public void storeProperty(String comment)
		{
			try {
				m_pros.store(m_fos, comment);
			} catch(Exception e) {
				e.printStackTrace();
				LogI("Property File Save Failed -> " + e.getMessage());
			}
		}
		
		/**
		 * Deletes the file on disk only; the loaded properties and open streams stay as they are.
		 */
		public void deleteFile()
		{
			m_profile.delete();
		}
	}
}
