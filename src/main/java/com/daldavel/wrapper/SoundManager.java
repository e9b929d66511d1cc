/*
 * Keeps one eagerly created instance, which getInstance returns; nothing more.
 */
package com.daldavel.wrapper;

public class SoundManager
{
	private static SoundManager instance = new SoundManager();

	public static SoundManager getInstance()
	{
		return instance;
	}
}
