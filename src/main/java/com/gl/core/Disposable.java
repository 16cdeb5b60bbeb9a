package com.gl.core;

/**
 * Implemented by objects that hold resources which must be released explicitly.
 */
public interface Disposable {

	/** Disposes all resources of this disposable */
	public void dispose ();

}
