package com.daldavel.imusician2.normal.paidfull.tstore.kr.android.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.elmeno.sender.AppObject;
import kr.co.elmeno.sender.BoosterConnect;
import kr.co.elmeno.sender.ReceiptObject;
import kr.co.elmeno.sender.RewardObject;

/**
 * Wraps the shared BoosterConnect for one context. It shows the ad list popup, the featured-app
 * dialog and the reward dialogs.
 */
public final class BoosterAdapter {
	
	/**
	 * BOOSTER SETTING ITEMS **************************************************************************************************** 
	 *	
	 */
	
	// Publisher's AppId from ElmeNo server.
    private final String PUB_APP_ID = "YOUR_PUB_APP_ID";
	
	// If you want to test for booster service. Please change this boolean value.
	private final boolean BOOSTER_TEST_MODE = false;
	
	// Change value to your client package.
	private final String CLIENT_PACKAGE = "com.daldavel.imusician2.normal.paidfull.tstore.kr.android.common";
	
	// If you want to use ElmeNo's reward mode. Please change this boolean value.
	// This is optional choise.
	private final boolean REWARD_MODE_SDK = false;
	
	/**
	 * Sizes are in display pixels. The margin is subtracted before the orientation caps are
	 * applied.
	 */
	private final int POPUP_MARGIN = 40;
	private final int MAX_LAND_HEIGHT = 440;
	private final int MAX_LAND_WIDTH = 760;
	private final int MAX_PORT_HEIGHT = 760;
	private final int MAX_PORT_WIDTH = 440;
	
	/**
	 * Listeners used only for reward mode.
	 */
	private RewardCompletionListener rewardCompletionHandler = null;
	/**
	 * Each slot holds one handler, and the add methods replace it rather than adding to it.
	 */
	private RewardFoundListener rewardFoundHandler = null;
	
	//Step.1 Interface of Reward completion event listener
	public interface RewardCompletionListener {
		//Step.2 Interface of Reward completion event handler
		public boolean applyReward(String appName, int type, int amount);
		//Step.3. Add Reward Completion Listener to adapter 
	}
	
	//Step.1 Interface of Reward found event listener
	public interface RewardFoundListener {
		//Step.2 Interface of Reward found event handler
		public boolean onRewardFound(String appId, String txId, int type, int amount, String desc, 
				String pubId, String deviceId, String storeId);
		
		//return 'true' for continuing with the confirmation dialog.
		//After dialog confirmation sequence, applyReward method will be called.
		
		//return 'false' when the event handler consumes the reward by itself.
		//Step.3. Add Reward Found Listener to adapter
	}
	
	
	
	private final Context context;
	//Connection object between ED SDK server
	private BoosterConnect connect;
	
	public BoosterAdapter(Context context) {
		this.context = context;
		connect = BoosterConnect.getInstance(context);
		// The metadata is registered once, before any list, featured-app or reward request goes
		// through connect.
		connect.setLoadMetaData(PUB_APP_ID, BOOSTER_TEST_MODE, CLIENT_PACKAGE);
	}

	public void destroy() {
		// connect is null from here on, so no show method may be called after destroy.
		connect = null;
		BoosterConnect.releaseInstance();
	}
	
	public boolean getBoosterMode() {
		return BOOSTER_TEST_MODE;
	}
	
	
	public boolean showAppList(View parent) {
		Display dp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Configuration mConfig = context.getResources().getConfiguration();
		
		// Landscape 1280x720 gives 680 and 1240, capped to 440x760. Landscape 800x480 gives
		// 440x760 unchanged. Portrait 720x1280 gives height 760 and width 720.
		int height = dp.getHeight() - POPUP_MARGIN;
		int width = dp.getWidth() - POPUP_MARGIN;
		
		if (mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (height > MAX_LAND_HEIGHT) {
				height = MAX_LAND_HEIGHT; 
			}
			if (width > MAX_LAND_WIDTH) {
				width = MAX_LAND_WIDTH;
			}
		} else {
			if (height > MAX_PORT_HEIGHT) {
				height = MAX_PORT_HEIGHT;
			}
			// portrait popup uses the full display width
			width = dp.getWidth();
		}
		
		
		View popupView = View.inflate(context, R.layout.adapplist, null);
        
        // The last argument makes the popup focusable, so key events such as Back go to it.
        final PopupWindow popup = new PopupWindow(
        		popupView,
        		width,
        		height,
        		true);
		popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		
		// Setting logo
        ImageView iv = (ImageView) popupView.findViewById(R.id.title_image);
        iv.setImageResource(
        		mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? R.drawable.logo_text_wide : R.drawable.logo_text);
        
		// Setting for close button
        Button b = (Button) popupView.findViewById(R.id.close);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	popup.dismiss();
            }
        });
        
		final ArrayList<AdAppItem> itemList = new ArrayList<AdAppItem>();
        
        // itemList is built in the same order as appObjects with nothing skipped, so a list
        // position indexes appObjects directly in the click handler.
        final AppObject[] appObjects = connect.getAppList();
        if (appObjects != null) {
			for (AppObject obj : appObjects) {
				itemList.add(new AdAppItem(obj.getName(), obj.getDesc(), obj.getImgUrl(), 
						obj.getPriceInfo(), obj.getUri(), obj.getPriceInt(), obj.getCopyrighter()));
			}
        }
		
		//Replacement with popup window
		TextView tv = (TextView)popupView.findViewById(R.id.no_list_text);
		tv.setText("광고를 찾을 수 없습니다.\n 잠시 후 다시 접속해주십시오.");
		
		AdAppAdapter adapter = new AdAppAdapter(context, R.layout.adapplist_item, itemList);
		// onload AppList data
		ListView list = (ListView) popupView.findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				if (appObjects != null) {
					if (connect.isIntentAvailable(appObjects[position].getUri())) {
						
						// launch target store app with given parameter for requesting app-expose
						connect.launchAppStore(appObjects[position].getId(), appObjects[position].getUri(), appObjects[position].getName());
						// The popup closes only when the store was launched; otherwise it stays
						// open and shows the toast.
						popup.dismiss();
						
					} else {
						
						Toast.makeText(context, "스토어 애플리케이션을 실행할 수 없습니다.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// With no ads, the list is hidden and only the not-found text is shown.
		if (itemList.size() == 0) {
			list.setVisibility(View.INVISIBLE);
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.INVISIBLE);
		}
		
		// Always returns true; an empty list still opens the popup.
		return true;
	}
	
	public void showListDialog(final AppObject app) {
		new AlertDialog.Builder(context)
			.setMessage("'"+app.getName()+"' ("+app.getPriceInfo()+") 설치 후 실행하면\n"+app.getDesc()+"지급")
	        .setPositiveButton("확인", 
	            new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
				        connect.launchAppStore(app.getId(), app.getUri(), app.getName());
			        }
	        	})
                .setNegativeButton("취소", null)
                .show();
	}
	
	/**
	 * Returns true only when a featured app exists and its dialog was shown. When showing fails,
	 * it toasts the exception message and returns false.
	 */
	public boolean showFeaturedApp() {
		
		final AppObject app = connect.getFeaturedApp();
		if (app != null) {
			
			try {
				new AlertDialog.Builder(context)
				.setMessage("'"+app.getName()+"' ("+app.getPriceInfo()+") 설치 후 실행하면\n"+app.getDesc()+"지급")
				.setPositiveButton("확인", 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if (connect.isIntentAvailable(app.getUri())) {
									connect.launchAppStore(app.getId(), app.getUri(), app.getName());
								} else {
									Toast.makeText(context, "스토어 애플리케이션을 실행할 수 없습니다. 나중에 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
								}
							}
						})
						.setNegativeButton("취소", null)
						.show();
				
				//continue to finish task.
				return true;
				
			} catch (Exception e) {
				Toast.makeText(context, "추천 애플리케이션 팝업 실행이 실패하였습니다. "+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}
	
	/**
	 * Returns false when there is no reward, no completion handler, or the dialog could not be
	 * shown. Returns true when the found handler consumed the reward or the dialog was shown.
	 */
	public boolean showRewardDialog() {
		
		final RewardObject reward = connect.getAvailableReward();
		
		if (reward == null) {
			return false;
		}
		
		final StringBuffer rewardMessage = new StringBuffer(80);
		rewardMessage.append("앱 설치가 확인 되었습니다. 다음 보상을 받으시겠습니까? \n");
		
		// type 1: direct payment
		if (reward.getType() == RewardObject.RT_VIRTUAL_CURRENCY) {
			rewardMessage.append(reward.getDescription()).append(" 지급");
		} else {
			rewardMessage.append(reward.getDescription());
		}
		
		// Chosing reward mode step.1
		if (this.rewardFoundHandler != null) {
			
			if (this.rewardFoundHandler.onRewardFound(reward.getAppId(), reward.getTxId(), reward.getType(), reward.getAmount(),
					reward.getDescription(), reward.getPubId(), reward.getDeviceId(), reward.getStoreId()) == false) {
				
				//event is consumed. we have nothing to do.
				return true;
			}
		}
		
		//checking allowed event.
		if (this.rewardCompletionHandler == null) {
			return false;
		}
		

		// OK on the success dialog calls this method again, so pending rewards are offered one
		// after another until none is left.
		final DialogInterface.OnClickListener nestedRewardFinder = new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
				if (showRewardDialog() == false) {
					return;
				}
	        }
		};
		
		final DialogInterface.OnClickListener rewardProccessor = new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
				// Completion is requested only after the user confirms. A null receipt, or
				// applyReward returning false, ends without a success dialog.
				final ReceiptObject receipt = connect.requestRewardCompletion(reward.getAppId(), reward.getTxId());
				
				if (receipt != null) {
					// Chosing reward mode step 2
					if (rewardCompletionHandler.applyReward(receipt.getAppId(), receipt.getType(), receipt.getRewardAmount())) {
						new AlertDialog.Builder(context)
							.setMessage("보상이 성공적으로 완료되었습니다.")
							.setPositiveButton("확인", nestedRewardFinder)
							.show();
					}
				}
	        }
		};
		
		// Any exception from show() is dropped, and the method then returns false.
		try {
			new AlertDialog.Builder(context)
			.setMessage(rewardMessage.toString())
			.setPositiveButton("확인", rewardProccessor)
			.setNegativeButton("취소", null)
			.show();
			return true;
		}
		catch (Exception e) {
		}		
		return false;
	}
	
	// Chosing reward mode step 3
	public void addRewardCompletionListener(RewardCompletionListener listener) {
		// registing completion event handler
		rewardCompletionHandler = listener;
	}

	// Chosing reward mode step 3
	public void addRewardFoundListener(RewardFoundListener listener) {
		// registing event handler which is interrupted by dialog confirmation
		rewardFoundHandler = listener;
	}


}
