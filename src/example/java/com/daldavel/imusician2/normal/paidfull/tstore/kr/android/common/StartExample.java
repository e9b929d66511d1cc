/*
 * Drives the game's start under Robolectric and reports what a player would see. It creates the
 * surface, initializes the notice and shows it once the game has been handed result 0, then opens
 * the ad list popup. After that it lays out the whole window and prints its visible texts, the
 * notice bar's state and the popup's rows. Last, it draws the screen with the popup centered on
 * top into a PNG. The steps must run in this order, because each later one reads views or results
 * that the earlier ones produce. The main looper is idled between steps so that posted UI work has
 * run before anything is read.
 */
package com.daldavel.imusician2.normal.paidfull.tstore.kr.android.common;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldavel.wrapper.GameTestBase;
import com.daldavel.wrapper.WrapperNative;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches GameActivity under Robolectric against the stand-in servers, does the
 * device's part (surface created) and the game's calls at start (notice banner, ad list), prints
 * what the screen shows and writes target/start-screen.png. Run: mvn test -Dtest=StartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends GameTestBase
{
	@Test
	public void start() throws Exception
	{
		surfaceCreated();
		System.out.println("game ticks: " + WrapperNative.ticks);

		notice().initializeNotice(0, 0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The callable is true only after the game has been told notice result 0, so
				// showNotice does not run before the notice has initialized.
				return WrapperNative.noticeResult == 0;
			}
		});
		notice().showNotice();
		// Advances the main looper's clock by 1.2 seconds and runs every task that falls due in
		// that time, so any delayed banner work has happened before the screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

		// The list is anchored at the GL view, and the popup it opens is then fetched as the
		// application's latest popup window.
		activity.boosterAdapter.showAppList(activity.findViewById(R.id.glsurfaceview));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View list = popup.getContentView();
		// The popup's content is not part of the activity's window, so it is measured and placed
		// by hand at the popup's own size.
		layout(list, popup.getWidth(), popup.getHeight());
		Thread.sleep(1000);
		// The sleep gives other threads a second, and idle then runs whatever they posted to the
		// main looper.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		int width = screen.getResources().getDisplayMetrics().widthPixels, height = screen.getResources().getDisplayMetrics().heightPixels;
		// The decor view is laid out at the display size, so the texts and the drawing see real
		// bounds.
		layout(screen, width, height);
		System.out.println("screen texts: " + texts(screen));
		ViewGroup content = (ViewGroup)activity.findViewById(android.R.id.content);
		// The notice bar is taken to be the last view added to the content frame, so any view
		// added after it would be read here instead.
		LinearLayout bar = (LinearLayout)content.getChildAt(content.getChildCount() - 1);
		// A right padding of 0 is read as an open banner, and any other padding as a closed one.
		System.out.println("notice bar: " + (bar.getVisibility() == View.VISIBLE ? "visible" : "hidden") + ", banner " + (bar.getPaddingRight() == 0 ? "open" : "closed")
				+ ", game told " + WrapperNative.noticeResult);
		ListView rows = (ListView)list.findViewById(R.id.list);
		System.out.println("ad list popup: " + (popup.isShowing() ? "showing" : "closed") + ", " + rows.getAdapter().getCount() + " rows");
		// getChildCount counts only the rows that have been laid out, so it can be smaller than
		// the adapter's count printed above.
		for (int i = 0; i < rows.getChildCount(); i++) {
			System.out.println("  row " + i + ": " + texts(rows.getChildAt(i)));
		}

		Bitmap png = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(png);
		screen.draw(canvas);
		// Centers the popup over the screen. For example, a 480x800 screen and a 400x600 list
		// translate by (40, 100).
		canvas.translate((width - list.getWidth()) / 2, (height - list.getHeight()) / 2);
		list.draw(canvas);
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/start-screen.png (" + width + "x" + height + ")");
	}

	private static void layout(View view, int width, int height)
	{
		// Both sizes are EXACTLY, so the view takes exactly the given size whatever its own layout
		// asks for.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	private static String texts(View view)
	{
		// A view that is not VISIBLE, whether INVISIBLE or GONE, hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			String text = ((TextView)view).getText().toString().replace('\n', ' ');
			// A TextView gives its text in brackets with a trailing space, and newlines become
			// spaces. For example, "Hi\nthere" gives "[Hi there] ", and empty text gives nothing.
			return text.isEmpty() ? "" : "[" + text + "] ";
		}
		StringBuilder all = new StringBuilder();
		// Children are walked depth-first in child order. A view that is neither a TextView nor a
		// group contributes "".
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				all.append(texts(((ViewGroup)view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
