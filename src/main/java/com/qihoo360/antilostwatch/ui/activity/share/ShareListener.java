/*
 * Callback pair that signals when a share operation starts and when it finishes.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

public interface ShareListener {
	void onStart();
	void onFinish();
}
