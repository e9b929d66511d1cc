package com.daldavel.wrapper;

/**
 * What the wrapper asks of the game and hands back to it.
 */
public class WrapperJinterface
{
	private static WrapperJinterface jinterface = new WrapperJinterface();

	public static WrapperJinterface getInstance()
	{
		return jinterface;
	}

	// 텍스쳐 스토어 사용 여부: true면 pause 중에도 텍스쳐를 유지한다
	public static boolean GetTexStoreEnable()
	{
		return WrapperNative.getTexStoreEnable();
	}

	// 공지 결과를 게임에 전달 (GL thread)
	public static void resultPostNotice(int result)
	{
		WrapperNative.resultPostNotice(result);
	}
}
