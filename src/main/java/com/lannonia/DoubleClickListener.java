/*
 * Callback that a double tap fires with its touch point and hit flag.
 */
package com.lannonia;

import com.gl.core.Vector3;

public interface DoubleClickListener {
	public void OnDoubleClick(Vector3 touch, boolean isTouched);
}
