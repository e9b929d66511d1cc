/*
 * Keeps one eagerly created instance, which getInstance returns; nothing more.
 */
package com.daldavel.wrapper;

public class WrapperStatistics
{
	private static WrapperStatistics instance = new WrapperStatistics();

	public static WrapperStatistics getInstance()
	{
		return instance;
	}
}
