package com.daldavel.wrapper;

import android.app.Activity;

import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

/**
 * Holds the state of the one purchase in progress. The library callbacks write it and the getters
 * read it.
 */
public class WrapperInAppPurchase 
{
	// 싱글톤 패턴
	private static WrapperInAppPurchase inAppPurchase = new WrapperInAppPurchase();
	/**
	 * Static and shared by all users. setActivity throws ClassCastException unless it is given a
	 * WrapperActivity.
	 */
	private static WrapperActivity activity;
	public static WrapperInAppPurchase getInstance() 
	{
		return inAppPurchase;
	}
	
	public void setActivity(Activity _activity)
	{
		activity = (WrapperActivity)_activity;
	}
	
	//현재 인앱 결제 동작 중인 아이템의 정보를 기록하기 위한 변수
	private int curInAppItemNumber;
	private String curInAppItemID;
	private int curInAppState;
	private int curInAppErrorValue;	
	private int curInAppErrorCode;
		
	/**
	 * State codes. -1, set by the constructor and clearInAppPurchase, means no result yet.
	 */
	public final static int INAPP_CANCEL = 2;        // 결제 취소
	public final static int INAPP_ERROR = 1;		 // 에러 발생, 초기화 완료 후 에러 정보 확인 필요
	public final static int INAPP_SUCCESS = 0;       // 결제 성공

	public WrapperInAppPurchase()
	{
		//인앱결제 관련 변수 초기화
		curInAppItemNumber = -1;
		curInAppItemID = null;
		curInAppState = -1;
		curInAppErrorValue = 0;
		curInAppErrorCode = 0;
	}

	public void onPause()
	{
		
	}
	public void onResume()
	{
		
	}
	
	/**
	 * Restores the constructor's values so that a result from an earlier purchase reads as no
	 * result.
	 */
	public void clearInAppPurchase()
	{
		curInAppItemNumber = -1;
		curInAppItemID = null;
		curInAppState = -1;
		curInAppErrorValue = 0;
		curInAppErrorCode = 0;
	}
	
	// ItemNumber 설정
	public void setItemNumber(int ItemNumber)
	{
		curInAppItemNumber = ItemNumber;
	}	
	
	// 구매 요청한 아이템의 번호를 반환
	public int getItemNumber()
	{
		return curInAppItemNumber;
	}
	
	// ItemID 설정
	public void setItemID(String ItemID)
	{
		curInAppItemID = ItemID;
	}	

	// 구매 요청한 아이템의 ID를 반환
	public String getItemID()
	{
		return curInAppItemID;
	}

	// 현재 결제 상태를 반환
	public int getInAppState()
	{
		return curInAppState;	
	}
	
	// 결제 에러가 발생했을 경우 그 정보를 반환, tstore, lguplus는 onError 콜 시 결정
	public int getInAppErrorValue()
	{
		return curInAppErrorValue;
	}

	public int getInAppErrorCode()
	{
		return curInAppErrorCode;
	}
	
	//setting 변수
	private IAPLibSetting setting = new IAPLibSetting();
	
	public void setIAPLibray(String aid,String ip,int port)
	{
		setting.AppID = aid;
		setting.BP_IP = ip;
		setting.BP_Port = port;
		
		// The same setting object is returned by getIAPLibrary, so later edits here reach whoever
		// holds it.
		setting.ClientListener = TstoreListener;
	}
	
	public IAPLibSetting getIAPLibrary()
	{
		return setting;
	}
	
	public IAPLib.OnClientListener TstoreListener = new IAPLib.OnClientListener()
	{

		@Override
		public void onError(int errorValue, int errorCode) 
		{
			//최종 errorValue, errorCode 저장 , onItemResultListener 이후 
			curInAppErrorValue = errorValue;
			curInAppErrorCode = errorCode;
		}

		@Override
		public void onDlgError() 
		{
			//onItemResultListener 이후
			//에러가 났다. 아마 dlgerror()
			curInAppState = INAPP_ERROR;
		}

		@Override
		public void onDlgPurchaseCancel() 
		{
			//onItemResultListener 이후
			//취소가 났다. 아마 구매취소 dlg Purchasecancel
			curInAppState = INAPP_CANCEL;
		}

		@Override
		public void onItemAuthInfo(ItemAuthInfo itemauthinfo)
		{
		}

		@Override
		public void onItemPurchaseComplete() 
		{
			//결제 완료! 결제완료후 ItemAuthInfo이 콜된다.
			curInAppState = INAPP_SUCCESS;
		}

		@Override
		public Boolean onItemQueryComplete() 
		{
			//return "true" value, 필수!
			return true;
		}

		@Override
		public void onItemUseQuery(ItemUse itemuse)
		{
		}

		@Override
		public void onJuminNumberDlgCancel() 
		{
			//주민번호 등록 취소
			curInAppState = INAPP_CANCEL;
		}

		@Override
		public void onWholeQuery(ItemAuth[] itemauth)
		{
		}
	};

	////// Google Wallet, In-App Purchase
	public static void googleInAppCBVerified(String hash)
	{
	}
	
	public static void googleInAppBuyRequest(String productID, String developerPayload)
	{
	}
	
	public static void googleInAppRestoreTransaction()
	{
	}
	
	public static void googleInAppProcessPurchasedData()
	{
	}

}
