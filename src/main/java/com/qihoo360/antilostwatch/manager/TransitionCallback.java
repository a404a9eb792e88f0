/*
 * Notified by TransitionEndListener when a horizontal slide-in animation ends.
 */
package com.qihoo360.antilostwatch.manager;

public interface TransitionCallback {
	public void onFinished();
}
