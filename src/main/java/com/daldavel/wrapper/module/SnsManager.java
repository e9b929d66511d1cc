/*
 * Keeps one eagerly created instance, which getInstance returns; nothing more.
 */
package com.daldavel.wrapper.module;

public class SnsManager
{
	private static SnsManager instance = new SnsManager();

	public static SnsManager getInstance()
	{
		return instance;
	}
}
