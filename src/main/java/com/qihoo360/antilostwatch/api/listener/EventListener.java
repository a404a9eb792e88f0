/*
 * Callback that JsonParser invokes with each object once its fields are filled.
 */
package com.qihoo360.antilostwatch.api.listener;

import com.qihoo360.antilostwatch.api.result.BaseEvent;

public interface EventListener {
	void onParsed(BaseEvent result);
}
