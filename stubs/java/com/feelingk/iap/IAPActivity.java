// Stand-in for the T-store billing library's base activity (the real library is not served by any
// registry). It shows no purchase dialog and reaches no billing server: a request answers at once
// through the setting's ClientListener, unpaid unless a test has set another answer in IAPLib.
package com.feelingk.iap;

import android.app.Activity;

public class IAPActivity extends Activity
{
	public void requestPurchase(IAPLibSetting setting, String itemId)
	{
		IAPLib.answer(setting.ClientListener);
	}
}
