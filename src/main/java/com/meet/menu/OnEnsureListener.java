/*
 * Tells which DialogCreator button was pressed: true for ensure, false for cancel.
 */
package com.meet.menu;

public interface OnEnsureListener {
	void ensure(boolean sure);
}
