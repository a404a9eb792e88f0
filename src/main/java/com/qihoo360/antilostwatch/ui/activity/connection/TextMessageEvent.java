/*
 * Data holder for a text message: a background id and its content.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

public class TextMessageEvent {
	public int backgroundId;
	public String content;
}
