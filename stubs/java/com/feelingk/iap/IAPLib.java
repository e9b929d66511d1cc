// Stand-in for the T-store billing library's callback interface. The purchase answer is
// "cancelled" (unpaid); only a test's own call to answerPaid or answerError changes the next one.
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib
{
	public interface OnClientListener
	{
		void onError(int errorValue, int errorCode);
		void onDlgError();
		void onDlgPurchaseCancel();
		void onItemAuthInfo(ItemAuthInfo itemauthinfo);
		void onItemPurchaseComplete();
		Boolean onItemQueryComplete();
		void onItemUseQuery(ItemUse itemuse);
		void onJuminNumberDlgCancel();
		void onWholeQuery(ItemAuth[] itemauth);
	}

	private static boolean paid;
	private static int[] error;

	public static void answerPaid()
	{
		paid = true;
	}

	public static void answerError(int errorValue, int errorCode)
	{
		error = new int[] {errorValue, errorCode};
	}

	static void answer(OnClientListener listener)
	{
		if (paid) {
			listener.onItemPurchaseComplete();
			listener.onItemAuthInfo(new ItemAuthInfo());
		} else if (error != null) {
			listener.onError(error[0], error[1]);
			listener.onDlgError();
		} else {
			listener.onDlgPurchaseCancel();
		}
		paid = false;
		error = null;
	}
}
