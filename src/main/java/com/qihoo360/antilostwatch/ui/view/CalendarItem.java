/*
 * Data holder for one calendar cell: its time in milliseconds, text labels, a selection flag and a
 * status code.
 */
package com.qihoo360.antilostwatch.ui.view;

public class CalendarItem {

	public long timeMillis;
	public String dateLabel;
	public String subLabel;
	public String detailText;
	public String noteText;
	public String tagText;
	public boolean selected = false;
	public int status = 0;
}
