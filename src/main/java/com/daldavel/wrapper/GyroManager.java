/*
 * Keeps one eagerly created instance, which getInstance returns; nothing more.
 */
package com.daldavel.wrapper;

public class GyroManager
{
	private static GyroManager instance = new GyroManager();

	public static GyroManager getInstance()
	{
		return instance;
	}
}
