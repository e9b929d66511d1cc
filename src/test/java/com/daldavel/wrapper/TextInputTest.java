/*
 * Exercises the activity's text-input calls. Each create returns a slot number, and the caller
 * passes that slot to every later call. Each slot holds an EditText inside its own FrameLayout,
 * placed by layout margins and sizes. Getters return ints, arrays or strings read back from the
 * views or from stored properties, and calls on a freed or out-of-range slot return -1 or null.
 */
package com.daldavel.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.daldavel.imusician2.normal.paidfull.tstore.kr.android.common.GameActivity;

import org.junit.Test;

public class TextInputTest extends GameTestBase
{
	private void assertFrame(int input, int x, int y, int width, int height)
	{
		// The frame is checked twice: through the EditText's layout params (margins for position,
		// width and height for size) and through the FRAME getter's {x, y, width, height} array.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)activity.g_editText[input].getLayoutParams();
		assertEquals(x, lp.leftMargin);
		assertEquals(y, lp.topMargin);
		assertEquals(width, lp.width);
		assertEquals(height, lp.height);
		assertArrayEquals(new int[] {x, y, width, height}, activity.UicGetTextInputProperty_FRAME(input));
	}

	@Test
	public void inputsGetSlotsStandAtTheirFramesAndReadBackTypedText()
	{
		int first = activity.UicCreateTextInput(10, 20, 200, 40, 0xFFFFFFFF, 0xFF000000);
		int second = activity.UicCreateTextInput(10, 80, 150, 30, 0xFF000000, 0xFFFFFFFF);
		// Slots are handed out from 0 upward in the order inputs are created.
		assertEquals(0, first);
		assertEquals(1, second);
		assertFrame(first, 10, 20, 200, 40);
		assertFrame(second, 10, 80, 150, 30);
		// Each EditText's parent is the FrameLayout of its own slot.
		assertSame(activity.g_frameLayout[first], activity.g_editText[first].getParent());

		activity.g_editText[second].setText("hello");
		assertEquals("hello", activity.UicGetTextInputProperty_TEXT(second));
		assertEquals(5, activity.UicGetTextInputProperty_TEXT_LENGTH(second));
		// An input with no text returns an empty string; null is returned only for a freed slot.
		assertEquals("", activity.UicGetTextInputProperty_TEXT(first));
	}

	@Test
	public void settersAndGettersAgree()
	{
		int input = activity.UicCreateTextInput(0, 0, 100, 40, 0xFFFFFFFF, 0xFF000000);
		// The BACK_COLOR setter returns 0 on success.
		assertEquals(0, activity.UicSetTextInputProperty_BACK_COLOR(input, 0xFF112233));
		assertEquals(0xFF112233, activity.UicGetTextInputProperty_BACK_COLOR(input));
		activity.UicSetTextInputProperty_TEXT_COLOR(input, 0xFF445566);
		assertEquals(0xFF445566, activity.UicGetTextInputProperty_TEXT_COLOR(input));
		// The text color is applied to the EditText itself, not only stored.
		assertEquals(0xFF445566, activity.g_editText[input].getCurrentTextColor());
		activity.UicSetTextInputProperty_FRAME(input, new int[] {5, 6, 70, 80});
		assertFrame(input, 5, 6, 70, 80);
		activity.UicSetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(input, GameActivity.ALIGN_RIGHT);
		activity.UicSetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(input, GameActivity.ALIGN_BOTTOM);
		assertEquals(GameActivity.ALIGN_RIGHT, activity.UicGetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(input));
		assertEquals(GameActivity.ALIGN_BOTTOM, activity.UicGetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(input));
		// Changing the horizontal alignment keeps the vertical one: after RIGHT/BOTTOM followed by
		// CENTER, the result is CENTER/BOTTOM.
		activity.UicSetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(input, GameActivity.ALIGN_CENTER);
		assertEquals(GameActivity.ALIGN_CENTER, activity.UicGetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(input));
		assertEquals(GameActivity.ALIGN_BOTTOM, activity.UicGetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(input));
		activity.UicSetTextInputProperty_TEXT_SIZE(input, 24);
		assertEquals(24, activity.UicGetTextInputProperty_TEXT_SIZE(input));
		activity.UicSetTextInputProperty_TEXT(input, "abc");
		assertEquals("abc", activity.UicGetTextInputProperty_TEXT(input));

		activity.UicSetTextInputProperty_KEYBOARD_TYPE(input, 1);
		assertEquals(1, activity.UicGetTextInputProperty_KEYBOARD_TYPE(input));
		// SECURE reads as 0 or 1 and starts at 0 for a new input.
		assertEquals(0, activity.UicGetTextInputProperty_SECURE(input));
		activity.UicSetTextInputProperty_SECURE(input, true);
		assertEquals(1, activity.UicGetTextInputProperty_SECURE(input));
		// the keyboard type keeps the input secure
		activity.UicSetTextInputProperty_KEYBOARD_TYPE(input, 0);
		assertEquals(1, activity.UicGetTextInputProperty_SECURE(input));
		// Only clearing SECURE turns it off again.
		activity.UicSetTextInputProperty_SECURE(input, false);
		assertEquals(0, activity.UicGetTextInputProperty_SECURE(input));
	}

	@Test
	public void focusShowsAndHidesTheKeyboard()
	{
		int input = activity.UicCreateTextInput(0, 0, 100, 40, 0xFFFFFFFF, 0xFF000000);
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Setting focus to true also shows the soft keyboard, and setting it to false hides it.
		activity.UicSetTextInputProperty_FOCUS(input, true);
		assertEquals(1, activity.UicGetTextInputProperty_FOCUS(input));
		assertTrue(shadowOf(imm).isSoftInputVisible());
		activity.UicSetTextInputProperty_FOCUS(input, false);
		assertEquals(0, activity.UicGetTextInputProperty_FOCUS(input));
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void destroyFreesTheSlotAndEmptyOrFullSlotsFail()
	{
		// 32 creates fill slots 0 to 31, and the 33rd create returns -1.
		for (int i = 0; i < 32; i++) {
			assertEquals(i, activity.UicCreateTextInput(0, 0, 10, 10, 0, 0));
		}
		assertEquals(-1, activity.UicCreateTextInput(0, 0, 10, 10, 0, 0));
		FrameLayout removed = activity.g_frameLayout[5];
		// Destroy returns 0 and detaches the slot's FrameLayout from its parent.
		assertEquals(0, activity.UicDestroyTextInput(5));
		assertNull(removed.getParent());
		// A freed slot fails like an unused one: -1 from setters and int getters, null text, and
		// -1 from a second destroy.
		assertEquals(-1, activity.UicSetTextInputProperty_TEXT(5, "x"));
		assertEquals(-1, activity.UicGetTextInputProperty_TEXT_LENGTH(5));
		assertNull(activity.UicGetTextInputProperty_TEXT(5));
		assertEquals(-1, activity.UicDestroyTextInput(5));
		// Slot 40 lies beyond the 32 slots and also returns -1.
		assertEquals(-1, activity.UicGetTextInputProperty_BACK_COLOR(40));
		// Slot 5 is the only free slot, so the next create hands it out again.
		assertEquals(5, activity.UicCreateTextInput(0, 0, 10, 10, 0, 0));
	}
}
