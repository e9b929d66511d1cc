/*
 * Checks how WrapperInAppPurchase records each purchase the activity starts: the item number and
 * id, then a state decided by the purchase library's prepared answer. State is read right after
 * runInAppPurchase returns, with no waiting. A second test toggles the visibility of text inputs.
 */
package com.daldavel.wrapper;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.feelingk.iap.IAPLib;

import org.junit.Test;

public class InAppPurchaseTest extends GameTestBase
{
	private final WrapperInAppPurchase purchase = WrapperInAppPurchase.getInstance();

	@Test
	public void purchaseIsCancelledUnlessTheTestAnswersPaidOrError()
	{
		// In tests, the purchase library's billing address is localhost.
		assertEquals("localhost", purchase.getIAPLibrary().BP_IP);
		activity.runInAppPurchase(3, "item-3", 1);
		assertEquals(3, purchase.getItemNumber());
		assertEquals("item-3", purchase.getItemID());
		assertEquals(WrapperInAppPurchase.INAPP_CANCEL, purchase.getInAppState());

		// answerPaid and answerError cover the next purchase only. The last purchase, with no
		// answer set, falls back to cancel with both error fields at 0.
		IAPLib.answerPaid();
		activity.runInAppPurchase(4, "item-4", 1);
		assertEquals(4, purchase.getItemNumber());
		assertEquals(WrapperInAppPurchase.INAPP_SUCCESS, purchase.getInAppState());

		IAPLib.answerError(7, 99);
		activity.runInAppPurchase(5, "item-5", 1);
		assertEquals(WrapperInAppPurchase.INAPP_ERROR, purchase.getInAppState());
		assertEquals(7, purchase.getInAppErrorValue());
		assertEquals(99, purchase.getInAppErrorCode());

		// a new purchase clears the last result
		activity.runInAppPurchase(6, "item-6", 1);
		assertEquals(WrapperInAppPurchase.INAPP_CANCEL, purchase.getInAppState());
		assertEquals(0, purchase.getInAppErrorValue());
		assertEquals(0, purchase.getInAppErrorCode());
	}

	@Test
	public void showInputControlsHidesAndShowsTheInputs()
	{
		int input = activity.UicCreateTextInput(0, 0, 100, 40, 0xFFFFFFFF, 0xFF000000);
		activity.showInputControls(false);
		// Hidden inputs use INVISIBLE, so they keep their layout space.
		assertEquals(View.INVISIBLE, activity.g_frameLayout[input].getVisibility());
		activity.showInputControls(true);
		assertEquals(View.VISIBLE, activity.g_frameLayout[input].getVisibility());
	}
}
