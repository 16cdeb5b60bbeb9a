/*
 * Contract for touch-down, drag and touch-up callbacks with 2D points, plus polled touch-state
 * queries.
 */
package com.gl.core;

public interface InputListener {

	public static int NO_TOUCH = 0;
	public static int DRAG = 1;

	public void touchDown(Vector2 touch);

	public void touchDrag(Vector2 touch, Vector2 delta);

	public void touchUp(Vector2 touch);

	public boolean justTouched();

	public boolean isTouched();
}
