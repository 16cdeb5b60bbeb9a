package com.veldatra;

/**
 * Thrown by GifScrollView when it is given an adapter but holds no child to put the items in.
 */
public class ZeroChildException extends Exception {

	/**
	 * Checked, so code handing GifScrollView an adapter must catch or declare it.
	 */
	public ZeroChildException(String message) {
		super(message);
	}
}
