/*
 * Keeps one eagerly created instance, which getInstance returns; nothing more.
 */
package com.daldavel.wrapper;

public class WrapperData
{
	private static WrapperData instance = new WrapperData();

	public static WrapperData getInstance()
	{
		return instance;
	}
}
