/*
 * Keeps one eagerly created instance, which getInstance returns; nothing more.
 */
package com.daldavel.wrapper.module;

public class ADManager
{
	private static ADManager instance = new ADManager();

	public static ADManager getInstance()
	{
		return instance;
	}
}
