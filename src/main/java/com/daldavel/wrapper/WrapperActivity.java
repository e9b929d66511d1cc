package com.daldavel.wrapper;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.daldavel.wrapper.module.ADManager;
import com.daldavel.wrapper.module.Notice;
import com.daldavel.wrapper.module.SnsManager;
import com.feelingk.iap.IAPActivity;

/**
 * Abstract base activity. Subclasses provide the text-input controls, progress, background and
 * download views, in-app purchase, and net-bill socket calls declared below.
 */
public abstract class WrapperActivity extends IAPActivity
{
	//문자 입력 Type
	public final static char Dialog_type_wifi_notice = 19;				// wifi 연결하시겠습니까?
	/**
	 * These numeric codes are stored in char as small values, not printable characters. The KT
	 * network codes below use the letters 'P' to 'Y' (80 to 89), so the two sets cannot collide.
	 */
	public final static char Dialog_type_sdcard_notice = 17;			// SD 카드 삽입이 필요합니다. 계속하시겠습니까?
	public final static char Dialog_type_sdcard_error = 18;				// SD 카드가 삽입되어 있지 않습니다.
	public final static char Dialog_type_wifi_re_check = 21;			// Wifi mac 주소 변경. 다운로드 오류 재다운로드
	public final static char Dialog_type_wifi_not_active = 20;			// wifi mac 주소 체크 다이얼로그 확인
	public final static char Dialog_type_download_error = 22;			// 다운로드 데이터 오류
	public final static char Dialog_type_License = 16;					// google licensing error
	public final static char Dialog_Google_Licensing_Error = 48;		// google licensing error
	public final static char Dialog_type_KT_ARM_ERROR = 33;             // KT ARM 처리 Fail
    public final static char Dialog_type_SKT_LGU_ARM_ERROR = 32;        // SKT, LGU+ ARM 처리 Fail

	/**
	 * Letter codes run 'P' to 'Y', but the declaration order is not alphabetical; W, X and Y are
	 * listed in reverse.
	 */
	public final static char Dialog_type_KT_NET_CONNECT_ERROR_NON_EAP_AKA = 'P';	// KT 비 eap-aka단말 접속
	public final static char Dialog_type_KT_NET_CONNECT_ERROR_WLAN_DISCONNECT = 'Q'; // KT WIFI 연결끊김
	public final static char Dialog_type_KT_NET_CONNECT_ERROR_WLAN_DISABLED = 'R';   // KT WIFI 비활성화
	public final static char Dialog_type_KT_NET_CONNECT_ERROR_WCDMA_ONLY = 'S';      // KT 네트워크 끊김(WCDMA 단말)
	public final static char Dialog_type_KT_NET_CONNECT_ERROR_WIFI_PRIVATE = 'T';    // KT WIFI_EAP-SIM 미지원
	public final static char Dialog_type_KT_NET_CONNECT_ERROR_KAF_E_USER_CANCELLED = 'U'; // 사용자 취소 
	public final static char Dialog_type_KT_NET_CONNECT_ERROR = 'Y';                 // 이외 에러
	public final static char Dialog_type_KT_NET_CONNECT_ERROR_INTERNET = 'X';        // 인터넷 안됨
	public final static char Dialog_type_KT_NET_CONNECT_ERROR_ROAMINGINTERNET = 'W'; // 로밍 중
	public final static char Dialog_type_KT_NET_CONNECT_DISABLE_DUN = 'V';           // DUN off

	/**
	 * The static flags are shared by every instance and persist for the life of the process, not
	 * of the activity.
	 */
	public static boolean _hasFocus = true;
    protected static String resMsg = null;
    public static boolean isGoingtostartActivity = false;
    public static boolean FOCUS_CHANGED = false;
    public static boolean GXG_CHECK_FLAG = false;
    public static boolean DSP_CHECK_FLAG = false;
    public static boolean GXG_STARTED = false;
    
	//객체
	protected WrapperRenderer wrapperRenderer;
	protected GLSurfaceView wrapperView;
	protected SensorManager sensorManager = null;
	protected Sensor accelerometer_sensor = null;
	/**
	 * These fields take process-wide singletons when the activity is constructed, so a recreated
	 * activity reuses the same objects and whatever state they hold.
	 */
	protected GyroManager gyroManager = GyroManager.getInstance();
	protected SoundManager soundManager = SoundManager.getInstance();
	protected WrapperData wrapperData = WrapperData.getInstance();
	protected WrapperUserDefined wrapperUserDefined = WrapperUserDefined.getInstance();
	protected WrapperJinterface wrapperJinterface = WrapperJinterface.getInstance();
	protected WrapperStatistics wrapperStatistics = WrapperStatistics.getInstance();
	/**
	 * Left null here. It must be assigned before any volume handling uses it.
	 */
	protected AudioManager audioManager = null;
	protected WrapperEventHandler wrapperEventHandler = WrapperEventHandler.getInstance();
	protected WrapperInAppPurchase wrapperInAppPurchase = WrapperInAppPurchase.getInstance();
	protected SnsManager wrapperFacebook = SnsManager.getInstance();
    protected ADManager wrapperAD = ADManager.getInstance();
	protected Notice wrapperNotice = null;
	
    //볼륨조절 설정용 변수
    protected int previousMediaVolInGame;
    protected int previousMediaVolOutOfGame;
    
  //Text input Var
    protected final int MAX_NUM_OF_EDITTEXT = 32; // MAX TextInput 의 갯수... 32개 , 바뀌면 안됨.
    protected EditText g_focusededitText = null;	// 실제 컨트롤
    protected EditText[] g_editText = new EditText[MAX_NUM_OF_EDITTEXT];	// 실제 컨트롤 모음.
	protected TextWatcher[] g_TextWatcher = new TextWatcher[MAX_NUM_OF_EDITTEXT]; // 텍스트 watcher 모음
	protected String[] g_Text = new String[MAX_NUM_OF_EDITTEXT]; // 실제 텍스트 입력 변화값 저장.
	protected FrameLayout[] g_frameLayout = new FrameLayout[MAX_NUM_OF_EDITTEXT]; // x,y 위치 zidx 지정을 위한. framelayout 모음
	protected boolean[] g_checkflag = new boolean[MAX_NUM_OF_EDITTEXT];
	/**
	 * The rows start null. A slot has no frame until an int array is stored for it; the FRAME
	 * setter takes x, y, width and height.
	 */
	protected int[][] g_frameData = new int[MAX_NUM_OF_EDITTEXT][];
	protected int[] g_BackColor = new int[MAX_NUM_OF_EDITTEXT];
	protected int[] g_TextColor = new int[MAX_NUM_OF_EDITTEXT];
	protected int[] g_keyboardType = new int[MAX_NUM_OF_EDITTEXT];
	protected int[] g_userInputCB = new int[MAX_NUM_OF_EDITTEXT];
	protected boolean g_justSecureChanged = false;
	protected boolean g_justkeyboardChanged = false;
	
    // KT-ARM
    protected String AppID = "YOUR_TSTORE_APP_ID";
    protected String ArmID = null;
    
    // Text encoding type
    public String TextEncodingType = "UTF-8";   // UTF-8, MS949...
    
    public abstract void InitializeProgressStatus(String status);
	public abstract void ProgressBarStatus(int status, int pos);
	
	public abstract void initializeBackgroundImage(); // 백그라운드 이미지 초기화
    public abstract void dismissBackgroundImage();    // 백그라운드 이미지 제거 
    public abstract void setBackgroundImageProperty(int prop); // TRANS, ORIGINAL_LAND, ORIGINAL_PORT
    
	public abstract void initializeDownloadView(); // 다운로드 화면 초기화
	public abstract void showDownloadView(boolean isShow); // 다운로드 화면 표시 or 모드변경 
	
	public abstract void setSkinProperty(int prop); // BLACK, WHITE
	public abstract void InitializeExitButton();
	
	public abstract void setEditTextInputType(int editType); //EditText의 입력 폼을 셋팅 합니다(비밀번호 등) inputType설정 부분
	
	//uic - text input 관련 함수
	public abstract int UicCreateTextInput(int x,int y,int width,int height,int BackColor,int TextColor); // createTextInput
	/**
	 * Each getter and setter takes the same int input, which identifies one text input.
	 */
	public abstract int UicDestroyTextInput(int input); //destroyTextInput
	
	//set
	public abstract int UicSetTextInputProperty_BACK_COLOR(int input,int bColor); //background color
	public abstract int UicSetTextInputProperty_TEXT_COLOR(int input,int tColor); //textInput color
	public abstract int UicSetTextInputProperty_FOCUS(int input,boolean isFocused); //showKeyboard - focused
	public abstract int UicSetTextInputProperty_FRAME(int input,int frame[]); //x y width height
	public abstract int UicSetTextInputProperty_KEYBOARD_TYPE(int input,int KeyboardType); //editing 될때, 키보드 셋팅
	public abstract int UicSetTextInputProperty_SECURE(int input,boolean isSecured); //secure text면 password
	public abstract int UicSetTextInputProperty_TEXT(int input,String str); //default text..
	public abstract int UicSetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(int input,int left_right_center); //text 정렬 left,right,center
	public abstract int UicSetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(int input,int top_bottom_center); // text 정렬 top,bottom,center
	public abstract int UicSetTextInputProperty_TEXT_SIZE(int input,int textsize); //text size
	
	
	//get
	public abstract int UicGetTextInputProperty_BACK_COLOR(int input); //background color
	public abstract int UicGetTextInputProperty_TEXT_COLOR(int input); //textInput color	
	public abstract int UicGetTextInputProperty_FOCUS(int input); //focus ?
	/**
	 * Returns the whole frame as an array rather than a single int like the other getters.
	 */
	public abstract int[] UicGetTextInputProperty_FRAME(int input); //x y width height
	public abstract int UicGetTextInputProperty_KEYBOARD_TYPE(int input); //keyboard_type
	public abstract int UicGetTextInputProperty_SECURE(int input); //secure text?
	/**
	 * Declared to return Object, not String, so callers must cast.
	 */
	public abstract Object UicGetTextInputProperty_TEXT(int input); //input text!	
	public abstract int UicGetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(int input); //text 정렬
	public abstract int UicGetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(int input); //text 정렬
	public abstract int UicGetTextInputProperty_TEXT_LENGTH(int input); //text 갯수
	public abstract int UicGetTextInputProperty_TEXT_SIZE(int input); //text size
	
	public abstract void runInAppPurchase(int itemNumber, String itemID, int quantity); // InAppPurchase 
	public abstract void showInputControls(boolean on_off); // 인앱결재 팝업(tstore,skt,lgu) 이후 별도 화면 처리를 위해서...  
	
	//인앱결재 net bill 함수
	public abstract int NetBillGetStatus(); //상태 Update 하기 위한 함수 
	public abstract void NetBillConnect(int TransID);	// 소켓 연결
	public abstract void NetBillClose(int TransID); //소켓 연결 끊기
	public abstract void NetBillSocketConnect(String domain, int timeout,boolean on_off,int TransID); // 소켓 연결
	public abstract void NetBillSocketClose(int TransID); //소켓 연결 끊기
	/**
	 * Both read and write take a buffer, an offset and a length, so only part of the array may be
	 * used.
	 */
	public abstract void NetBillSocketRead(byte[] data,int offset,int dataSize); //소켓 읽기
	public abstract void NetBillSocketWrite(byte[] data,int offset,int dataLen); // 소켓 쓰기

}
