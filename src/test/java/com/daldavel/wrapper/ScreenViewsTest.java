/*
 * Checks the activity's overlay views: the download progress panel, the background image, the
 * frame skin and the exit button. Each test calls the activity's methods directly, then reads
 * visibility, text, alpha, rotation and drawables back from the views by resource id.
 */
package com.daldavel.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldavel.imusician2.normal.paidfull.tstore.kr.android.common.GameActivity;
import com.daldavel.imusician2.normal.paidfull.tstore.kr.android.common.R;

import org.junit.Test;

public class ScreenViewsTest extends GameTestBase
{
	private String text(int id)
	{
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	@Test
	public void progressAndDownloadViewShowTextAndPosition()
	{
		activity.initializeDownloadView();
		// The panel starts as GONE after initialization, and showDownloadView switches it between
		// VISIBLE and GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.ProgressStatus).getVisibility());
		activity.showDownloadView(true);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ProgressStatus).getVisibility());
		activity.InitializeProgressStatus("Downloading");
		// ProgressBarStatus takes the maximum first, then the progress. The label reads progress /
		// max, so 200 and 50 give "50 / 200".
		activity.ProgressBarStatus(200, 50);
		assertEquals("Downloading", text(R.id.status_text));
		ProgressBar bar = (ProgressBar)activity.findViewById(R.id.progress_bar);
		assertEquals(200, bar.getMax());
		assertEquals(50, bar.getProgress());
		assertEquals("50 / 200", text(R.id.progress_text));
		activity.showDownloadView(false);
		assertEquals(View.GONE, activity.findViewById(R.id.ProgressStatus).getVisibility());
	}

	@Test
	public void backgroundImageTakesEachPropertyAndIsDismissed()
	{
		View bg = activity.findViewById(R.id.image_bg);
		activity.initializeBackgroundImage();
		assertEquals(View.VISIBLE, bg.getVisibility());
		// TRANS sets alpha to 0.5. ORIGINAL_PORT restores full alpha and rotates the image by 90
		// degrees, and ORIGINAL_LAND sets the rotation back to 0.
		activity.setBackgroundImageProperty(GameActivity.TRANS);
		assertEquals(0.5f, bg.getAlpha(), 0.001f);
		activity.setBackgroundImageProperty(GameActivity.ORIGINAL_PORT);
		assertEquals(1f, bg.getAlpha(), 0.001f);
		assertEquals(90f, bg.getRotation(), 0.001f);
		activity.setBackgroundImageProperty(GameActivity.ORIGINAL_LAND);
		assertEquals(0f, bg.getRotation(), 0.001f);
		activity.dismissBackgroundImage();
		assertEquals(View.GONE, bg.getVisibility());
	}

	@Test
	public void skinTakesBlackAndWhite()
	{
		// WHITE shows the default top skin image on a white background. BLACK then turns all four
		// centre skin backgrounds black.
		activity.setSkinProperty(GameActivity.WHITE);
		ImageView top = (ImageView)activity.findViewById(R.id.Skin_for_CENTER_TOP);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(R.drawable.defaultskin_top, shadowOf(top.getDrawable()).getCreatedFromResId());
		assertEquals(Color.WHITE, ((ColorDrawable)top.getBackground()).getColor());
		activity.setSkinProperty(GameActivity.BLACK);
		for (int id : new int[] {R.id.Skin_for_CENTER_TOP, R.id.Skin_for_CENTER_BOTTOM, R.id.Skin_for_CENTER_LEFT, R.id.Skin_for_CENTER_RIGHT}) {
			assertEquals(Color.BLACK, ((ColorDrawable)activity.findViewById(id).getBackground()).getColor());
		}
	}

	@Test
	public void exitButtonFinishesTheActivity()
	{
		activity.InitializeExitButton();
		activity.findViewById(R.id.DView_Exit_Btn).performClick();
		// isFinishing becomes true once finish() has been called, so this confirms that the
		// button's click handler ends the activity.
		assertTrue(activity.isFinishing());
	}
}
