/*
 * Callback with one method that receives a boolean enabled state.
 */
package com.qihoo360.antilostwatch.ui.view;

public interface ActionListener {
	
	void onToggle(boolean enabled);
}
