/*
 * Hosts the game's GL view and answers the game's calls for progress, background, skin, text
 * inputs, purchase and the billing socket. Calls that touch views post their work with
 * runOnUiThread, so they can be made from any thread. They keep plain copies of values in the g_
 * slot arrays, so most getters answer without reading a view. Text inputs live in numbered slots
 * that are claimed under a lock on g_checkflag. Each setter checks its slot and then posts its
 * change, which runs after the slot's posted creation. Net-bill calls queue socket tasks on one
 * worker thread, each finished task's result is published in netBillStatus, and the game polls
 * that field.
 */
package com.daldavel.imusician2.normal.paidfull.tstore.kr.android.common;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldavel.wrapper.WrapperActivity;
import com.daldavel.wrapper.WrapperDirtyRenderer;
import com.daldavel.wrapper.module.Notice;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game's activity: the GL view with its renderer, the notice banner, the ad client, in-app
 * purchase, and the text inputs, progress and download views, skin and net-bill socket that the
 * game calls for.
 */
public class GameActivity extends WrapperActivity
{
	// 빌링 서버 주소 설정 (이 기기)
	private static final String BP_IP = "localhost";
	private static final int BP_PORT = 80;

	// setBackgroundImageProperty
	public static final int TRANS = 0;
	public static final int ORIGINAL_LAND = 1;
	public static final int ORIGINAL_PORT = 2;

	// setSkinProperty
	public static final int BLACK = 0;
	public static final int WHITE = 1;

	// text input 정렬: left,right,center / top,bottom,center
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_RIGHT = 1;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_TOP = 0;
	public static final int ALIGN_BOTTOM = 1;

	// keyboard type: default, number, email, phone, url
	private static final int[] KEYBOARD_INPUT_TYPES = {
		InputType.TYPE_CLASS_TEXT,
		InputType.TYPE_CLASS_NUMBER,
		InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
		InputType.TYPE_CLASS_PHONE,
		InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI };

	// NetBillGetStatus
	public static final int NETBILL_ERROR = -1;
	public static final int NETBILL_IDLE = 0;
	public static final int NETBILL_READY = 1;
	public static final int NETBILL_CONNECTING = 2;
	public static final int NETBILL_CONNECTED = 3;
	public static final int NETBILL_WRITE_DONE = 4;
	public static final int NETBILL_READ_DONE = 5;
	public static final int NETBILL_CLOSED = 6;

	protected BoosterAdapter boosterAdapter;

	/**
	 * Written by the net-bill thread and read by the game through NetBillGetStatus, hence
	 * volatile. It holds the result of the last finished task, so a queued write followed by a
	 * read passes through WRITE_DONE and then READ_DONE.
	 */
	private volatile int netBillStatus = NETBILL_IDLE;
	/**
	 * Touched only inside tasks on netBillExecutor, so one thread opens, uses and closes the
	 * socket.
	 */
	private Socket netBillSocket;
	/**
	 * A single thread runs tasks one at a time in call order, so a write queued before a read
	 * always finishes first.
	 */
	private final ExecutorService netBillExecutor = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The view must be found before the renderer and Notice are built, because both take it.
		// The renderer's constructor also makes itself the view's renderer and touch listener.
		wrapperView = (GLSurfaceView)findViewById(R.id.glsurfaceview);
		wrapperRenderer = new WrapperDirtyRenderer(wrapperView, this);
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		wrapperInAppPurchase.setActivity(this);
		wrapperInAppPurchase.setIAPLibray(AppID, BP_IP, BP_PORT);
		wrapperNotice = new Notice(this, wrapperView);
		boosterAdapter = new BoosterAdapter(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		wrapperRenderer.onPause();
		wrapperInAppPurchase.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		wrapperRenderer.onResume();
		wrapperInAppPurchase.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// The renderer is stopped first; its onDestroy marks it finished, drops the touch listener
		// and finishes the activity.
		wrapperRenderer.onDestroy();
		boosterAdapter.destroy();
		NetBillSocketClose(0);
		// shutdown still lets the close queued just above run, but netBill drops every task asked
		// for after this point.
		netBillExecutor.shutdown();
		super.onDestroy();
	}

	// progress, background, download view, skin, exit button

	@Override
	public void InitializeProgressStatus(final String status)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				((TextView)findViewById(R.id.status_text)).setText(status);
				((ProgressBar)findViewById(R.id.progress_bar)).setProgress(0);
				((TextView)findViewById(R.id.progress_text)).setText("");
			}
		});
	}

	@Override
	public void ProgressBarStatus(final int status, final int pos)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				ProgressBar bar = (ProgressBar)findViewById(R.id.progress_bar);
				// status is the bar's maximum and pos its progress. For example, status 120 and
				// pos 30 show "30 / 120".
				bar.setMax(status);
				bar.setProgress(pos);
				((TextView)findViewById(R.id.progress_text)).setText(pos + " / " + status);
			}
		});
	}

	@Override
	public void initializeBackgroundImage()
	{
		setVisibility(R.id.image_bg, View.VISIBLE);
	}

	@Override
	public void dismissBackgroundImage()
	{
		setVisibility(R.id.image_bg, View.GONE);
	}

	@Override
	public void setBackgroundImageProperty(final int prop)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				ImageView bg = (ImageView)findViewById(R.id.image_bg);
				// TRANS gives half alpha, ORIGINAL_PORT turns the image 90 degrees, and any other
				// value leaves it opaque and unrotated.
				bg.setAlpha(prop == TRANS ? 0.5f : 1.0f);
				bg.setRotation(prop == ORIGINAL_PORT ? 90 : 0);
			}
		});
	}

	@Override
	public void initializeDownloadView()
	{
		// Resets the bar and texts first, so the next showDownloadView starts from an empty state.
		InitializeProgressStatus("");
		setVisibility(R.id.ProgressStatus, View.GONE);
	}

	@Override
	public void showDownloadView(boolean isShow)
	{
		setVisibility(R.id.ProgressStatus, isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setSkinProperty(final int prop)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				// The ids and drawables pair up by index: top, bottom, left, right.
				int[] ids = { R.id.Skin_for_CENTER_TOP, R.id.Skin_for_CENTER_BOTTOM, R.id.Skin_for_CENTER_LEFT, R.id.Skin_for_CENTER_RIGHT };
				int[] skins = { R.drawable.defaultskin_top, R.drawable.defaultskin_bottom, R.drawable.defaultskin_left, R.drawable.defaultskin_right };
				for (int i = 0; i < ids.length; i++) {
					ImageView skin = (ImageView)findViewById(ids[i]);
					skin.setImageResource(skins[i]);
					// Any prop other than WHITE gives a black background.
					skin.setBackgroundColor(prop == WHITE ? Color.WHITE : Color.BLACK);
					skin.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void InitializeExitButton()
	{
		runOnUiThread(new Runnable() {
			public void run() {
				// The listener finishes the activity, and onDestroy then releases the renderer,
				// the ad client and the socket.
				findViewById(R.id.DView_Exit_Btn).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
			}
		});
	}

	private void setVisibility(final int id, final int visibility)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				// Posted to the UI thread, so the change shows up after the call has returned.
				findViewById(id).setVisibility(visibility);
			}
		});
	}

	// text inputs

	@Override
	public void setEditTextInputType(final int editType)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				// Applies a raw Android input type to the input that was last focused through
				// UicSetTextInputProperty_FOCUS, and does nothing when no input is focused.
				if (g_focusededitText != null) {
					g_focusededitText.setInputType(editType);
				}
			}
		});
	}

	@Override
	public int UicCreateTextInput(final int x, final int y, final int width, final int height, final int BackColor, final int TextColor)
	{
		final int input;
		synchronized (g_checkflag) {
			int free = 0;
			// Scans for the first free slot while holding the lock, so two callers can never claim
			// the same slot. For example, if slots 0 and 1 are taken, slot 2 is returned.
			while (free < MAX_NUM_OF_EDITTEXT && g_checkflag[free]) {
				free++;
			}
			if (free == MAX_NUM_OF_EDITTEXT) {
				// All MAX_NUM_OF_EDITTEXT slots are in use.
				return -1;
			}
			input = free;
			g_checkflag[input] = true;
		}
		// The values are stored before the post, so the getters answer at once even though the
		// EditText is only built later on the UI thread.
		g_frameData[input] = new int[] { x, y, width, height };
		g_BackColor[input] = BackColor;
		g_TextColor[input] = TextColor;
		g_keyboardType[input] = 0;
		g_Text[input] = "";
		runOnUiThread(new Runnable() {
			public void run() {
				EditText editText = new EditText(GameActivity.this);
				editText.setSingleLine();
				// Starts as plain text, which matches keyboard type 0 stored above.
				editText.setInputType(KEYBOARD_INPUT_TYPES[0]);
				editText.setBackgroundColor(BackColor);
				editText.setTextColor(TextColor);
				g_TextWatcher[input] = new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					public void afterTextChanged(Editable s) {
						// Mirrors every edit into g_Text, so the game can read the text without
						// touching the view.
						g_Text[input] = s.toString();
					}
				};
				editText.addTextChangedListener(g_TextWatcher[input]);
				FrameLayout frameLayout = new FrameLayout(GameActivity.this);
				frameLayout.addView(editText, frameParams(g_frameData[input]));
				// Each input gets its own full-screen frame laid over the content, and the frame
				// stays until UicDestroyTextInput removes it.
				addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				g_editText[input] = editText;
				g_frameLayout[input] = frameLayout;
			}
		});
		return input;
	}

	private static FrameLayout.LayoutParams frameParams(int[] frame)
	{
		// frame is {x, y, width, height}. For example, {10, 20, 300, 40} gives a 300x40 box whose
		// top-left corner is at (10, 20).
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(frame[2], frame[3], Gravity.LEFT | Gravity.TOP);
		lp.leftMargin = frame[0];
		lp.topMargin = frame[1];
		return lp;
	}

	private boolean isInput(int input)
	{
		// Checks only that the slot is claimed, not that its EditText exists yet.
		return input >= 0 && input < MAX_NUM_OF_EDITTEXT && g_checkflag[input];
	}

	// Runs the change on the UI thread; -1 when the slot holds no input.
	private int onInput(final int input, final Runnable change)
	{
		if (!isInput(input)) {
			return -1;
		}
		// When the slot was created from the same thread, this is posted after its creation
		// runnable, so g_editText[input] is already set when the change runs.
		runOnUiThread(change);
		return 0;
	}

	@Override
	public int UicDestroyTextInput(final int input)
	{
		return onInput(input, new Runnable() {
			public void run() {
				// Drops the focus tracking so that setEditTextInputType cannot reach the removed
				// view.
				if (g_focusededitText == g_editText[input]) {
					g_focusededitText = null;
				}
				((ViewGroup)g_frameLayout[input].getParent()).removeView(g_frameLayout[input]);
				g_editText[input] = null;
				g_frameLayout[input] = null;
				g_TextWatcher[input] = null;
				g_Text[input] = null;
				g_frameData[input] = null;
				// The slot becomes free for UicCreateTextInput only here, after its views are
				// gone. Until this runs, isInput still accepts it.
				g_checkflag[input] = false;
			}
		});
	}

	@Override
	public int UicSetTextInputProperty_BACK_COLOR(final int input, final int bColor)
	{
		return onInput(input, new Runnable() {
			public void run() {
				g_BackColor[input] = bColor;
				g_editText[input].setBackgroundColor(bColor);
			}
		});
	}

	@Override
	public int UicSetTextInputProperty_TEXT_COLOR(final int input, final int tColor)
	{
		return onInput(input, new Runnable() {
			public void run() {
				g_TextColor[input] = tColor;
				g_editText[input].setTextColor(tColor);
			}
		});
	}

	@Override
	public int UicSetTextInputProperty_FOCUS(final int input, final boolean isFocused)
	{
		return onInput(input, new Runnable() {
			public void run() {
				EditText editText = g_editText[input];
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isFocused) {
					// The input is recorded as focused before the request, so setEditTextInputType
					// and the FOCUS getter see it.
					g_focusededitText = editText;
					editText.requestFocus();
					imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				} else {
					// Focus tracking is cleared only when this input is the one tracked, so
					// unfocusing another input leaves it alone.
					if (g_focusededitText == editText) {
						g_focusededitText = null;
					}
					editText.clearFocus();
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			}
		});
	}

	@Override
	public int UicSetTextInputProperty_FRAME(final int input, final int[] frame)
	{
		return onInput(input, new Runnable() {
			public void run() {
				// The four values are copied when the change runs on the UI thread, not at the
				// call.
				g_frameData[input] = new int[] { frame[0], frame[1], frame[2], frame[3] };
				g_editText[input].setLayoutParams(frameParams(g_frameData[input]));
			}
		});
	}

	@Override
	public int UicSetTextInputProperty_KEYBOARD_TYPE(final int input, final int KeyboardType)
	{
		return onInput(input, new Runnable() {
			public void run() {
				g_keyboardType[input] = KeyboardType;
				// The current password state is read from the EditText and reapplied, so changing
				// the keyboard keeps a secure input secure.
				setInputType(input, UicGetTextInputProperty_SECURE(input) == 1);
			}
		});
	}

	@Override
	public int UicSetTextInputProperty_SECURE(final int input, final boolean isSecured)
	{
		return onInput(input, new Runnable() {
			public void run() {
				setInputType(input, isSecured);
			}
		});
	}

	private void setInputType(int input, boolean secure)
	{
		// The stored keyboard type indexes KEYBOARD_INPUT_TYPES, so it must lie between 0 and 4.
		int type = KEYBOARD_INPUT_TYPES[g_keyboardType[input]];
		if (secure) {
			// A secure number keyboard becomes a number password. Every other secure type becomes
			// a text password, so type 2 (email) ends up as a plain text password.
			type = (type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
					? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
					: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		g_editText[input].setInputType(type);
	}

	@Override
	public int UicSetTextInputProperty_TEXT(final int input, final String str)
	{
		return onInput(input, new Runnable() {
			public void run() {
				g_editText[input].setText(str);
			}
		});
	}

	@Override
	public int UicSetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(final int input, final int left_right_center)
	{
		return onInput(input, new Runnable() {
			public void run() {
				// Any value other than ALIGN_RIGHT or ALIGN_CENTER means left, and the vertical
				// gravity bits are kept.
				int h = left_right_center == ALIGN_RIGHT ? Gravity.RIGHT : left_right_center == ALIGN_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
				EditText editText = g_editText[input];
				editText.setGravity(h | (editText.getGravity() & Gravity.VERTICAL_GRAVITY_MASK));
			}
		});
	}

	@Override
	public int UicSetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(final int input, final int top_bottom_center)
	{
		return onInput(input, new Runnable() {
			public void run() {
				// Any value other than ALIGN_TOP or ALIGN_BOTTOM means centered, and the
				// horizontal gravity bits are kept.
				int v = top_bottom_center == ALIGN_TOP ? Gravity.TOP : top_bottom_center == ALIGN_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
				EditText editText = g_editText[input];
				editText.setGravity(v | (editText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK));
			}
		});
	}

	@Override
	public int UicSetTextInputProperty_TEXT_SIZE(final int input, final int textsize)
	{
		return onInput(input, new Runnable() {
			public void run() {
				// The size is in pixels, not scaled units.
				g_editText[input].setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			}
		});
	}

	@Override
	public int UicGetTextInputProperty_BACK_COLOR(int input)
	{
		return isInput(input) ? g_BackColor[input] : -1;
	}

	@Override
	public int UicGetTextInputProperty_TEXT_COLOR(int input)
	{
		return isInput(input) ? g_TextColor[input] : -1;
	}

	@Override
	public int UicGetTextInputProperty_FOCUS(int input)
	{
		// Returns 1 only when this input is the one tracked as focused, 0 otherwise, and -1 for a
		// free slot.
		return !isInput(input) ? -1 : g_focusededitText != null && g_focusededitText == g_editText[input] ? 1 : 0;
	}

	@Override
	public int[] UicGetTextInputProperty_FRAME(int input)
	{
		// Returns the stored array itself rather than a copy.
		return isInput(input) ? g_frameData[input] : null;
	}

	@Override
	public int UicGetTextInputProperty_KEYBOARD_TYPE(int input)
	{
		return isInput(input) ? g_keyboardType[input] : -1;
	}

	@Override
	public int UicGetTextInputProperty_SECURE(int input)
	{
		// The EditText is built later on the UI thread, so a freshly claimed slot can still have
		// none.
		if (!isInput(input) || g_editText[input] == null) {
			return -1;
		}
		int variation = g_editText[input].getInputType() & InputType.TYPE_MASK_VARIATION;
		// Returns 1 for either a text password or a number password variation.
		return variation == InputType.TYPE_TEXT_VARIATION_PASSWORD || variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD ? 1 : 0;
	}

	@Override
	public Object UicGetTextInputProperty_TEXT(int input)
	{
		return isInput(input) ? g_Text[input] : null;
	}

	@Override
	public int UicGetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(int input)
	{
		if (!isInput(input) || g_editText[input] == null) {
			return -1;
		}
		int h = g_editText[input].getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
		// Turns the gravity back into the ALIGN_ values, so anything other than right or centered
		// reads as ALIGN_LEFT.
		return h == Gravity.RIGHT ? ALIGN_RIGHT : h == Gravity.CENTER_HORIZONTAL ? ALIGN_CENTER : ALIGN_LEFT;
	}

	@Override
	public int UicGetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(int input)
	{
		if (!isInput(input) || g_editText[input] == null) {
			return -1;
		}
		int v = g_editText[input].getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		return v == Gravity.TOP ? ALIGN_TOP : v == Gravity.BOTTOM ? ALIGN_BOTTOM : ALIGN_CENTER;
	}

	@Override
	public int UicGetTextInputProperty_TEXT_LENGTH(int input)
	{
		// Counted from the mirrored text, which starts as "" when the slot is created.
		return isInput(input) ? g_Text[input].length() : -1;
	}

	@Override
	public int UicGetTextInputProperty_TEXT_SIZE(int input)
	{
		// getTextSize is in pixels and the cast truncates it, so 24.7 becomes 24.
		return isInput(input) && g_editText[input] != null ? (int)g_editText[input].getTextSize() : -1;
	}

	// in-app purchase

	@Override
	public void runInAppPurchase(int itemNumber, final String itemID, int quantity)
	{
		// The previous purchase state is cleared before the new item number and id are recorded.
		// The request itself then runs on the UI thread.
		wrapperInAppPurchase.clearInAppPurchase();
		wrapperInAppPurchase.setItemNumber(itemNumber);
		wrapperInAppPurchase.setItemID(itemID);
		runOnUiThread(new Runnable() {
			public void run() {
				requestPurchase(wrapperInAppPurchase.getIAPLibrary(), itemID);
			}
		});
	}

	@Override
	public void showInputControls(final boolean on_off)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				for (FrameLayout frameLayout : g_frameLayout) {
					if (frameLayout != null) {
						// INVISIBLE keeps each frame in place, so showing it again restores the
						// same layout. Empty slots are skipped.
						frameLayout.setVisibility(on_off ? View.VISIBLE : View.INVISIBLE);
					}
				}
			}
		});
	}

	// net bill: the calls return at once; the socket work runs in order on its own thread

	@Override
	public int NetBillGetStatus()
	{
		return netBillStatus;
	}

	@Override
	public void NetBillConnect(int TransID)
	{
		// Only checks the device's network; no socket is opened here.
		NetworkInfo info = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		netBillStatus = info != null && info.isConnected() ? NETBILL_READY : NETBILL_ERROR;
	}

	@Override
	public void NetBillClose(int TransID)
	{
		NetBillSocketClose(TransID);
	}

	@Override
	public void NetBillSocketConnect(final String domain, final int timeout, final boolean on_off, int TransID)
	{
		// Set at once on the caller's thread, so the game sees CONNECTING until the queued task
		// replaces it with CONNECTED or ERROR.
		netBillStatus = NETBILL_CONNECTING;
		netBill(new NetBillTask() {
			public int run() throws Exception {
				// domain is "host:port", split at the last colon. For example, "host:443" connects
				// to host on port 443. Without a colon, substring throws and the status becomes
				// NETBILL_ERROR.
				int colon = domain.lastIndexOf(':');
				Socket socket = new Socket();
				socket.setKeepAlive(on_off);
				socket.setSoTimeout(timeout);
				// The socket is stored before connect, so when connect throws, a later close task
				// still releases it.
				netBillSocket = socket;
				// timeout, in milliseconds, limits both the connect and every later read.
				socket.connect(new InetSocketAddress(domain.substring(0, colon), Integer.parseInt(domain.substring(colon + 1))), timeout);
				return NETBILL_CONNECTED;
			}
		});
	}

	@Override
	public void NetBillSocketClose(int TransID)
	{
		netBill(new NetBillTask() {
			public int run() throws Exception {
				if (netBillSocket != null) {
					netBillSocket.close();
					netBillSocket = null;
				}
				// Reports CLOSED even when no socket was open.
				return NETBILL_CLOSED;
			}
		});
	}

	@Override
	public void NetBillSocketRead(final byte[] data, final int offset, final int dataSize)
	{
		netBill(new NetBillTask() {
			public int run() throws Exception {
				InputStream in = netBillSocket.getInputStream();
				int read = 0;
				// Keeps reading until exactly dataSize bytes sit at data[offset] onward, since a
				// single read may return fewer.
				while (read < dataSize) {
					int n = in.read(data, offset + read, dataSize - read);
					if (n < 0) {
						// The stream ended early. A read timeout throws instead, and netBill turns
						// that into NETBILL_ERROR as well.
						return NETBILL_ERROR;
					}
					read += n;
				}
				return NETBILL_READ_DONE;
			}
		});
	}

	@Override
	public void NetBillSocketWrite(final byte[] data, final int offset, final int dataLen)
	{
		netBill(new NetBillTask() {
			public int run() throws Exception {
				OutputStream out = netBillSocket.getOutputStream();
				out.write(data, offset, dataLen);
				out.flush();
				return NETBILL_WRITE_DONE;
			}
		});
	}

	private interface NetBillTask
	{
		int run() throws Exception;
	}

	private void netBill(final NetBillTask task)
	{
		// After onDestroy has shut the executor down, calls return without doing anything and the
		// status stays as it was.
		if (netBillExecutor.isShutdown()) {
			return;
		}
		netBillExecutor.execute(new Runnable() {
			public void run() {
				try {
					netBillStatus = task.run();
				} catch (Exception e) {
					// Any failure in a task, including a missing socket or a bad host or port, is
					// reported only as NETBILL_ERROR.
					netBillStatus = NETBILL_ERROR;
				}
			}
		});
	}
}
