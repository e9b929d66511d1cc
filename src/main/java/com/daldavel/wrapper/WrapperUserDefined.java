/*
 * Keeps one eagerly created instance, which getInstance returns; nothing more.
 */
package com.daldavel.wrapper;

public class WrapperUserDefined
{
	private static WrapperUserDefined instance = new WrapperUserDefined();

	public static WrapperUserDefined getInstance()
	{
		return instance;
	}
}
